/*
 * Maps a tab radio-button ID to its fragment. It checks fragmentHashMap first and, on a miss,
 * builds a HomeFragment, MyHomeFragment or SetFragment.
 */
package com.jalrebex.wuke.ui.main;

import com.jalrebex.wuke.R;

import java.util.HashMap;

public class FragmentFactory {
	private static final int HOME = R.id.home;
	private static final int MYHOME = R.id.myhome;
	private static final int SET = R.id.set;
	private static BaseFragment mFragment;
	private static HashMap<Integer, BaseFragment> fragmentHashMap = new HashMap<>();

	/**
	 * 根据tab id 的不同拿到不同的fragment
     */
	public static BaseFragment createFragment(int checkId) {
		BaseFragment fragment = fragmentHashMap.get(checkId);
		if(fragment ==null) {
			// An ID other than the three tab IDs matches no case, so null is returned.
			switch (checkId) {
				case HOME:// 构建HOME

					fragment = new HomeFragment();
					break;

				case MYHOME://构建MYHOME
					fragment = new MyHomeFragment();
					break;

				case SET: // 构建SETTING
					fragment = new SetFragment();
					break;

			}

		}
		return fragment;
	}
}
