/*
 * Base class for the main-screen tab fragments. onCreate keeps the host BaseActivity and its
 * loginUtils. onCreateView builds the view through creatView and then calls loadData. Clicks go to
 * mOnClick.
 */
package com.jalrebex.wuke.ui.main;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.utils.LoginUtils;

/**
 *抽象类 Fragment
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	public BaseActivity ctx;
	public LoginUtils loginUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a BaseActivity, or this cast throws ClassCastException.
		ctx = (BaseActivity) getActivity();
		loginUtils = ((BaseActivity) getActivity()).loginUtils;

	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = creatView(inflater);
		// loadData runs after creatView, so subclasses can use the views assigned there.
		loadData();
		return view;
	}

	public abstract View creatView(LayoutInflater inflater);


	@Override
	public void onClick(View v) {
		mOnClick(v);
	}

	protected abstract void mOnClick(View v);

	protected abstract void loadData();

}
