/*
 * Lets the user edit a nickname: the clear button empties the field, and commit posts the text
 * with the session key. Only success code 1 shows a confirmation and closes the screen; other
 * codes show the server's message.
 */
package com.jalrebex.wuke.ui.myinfo;

import android.view.View;
import android.widget.EditText;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.loopj.android.http.RequestParams;

public class ChangeNameActivity extends BaseActivity {

	private EditText nameView;

	@Override
	protected int mSetContentView() {
		return R.layout.activity_change_name;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		setTitleText("昵称");
		nameView = (EditText) findViewById(R.id.name);
		View clear = findViewById(R.id.clear);
		View commit = findViewById(R.id.commit);
		// Both buttons route to onClick below, which dispatches on the view id.
		clear.setOnClickListener(this);
		commit.setOnClickListener(this);
		addTextChangLinstener(nameView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			commit();
			break;
		case R.id.clear:
			nameView.setText("");
			break;

		default:
			break;
		}
	}

	private void commit() {
		String name = nameView.getText().toString();
		// Only a zero-length name is rejected locally; a name of only spaces is still sent.
		if (name.isEmpty()) {
			setNoticeVisible("昵称不能为空", nameView);
		} else {
			RequestParams params = new RequestParams();
			params.put("key", loginUtils.getKey(context));
			params.put("nickname", name);
			RequestUtils.ClientPost(Config.CHANGE_NAME, params,
					new NetCallBack(context) {

						@Override
						public void onMySuccess(int successCode,
								JSONResultBean resultBean) {
							if (successCode == 1) {
								showToast("昵称修改成功");
								// The screen closes only on code 1; on other codes the server
								// message is shown and the typed name stays for another try, while
								// network failures do nothing.
								finish();
							} else {
								showToast(resultBean.getMsg());
							}
						}

						@Override
						public void onMyFailure(Throwable error) {
						}

						@Override
						public void onMyStart() {
						}

						@Override
						public void onMyFinish() {
						}
					});
		}
	}

}
