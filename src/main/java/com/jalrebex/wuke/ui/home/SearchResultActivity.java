/*
 * Lists posts matching a search term received under "key", loading them a page at a time as the
 * user pulls up. currpage is the page counter shared by the pull-up listener and the network
 * callbacks. Pull up advances it and requests that page, and a failed or rejected request steps it
 * back. setData either installs a new adapter over the first page or appends to allMaps, the list
 * the adapter already holds. Rows open TieziDetailActivity.
 */
package com.jalrebex.wuke.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.ui.adapter.TieziAdapter;
import com.jalrebex.wuke.ui.myHome.TieziDetailActivity;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

public class SearchResultActivity extends BaseActivity {
	private int currpage = 1;// 当前页
	private PullToRefreshListView listview;
	private String key;
	private ArrayList<LinkedTreeMap<String, String>> allMaps;
	private TieziAdapter adapter;
	private View noDataView;

	@Override
	protected int mSetContentView() {
		return R.layout.activity_search_result;
	}

	@Override
	protected void initData() {
		key = getIntent().getStringExtra("key");
	}

	@Override
	protected void initView() {

		setTitleText("屋客分享");

		noDataView = findViewById(R.id.noData);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// Pull down is left empty, so only pull up loads more. From currpage 1 a pull up asks for
		// page 2, and if that fails currpage returns to 1.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				currpage++;
				requestData(currpage);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchResultActivity.this, TieziDetailActivity.class);
				// The click position is one ahead of the allMaps index, because the
				// pull-to-refresh list counts its header row first.
				intent.putExtra("id", allMaps.get(position - 1).get("id"));
				startActivity(intent);
			}
		});

		requestData(1);
	}

	@Override
	public void onClick(View v) {

	}

	private void requestData(final int page) {
		// The page number is sent under the parameter name "id", alongside the search term.
		RequestParams params = new RequestParams("id", page);
		params.put("search", key);
		RequestUtils.ClientPost(Config.SEARCH_LIST, params, new NetCallBack(context) {

			@Override
			public void onMySuccess(int successCode, JSONResultBean resultBean) {
				if (successCode == 1) {
					ArrayList<LinkedTreeMap<String, String>> treemaps;
					treemaps = (ArrayList<LinkedTreeMap<String, String>>) resultBean.getData().get("list");
					setData(page, treemaps);
				} else {
					// A non-success code is handled like an empty page, either showing noData on
					// page 1 or the last-page toast later on. The page did not arrive, so the next
					// pull up asks for it again.
					currpage = page - 1;
					setData(page, new ArrayList<LinkedTreeMap<String, String>>());
				}

			}

			@Override
			public void onMyStart() {
			}

			@Override
			public void onMyFinish() {
				// Ends the refresh indicator that the pull up started.
				listview.onRefreshComplete();
			}

			@Override
			public void onMyFailure(Throwable e) {
				currpage = page - 1;
			}
		});
	}

	private void setData(int page, ArrayList<LinkedTreeMap<String, String>> treeMaps) {
		// An empty first page shows noData and leaves adapter null, so the next page that arrives
		// is installed as if it were the first.
		if (page == 1 || adapter == null) {
			if (treeMaps.size() == 0) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.GONE);
				allMaps = treeMaps;
				adapter = new TieziAdapter(context, allMaps);
				listview.setAdapter(adapter);
			}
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
