/*
 * Lists the current user's posts. The stored key is posted to `Config.FABU_LIST`. Code 0 shows the
 * `noData` view and the server message. Any other code reads the `list` entry of the data as rows,
 * binds them through `FabuAdapter`, and a tap on a row opens `TieziDetailActivity` with that row's
 * "id".
 */
package com.jalrebex.wuke.ui.myHome;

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
import com.jalrebex.wuke.ui.adapter.FabuAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class MyFabuActivity extends BaseActivity {
    private ListView listview;
    private View noDataView;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_my_fabu;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleText("我的发布");
        listview = (ListView) findViewById(R.id.listview);
       noDataView=findViewById(R.id.noData);
       // Stays hidden until a response with code 0 arrives.
       noDataView.setVisibility(View.GONE);
        requestData();
    }

    private void requestData() {
        RequestUtils.ClientPost(Config.FABU_LIST, new RequestParams("key", loginUtils.getKey(context)), new NetCallBack(context) {
            @Override
            public void onMySuccess(int successCode, final JSONResultBean resultBean) {
                if (successCode == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                   showToast(resultBean.getMsg());
                } else {
                    noDataView.setVisibility(View.GONE);
                    // Gson turns JSON objects into `LinkedTreeMap`, so this unchecked cast expects
                    // `list` to be an array of objects whose values are strings.
                    final ArrayList<LinkedTreeMap<String, String>> fabuList = (ArrayList<LinkedTreeMap<String, String>>) resultBean.getData().get("list");
                    setData(fabuList);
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

    /**
     * The listener captures the same `fabuList` the adapter shows, so `position` indexes the row
     * that was tapped.
     */
    private void setData(final ArrayList<LinkedTreeMap<String, String>> fabuList) {
        FabuAdapter adapter = new FabuAdapter(context, fabuList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyFabuActivity.this, TieziDetailActivity.class);
                // `TieziDetailActivity.initData` reads this value back under the same "id" key.
                intent.putExtra("id", fabuList.get(position).get("id"));
                startActivity(intent);

            }
        });
    }


    @Override
    public void onClick(View v) {

    }
}
