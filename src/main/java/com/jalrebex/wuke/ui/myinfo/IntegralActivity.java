/*
 * Shows the user's points total and a paged history of point changes, and only opens the exchange
 * screen once the total is high enough. With a login key, initView requests the total and page 1
 * of the history. Pull-down resets to page 1, and pull-up advances the shared page counter.
 * History pages fill one ArrayList that the adapter reads, so appending to it and notifying the
 * adapter grows the list. Exchange opens IntegralDuihuanActivity for a result, and the total is
 * reloaded when that screen reports 501.
 */
package com.jalrebex.wuke.ui.myinfo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.utils.Util;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

/**
 * 积分
 */
public class IntegralActivity extends BaseActivity {
    private TextView my_integral, title;
    private PullToRefreshListView integral_list;
    private Button integral_guize, duihuan;
    /**
     * The page most recently requested, starting at 1. The refresh listener moves it forward, and
     * the request callbacks step it back when a page does not arrive.
     */
    private int page = 1;
    private String key;
    /**
     * Shared with the adapter. After page 1, later pages extend this same list object in place, so
     * assigning a new list also requires a new adapter.
     */
    private ArrayList<LinkedTreeMap<String, Object>> data;
    /**
     * Created on the first non-empty page and replaced each time a non-empty page 1 arrives.
     */
    IntegralAdapter adapter;


    @Override
    protected int mSetContentView() {
        return R.layout.activity_integral;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.title);
        my_integral = (TextView) findViewById(R.id.my_integral);
        integral_guize = (Button) findViewById(R.id.integral_guize);
        duihuan = (Button) findViewById(R.id.duihuan);
        integral_list = (PullToRefreshListView) findViewById(R.id.integral_list);
        integral_guize.setOnClickListener(this);
        duihuan.setOnClickListener(this);
        key = loginUtils.getKey(this);
        data=new ArrayList<>();
        title.setText("我的积分");
        // With an empty key neither request is sent, and the list has no adapter.
        if (key.isEmpty()) {
            showToast("您还没有登陆");
        } else {
            integral(key);
            integral_list(key, page);
        }
        // The listener is attached whatever the key, and both directions call integral_list with
        // the field's current value.
        integral_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                integral_list(key, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // An empty page does not roll the number back, so each further pull asks for the
                // following page. A failed or refused page does.
                page = page + 1;
                integral_list(key, page);
            }
        });
    }

    /**
     * Loads only the points total. It runs once at start and again after a successful exchange.
     */
    private void integral(String key) {
        RequestParams params = new RequestParams();
        params.put("key", key);
        RequestUtils.ClientPost(Config.INTEGRAL, params, new NetCallBack(this) {
            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                // The points total is the "list" value shown as text, on a successCode of 1 only.
                // The exchange button later parses this text as an integer.
                if (successCode == 1) {
                    my_integral.setText(resultBean.getData().get("list").toString());
                }
            }

            @Override
            public void onMyStart() {

            }

            @Override
            public void onMyFailure(Throwable e) {

            }

            @Override
            public void onMyFinish() {

            }
        });
    }

    /**
     * The page parameter hides the field. The callbacks use this final copy and write back to the
     * field through IntegralActivity.this. For example, with the field at 3, a pull-up sends page
     * 4; if it fails, the field goes back to 3, so the next pull-up asks for 4 again.
     */
    private void integral_list(String key, final int page) {
        RequestParams params = new RequestParams();
        params.put("key", key);
        params.put("page", page);
        RequestUtils.ClientPost(Config.INTEGRAL_LIST, params, new NetCallBack(this) {
            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode == 1) {
                    ArrayList<LinkedTreeMap<String, Object>> list = (ArrayList<LinkedTreeMap<String, Object>>) resultBean.getData().get("list");
                    if (list.size()==0){
                        // The toast is the only sign that the last page was reached.
                        showToast("没有更多数据了");
                    }else{
                        // Page 1, or a later page while no adapter was built yet, replaces the list
                        // and builds a new adapter. Later pages append to the same ArrayList the
                        // adapter holds and then notify it. An empty page changes nothing,
                        // including on a pull-down.
                        if (page==1 || adapter == null){
                            data=list;
                            adapter=new IntegralAdapter(IntegralActivity.this,data);
                            integral_list.setAdapter(adapter);
                        }else {
                            data.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // The page did not arrive, so the next pull asks for it again.
                    IntegralActivity.this.page = page - 1;
                    showToast(resultBean.getMsg());
                }
            }

            @Override
            public void onMyStart() {

            }

            @Override
            public void onMyFailure(Throwable e) {
                // The same step back as a refused reply, but without a toast.
                IntegralActivity.this.page = page - 1;
            }

            @Override
            public void onMyFinish() {
                // Stops the pull indicator once the request has finished.
                integral_list.onRefreshComplete();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.integral_guize:
                Intent intent = new Intent(IntegralActivity.this, IntegralRuleActivity.class);
                startActivity(intent);

                break;
            case R.id.duihuan:
                if (key.isEmpty()) {
                    showToast("您尚未登陆");

                } else {
                    // Reads the displayed total, which integral must already have filled with an
                    // integer. For example, "480" shows the below-500 toast and "500" opens the
                    // exchange screen.
                    String s=my_integral.getText().toString();
                    if(Integer.parseInt(s)<500){
                        showToast("你的积分小于500，暂时不能兑换");
                    }else{
                        Intent intent1 = new Intent(IntegralActivity.this, IntegralDuihuanActivity.class);
                        // The request code 500 is not checked on return; only the result code 501
                        // is.
                        startActivityForResult(intent1, 500);
                    }

                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 501: the exchange succeeded, reload the points
        if (resultCode==501){
            integral(key);
        }
    }

    /**
     * Binds one row for each map in the shared list, reading add_time, point and content by key.
     */
    class IntegralAdapter extends BaseAdapter {
        Context context;
        ArrayList<LinkedTreeMap<String, Object>> data;

        public IntegralAdapter(Context context,ArrayList<LinkedTreeMap<String, Object>> data) {
            this.context = context;
            this.data=data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null here and 0 for the id; getView reads rows straight from data by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag, so the findViewById lookups run
            // only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_integral, null);
                holder.integral_date = (TextView) convertView.findViewById(R.id.integral_date);
                holder.integral_info = (TextView) convertView.findViewById(R.id.integral_info);
                holder.integral_num = (TextView) convertView.findViewById(R.id.integral_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.integral_date.setText(Util.timeMillis2Data1(data.get(position).get("add_time").toString()));
            holder.integral_num.setText(data.get(position).get("point").toString());
            holder.integral_info.setText(data.get(position).get("content").toString());
            return convertView;
        }

        /**
         * Holds the three text views of one row.
         */
        class ViewHolder {
            TextView integral_date, integral_info, integral_num;
        }
    }

}
