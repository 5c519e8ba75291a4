/*
 * Shows the post list a page at a time, with a search box and a button for writing a post. Pull
 * down resets currpage to 1 and reloads, and pull up advances it and requests the next page.
 * requestData posts only the page number. setData either installs a fresh adapter over page 1 or
 * appends later pages to allMaps, the list the adapter holds. Rows open TieziDetailActivity, a
 * search opens SearchResultActivity, and the post button goes through login first.
 */
package com.jalrebex.wuke.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.ui.adapter.TieziAdapter;
import com.jalrebex.wuke.ui.login.LoginActivity;
import com.jalrebex.wuke.ui.myHome.TieziDetailActivity;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

public class WukeShareActivity extends BaseActivity {

	/**
	 * Shared by the pull listeners and the callbacks. It names the page last asked for and is
	 * stepped back when a page fails or comes back empty.
	 */
	private int currpage = 1;// 当前页
	private EditText keyTextView;
	private TextView fatieView;
	private PullToRefreshListView listView;
	private ArrayList<LinkedTreeMap<String, String>> allMaps;
	private TieziAdapter adapter;

	@Override
	protected int mSetContentView() {
		return R.layout.activity_wuke_share;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		setTitleText("屋客分享");

		
		keyTextView = (EditText) findViewById(R.id.keyText);
		fatieView = (TextView) findViewById(R.id.fatie);
		TextView searchView = (TextView) findViewById(R.id.search);
		listView = (PullToRefreshListView) findViewById(R.id.listview);

		fatieView.setOnClickListener(this);
		searchView.setOnClickListener(this);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				currpage = 1;
				requestData(1);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				currpage++;
				requestData(currpage);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WukeShareActivity.this, TieziDetailActivity.class);
				// Positions count the pull-to-refresh header row first, so position 1 maps to
				// allMaps index 0.
				intent.putExtra("id", allMaps.get(position - 1).get("id"));
				startActivity(intent);
			}
		});

		requestData(1);
	}

	private void requestData(final int page) {

		// Uses the same endpoint as SearchResultActivity but sends no search term, only the page
		// number under "id".
		RequestParams params = new RequestParams("id", page);
		RequestUtils.ClientPost(Config.SEARCH_LIST, params,
				new NetCallBack(context) {

					@Override
					public void onMySuccess(int successCode,
							JSONResultBean resultBean) {
						ArrayList<LinkedTreeMap<String, String>> treemaps;
						if (successCode == 1) {
							treemaps = (ArrayList<LinkedTreeMap<String, String>>) resultBean
									.getData().get("list");
							setData(page, treemaps);
						} else {
							// A non-success code is passed on as an empty page without touching
							// currpage here. On a later page setData steps currpage back, and on
							// page 1 the list is replaced by an empty one.
							setData(page,
									new ArrayList<LinkedTreeMap<String, String>>());
						}

					}

					@Override
					public void onMyStart() {
					}

					@Override
					public void onMyFinish() {
						listView.onRefreshComplete();
					}

					@Override
					public void onMyFailure(Throwable e) {
						// A network failure keeps the rows already shown. For example, a failed
						// page 3 sets currpage to 2, so the next pull up asks for page 3 again.
						currpage = page - 1;
					}
				});
	}

	private void setData(int page,
			ArrayList<LinkedTreeMap<String, String>> treeMaps) {
		// Page 1 always replaces the list and the adapter, even when empty, because this screen
		// has no noData view. A later page arriving before any adapter exists is taken as the first.
		if (page == 1 || adapter == null) {
			allMaps = treeMaps;
			adapter = new TieziAdapter(context, allMaps);
			listView.setAdapter(adapter);
		} else {
			// An empty later page only shows a toast, and the rows already loaded remain; the
			// counter steps back so the next pull up asks for that page again.
			if (treeMaps.size() == 0) {
				currpage = page - 1;
				showToast("当前已经是最后一页");
			} else {
				allMaps.addAll(treeMaps);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.search:
			String key = keyTextView.getText().toString();
			// An empty search box does nothing.
			if (!key.isEmpty()) {
				Intent intent = new Intent(this, SearchResultActivity.class);
				intent.putExtra("key", key);
				startActivity(intent);
			}
			break;
		case R.id.fatie:
			// Without a login the post button opens LoginActivity rather than FatieActivity.
			if (!loginUtils.getisLogined(context)) {
				Intent intent3 = new Intent(context, LoginActivity.class);
				startActivity(intent3);
			} else {
				Intent intent1 = new Intent(context, FatieActivity.class);
				startActivity(intent1);
			}
			break;
		}
	}

}
