package com.jalrebex.wuke.ui.home;

import android.view.View;
import android.widget.ScrollView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.ui.adapter.MessAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import library.NoScrollListView;
import library.PullToRefreshBase;
import library.PullToRefreshScrollView;

/**
 * Paged message list. Pulling down reloads page 1, and pulling up fetches the next page and
 * appends it.
 */
public class MessActivity extends BaseActivity {

	private int currpage = 1;// 当前页
	private PullToRefreshScrollView scrollView;
	private NoScrollListView listView;
	private MessAdapter adapter;
	private ArrayList<LinkedTreeMap<String, String>> allMaps;

	@Override
	protected int mSetContentView() {
		return R.layout.activity_mess;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {

		setTitleText("消息");

		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		listView = (NoScrollListView) findViewById(R.id.listview);

		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Resetting the counter here makes the next pull up ask for page 2.
						currpage = 1;
						requestData(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						currpage++;
						requestData(currpage);
					}
				});

		requestData(1);
	}

	@Override
	public void onClick(View v) {

	}

	private void requestData(final int page) {
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("key", loginUtils.getKey(context));
		RequestUtils.ClientPost(Config.MESS_LIST, params,
				new NetCallBack(context) {

					@Override
					public void onMySuccess(int successCode,
							JSONResultBean resultBean) {
						if (successCode == 1) {
							ArrayList<LinkedTreeMap<String, String>> treemaps;
							treemaps = (ArrayList<LinkedTreeMap<String, String>>) resultBean
									.getData().get("list");
							setData(page, treemaps);
						} else {
							// A non-success code is treated as an empty page. On page 1 this
							// replaces the list with nothing; on a later page it shows the
							// last-page toast. The page did not arrive, so the next pull up asks
							// for it again.
							currpage = page - 1;
							setData(page, new ArrayList<LinkedTreeMap<String, String>>());
						}
					}

					@Override
					public void onMyStart() {
					}

					@Override
					public void onMyFinish() {
						// onMyFinish stops the refresh spinner, which the scroll view would
						// otherwise keep showing.
						scrollView.onRefreshComplete();
					}

					@Override
					public void onMyFailure(Throwable e) {
						currpage = page - 1;
					}
				});
	}

	private void setData(int page,
			ArrayList<LinkedTreeMap<String, String>> treeMaps) {
		if (page == 1 || adapter == null) {
			// Result code 11 is set every time page 1 loads, so the caller receives it when this
			// screen closes.
			setResult(11);
			// Page 1 (or a later page when page 1 never arrived) replaces both the list and the
			// adapter. Later pages append to allMaps, the list handed to the adapter, and then notify it.
			allMaps = treeMaps;
			adapter = new MessAdapter(context, loginUtils.getKey(context), allMaps);
			listView.setAdapter(adapter);
		} else {
			if (treeMaps.size() == 0) {
				showToast("当前已经是最后一页");
			} else {
				allMaps.addAll(treeMaps);
				adapter.notifyDataSetChanged();
			}
		}
	}

}
