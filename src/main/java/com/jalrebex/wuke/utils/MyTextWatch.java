/*
 * Hides one view after each text edit when the all-types flag is set, or when the focused field
 * among the watched views is the one given to setTypeBefore.
 */
package com.jalrebex.wuke.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class MyTextWatch implements TextWatcher {
	private View view;
	private View[] views;
	private View typeNow;
	private View typeBefore;
	private boolean isAll = false;

	public MyTextWatch(View view, View[] views) {
		this.view = view;
		this.views = views;

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if(isAll){
			view.setVisibility(View.INVISIBLE);
		} else {
			// The last focused entry wins; if none is focused, typeNow keeps its value from the
			// previous edit.
			for (int i = 0; i < views.length; i++) {
				if (views[i].isFocused()) {
					typeNow = views[i];
				}
			}

			if (typeNow == typeBefore) {
				view.setVisibility(View.INVISIBLE);
			}
		}
		
	}

	public void setTypeBefore(View typeBefore) {
		this.typeBefore = typeBefore;
	}
	
	public void setAlltype(boolean isAll){
		this.isAll = isAll;
	}

}
