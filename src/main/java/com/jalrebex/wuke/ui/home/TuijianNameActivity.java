/*
 * Edits the recommended person's name and returns it to the caller with result code 502, which
 * TuijianActivity reads as the name.
 */
package com.jalrebex.wuke.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ui.BaseActivity;

public class TuijianNameActivity extends BaseActivity{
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

		setTitleText("推荐人名字");
		
		nameView=(EditText) findViewById(R.id.name);
		
		View clear=findViewById(R.id.clear);
		View commit=findViewById(R.id.commit);
	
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
			// Clearing only empties the field. Nothing is returned until commit.
			nameView.setText("");
			break;
		}
	}

	private void commit() {
		String name=nameView.getText().toString();
		// An empty field shows the notice against nameView and keeps the screen open. Anything
		// else is returned, including text made only of spaces.
		if(name.isEmpty()){
			setNoticeVisible("昵称不能为空", nameView);
		}else{
			Intent intent =new Intent();
			intent.putExtra("name", name);
			setResult(502, intent);
			finish();
		}
	}

	

}
