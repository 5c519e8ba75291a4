/*
 * Shows the results of one search, passed in the launching intent under "key", as a single list
 * with no paging. initData reads the term, and initView wires the list and calls requestData. The
 * success callback of requestData stores the returned rows in list and hands them to setData.
 * Tapping a row opens JiedanyuanAvtivity with that row's "id".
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
import com.jalrebex.wuke.ui.adapter.JiedanyuanAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class JiedanyuanSearchResultActivity extends BaseActivity {

	private ListView listview;
	private String key;
	private View noDataView;
	/**
	 * Holds the rows from the last successful response. It stays null until one arrives, and the
	 * click listener indexes it directly by position.
	 */
	private ArrayList<LinkedTreeMap<String, String>> list;

	@Override
	protected int mSetContentView() {
		return R.layout.activity_jiedanyuan_search_result;
	}

	@Override
	protected void initData() {
		key = getIntent().getStringExtra("key");
	}

	@Override
	protected void initView() {

		
		listview=(ListView) findViewById(R.id.listview);
		noDataView=findViewById(R.id.noData);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, JiedanyuanAvtivity.class);
				intent.putExtra("id", list.get(position).get("id"));
				startActivity(intent);
			}
		});

		requestData();
	}
	
	
	private void requestData(){
		RequestParams params = new RequestParams();
		// The request carries the stored login key plus the search term. A non-success code only
		// shows the server's message and leaves the screen as it was.
		params.put("key", loginUtils.getKey(context));
		params.put("search", key);
		RequestUtils.ClientPost(Config.XIADAN_JIEDANYUAN, params, new NetCallBack(context) {
			
			@Override
			public void onMySuccess(int successCode, JSONResultBean resultBean) {
				if(successCode==1){
					list = (ArrayList<LinkedTreeMap<String, String>>) resultBean.getData().get("list");
					setData();
				}else{
					showToast(resultBean.getMsg());
				}
			}
			
			@Override
			public void onMyStart() {
			}
			
			@Override
			public void onMyFinish() {
			}
			
			@Override
			public void onMyFailure(Throwable e) {
			}
		});
	}
	
	private void setData(){
		// An empty result shows noData and sets no adapter, so the list stays blank and no rows
		// can be tapped.
		if(list.size()==0){
			noDataView.setVisibility(View.VISIBLE);
		}else{
			noDataView.setVisibility(View.GONE);
			JiedanyuanAdapter adapter=new JiedanyuanAdapter(context, loginUtils.getKey(context));
			adapter.setDataList(list);
			listview.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {

	}

}
