/*
 * Collects a recommended person's name, phone and sex, each picked on its own screen, and posts
 * them. onClick opens TuijianNameActivity, TuijianPhoneActivity or TuijianSexActivity. Each
 * returns its value with its own result code, and onActivityResult stores it in a field and shows
 * it. submit sends the three fields with the login key and closes the screen when the server
 * reports success.
 */
package com.jalrebex.wuke.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.loopj.android.http.RequestParams;

public class TuijianActivity extends BaseActivity {

	private TextView name_tvView;
	private String name;
	private String sex;
	private String phone;
	private TextView phone_tvView;
	private TextView sex_tvView;
	private View submit;

	@Override
	protected int mSetContentView() {
		return R.layout.activity_tuijian;
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {

		setTitleText("我要推荐");
		
		phone_tvView = (TextView) findViewById(R.id.phone_tv);
		name_tvView = (TextView) findViewById(R.id.name_tv);
		sex_tvView = (TextView) findViewById(R.id.sex_tv);
		submit=findViewById(R.id.submit);

		View phoneView = findViewById(R.id.phone);
		View nameView = findViewById(R.id.name);
		View sexView = findViewById(R.id.sex);

		nameView.setOnClickListener(this);
		sexView.setOnClickListener(this);
		phoneView.setOnClickListener(this);
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});

	}

	@Override
	public void onClick(View v) {

		Intent intent = null;
		// All three screens are started with request code 502. Which value came back is told apart
		// only by the result code each one sets.
		switch (v.getId()) {
		case R.id.name:
			intent = new Intent(this, TuijianNameActivity.class);
			break;
		case R.id.phone:
			intent = new Intent(this, TuijianPhoneActivity.class);
			break;
		case R.id.sex:
			intent = new Intent(this, TuijianSexActivity.class);
			break;
		}
		startActivityForResult(intent, 502);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 501, 502 and 503 match what the phone, name and sex screens set. Leaving a picker
		// with back gives RESULT_CANCELED, which matches no branch, so the earlier value stays.
		if(resultCode==501){
			phone=data.getStringExtra("phone");
			phone_tvView.setText(phone);
		}else if(resultCode==502){
			name=data.getStringExtra("name");
			name_tvView.setText(name);
		}else if(resultCode==503){
			sex=data.getStringExtra("sex");
			sex_tvView.setText(sex);
		}
	}
	
	/**
	 * Sends whatever has been chosen so far, and a field never picked is still null here. Both
	 * outcomes show the server's message, but only success finishes the screen.
	 */
	private void submit(){
		RequestParams params = new RequestParams();
		params.put("key", loginUtils.getKey(context));
		params.put("phone", phone);
		params.put("name", name);
		params.put("sex", sex);
		RequestUtils.ClientPost(Config.TUIJIAN, params, new NetCallBack(context) {
			
			@Override
			public void onMySuccess(int successCode, JSONResultBean resultBean) {
				if(successCode==1){
					showToast(resultBean.getMsg());
					finish();
				}else{
					showToast(resultBean.getMsg());
				}
			}
			
			@Override
			public void onMyStart() {
			}
			
			@Override
			public void onMyFinish() {
			}
			
			@Override
			public void onMyFailure(Throwable e) {
			}
		});
	}

	

}
