/*
 * Takes a phone number and returns it with result code 501 once it passes Util.isMobile.
 * checkTextWatch rechecks the text after every edit, records the outcome in isOk and shows or
 * hides the duihao mark. onClick relies on that flag rather than checking the number again.
 */
package com.jalrebex.wuke.ui.home;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.utils.Util;

public class TuijianPhoneActivity extends BaseActivity {

	private TextView commit;
	private TextView noticeView;
	private EditText phone;
	private View duihao;
	/**
	 * True only while the current text passes Util.isMobile. checkTextWatch updates it on each
	 * edit.
	 */
	private boolean isOk;

	@Override
	protected int mSetContentView() {
		return R.layout.activity_tuijian_phone;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {

		setTitleText("推荐人手机");
		
		noticeView = (TextView) findViewById(R.id.notice);
		phone = (EditText) findViewById(R.id.phone);
		duihao = findViewById(R.id.duihao);
		commit = (TextView) findViewById(R.id.commit);

		commit.setOnClickListener(this);

		phone.addTextChangedListener(checkTextWatch);

	}

	private TextWatcher checkTextWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit hides the error notice left from a previous commit.
			noticeView.setVisibility(View.INVISIBLE);
			String phone = s.toString();
			boolean checkResult = Util.isMobile(phone);
			if (checkResult) {
				isOk = true;
				duihao.setVisibility(View.VISIBLE);
			} else {
				isOk = false;
				duihao.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	public void onClick(View v) {

		String phone = this.phone.getText().toString();
		// Commit is the only view with this listener, so every click is a submit. An empty field
		// and an invalid number get different notices.
		if (phone.equals("")) {
			noticeView.setVisibility(View.VISIBLE);
			noticeView.setText("手机号不能为空");
		} else if (!isOk) {
			noticeView.setVisibility(View.VISIBLE);
			noticeView.setText("你的手机号输入有误");
		} else {
			Intent data = new Intent();
			data.putExtra("phone", phone);
			setResult(501, data);
			finish();
		}
	}
}
