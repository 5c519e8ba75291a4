/*
 * Lets the user pick 男 or 女 and returns the choice under "sex" with result code 503, closing on
 * the first tap.
 */
package com.jalrebex.wuke.ui.home;

import android.content.Intent;
import android.view.View;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ui.BaseActivity;

public class TuijianSexActivity extends BaseActivity {

	@Override
	protected int mSetContentView() {
		return R.layout.activity_tuijian_sex;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {

		setTitleText("推荐人性别");
		
		View nan=findViewById(R.id.nan);
		View nv=findViewById(R.id.nv);
		
		nan.setOnClickListener(this);
		nv.setOnClickListener(this);

	}

	

	@Override
	public void onClick(View v) {
		Intent intent =new Intent();
		// Only nan and nv are registered for clicks, so one of the two cases always sets the extra
		// before the result is sent.
		switch (v.getId()) {
		case R.id.nan:
			intent.putExtra("sex", "男");
			break;
		case R.id.nv:
			intent.putExtra("sex", "女");
			break;
		}
		setResult(503, intent);
		finish();
	}

}
