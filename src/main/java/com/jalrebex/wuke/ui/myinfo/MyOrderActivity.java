/*
 * Shows the user's orders in two tabs, unfinished and finished, each fetched from its own endpoint
 * with the login key. Tapping a tab sets status first, then calls setFinish, which clears the
 * shared list, restyles the tabs and posts the request. The reply refills that same list and
 * attaches a new OrderAdapter. The adapter reads status to choose, row by row, whether the remind
 * or the comment button shows. Its buttons open the progress, comment and contract detail screens
 * or send a reminder through remind.
 */
package com.jalrebex.wuke.ui.myinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class MyOrderActivity extends BaseActivity {
    private TextView no_finish_txt;
    private TextView finish_txt;
    private RelativeLayout no_finish_layout;
    private RelativeLayout finish_layout;
    private View no_finish_bac;
    private View finish_bac;
    private ListView order_list;
    private String key;
    private TextView title;
    /**
     * status is the tab on screen; replies and row bindings check it, so it has to be set before
     * setFinish is called.
     */
    private int status = 1;//1未完成 2 完成
    /**
     * One list is shared by the activity and every adapter built from it, so clearing it here
     * empties whatever adapter is attached.
     */
    private ArrayList<LinkedTreeMap<String, Object>> data;


    @Override
    protected int mSetContentView() {
        return R.layout.activity_myorder;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.title);
        no_finish_txt = (TextView) findViewById(R.id.no_finish_txt);
        finish_txt = (TextView) findViewById(R.id.finish_txt);
        no_finish_layout = (RelativeLayout) findViewById(R.id.no_finish_layout);
        finish_layout = (RelativeLayout) findViewById(R.id.finish_layout);

        no_finish_bac = findViewById(R.id.no_finish_bac);
        finish_bac = findViewById(R.id.finish_bac);
        order_list = (ListView) findViewById(R.id.order_list);

        title.setText("我的订单");
        no_finish_layout.setOnClickListener(this);
        finish_layout.setOnClickListener(this);
        // The key is read once here and reused by both order requests and by remind.
        key = loginUtils.getKey(this);
        data = new ArrayList<>();

        // The unfinished tab is the default; status already starts at 1, so this first reply
        // passes its check.
        setFinish(1);
    }

    /**
     * @param id 1：未完成 2：完成
     */
    private void setFinish(int id) {
        // The adapter is null on the first call, before any reply has attached one.
        OrderAdapter adapter = (OrderAdapter) order_list.getAdapter();

        RequestParams params = new RequestParams();
        switch (id) {
            case 1:
                // Clearing and notifying before the request removes the other tab's rows at once,
                // instead of leaving them until the reply arrives.
                if (data.size() > 0) {
                    data.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // The selected tab gets the yellow text colour and a visible marker view; the
                // other tab turns white and its marker is hidden.
                no_finish_txt.setTextColor(getResources().getColor(R.color.text_yellow));
                finish_txt.setTextColor(Color.WHITE);
                no_finish_bac.setVisibility(View.VISIBLE);
                finish_bac.setVisibility(View.GONE);
                // Without a key the unfinished tab shows a not-logged-in toast and sends nothing,
                // so the list stays empty.
                if (key.isEmpty()) {
                    showToast("您还没登陆");
                } else {
                    params.put("key", key);
                    RequestUtils.ClientPost(Config.NO_FINISH_ORDER,
                            params,
                            new NetCallBack(this) {
                                @Override
                                public void onMySuccess(int successCode, JSONResultBean resultBean) {
                                    // Code 0 shows the server's message; codes other than 0 and 1
                                    // are ignored.
                                    if (successCode == 0) {
                                        showToast(resultBean.getMsg());
                                    } else if (successCode == 1 && status == 1) {
                                        // A late reply for a tab the user has left is dropped. The
                                        // response's "list" replaces what the shared list holds, so
                                        // a tab tapped twice shows its rows once, and a new adapter
                                        // is attached over it.
                                        ArrayList<LinkedTreeMap<String, Object>> d = (ArrayList<LinkedTreeMap<String, Object>>) resultBean.getData().get("list");
                                        data.clear();
                                        data.addAll(d);
                                        order_list.setAdapter(new OrderAdapter(MyOrderActivity.this, data));
                                    }
                                }

                                @Override
                                public void onMyFailure(Throwable e) {

                                }

                                @Override
                                public void onMyStart() {

                                }

                                @Override
                                public void onMyFinish() {

                                }
                            });
                }

                break;
            case 2:
                if (data.size() > 0) {
                    data.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                no_finish_txt.setTextColor(Color.WHITE);
                finish_txt.setTextColor(getResources().getColor(R.color.text_yellow));
                no_finish_bac.setVisibility(View.GONE);
                finish_bac.setVisibility(View.VISIBLE);
                params.put("key", key);
                RequestUtils.ClientPost(Config.FINISH_ORDER,
                        params,
                        new NetCallBack(this) {
                            @Override
                            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                                if (successCode == 0) {
                                    showToast(resultBean.getMsg());
                                } else if (successCode == 1 && status == 2) {
                                    ArrayList<LinkedTreeMap<String, Object>> d = (ArrayList<LinkedTreeMap<String, Object>>) resultBean.getData().get("list");
                                    data.clear();
                                    data.addAll(d);
                                    order_list.setAdapter(new OrderAdapter(MyOrderActivity.this, data));
                                }
                            }

                            @Override
                            public void onMyFailure(Throwable e) {

                            }

                            @Override
                            public void onMyStart() {

                            }

                            @Override
                            public void onMyFinish() {

                            }
                        });
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_finish_layout:
                // status changes before setFinish, so this tab's reply passes its status check and
                // the rows built for it show the matching buttons.
                status = 1;
                setFinish(1);
                break;
            case R.id.finish_layout:
                status = 2;
                setFinish(2);
                break;
        }
    }

    /**
     * Both key and id must be non-empty, or a toast is shown and no request is sent; whatever code
     * comes back, the server's message is shown.
     */
    private void remind(String key, String id) {
        if (key.isEmpty()) {
            showToast("您还没登陆");
        } else if (id.isEmpty()) {
            showToast("合同不存在");
        } else {
            RequestParams params = new RequestParams();
            params.put("key", key);
            params.put("id", id);
            RequestUtils.ClientPost(Config.ORDER_REMIND,
                    params,
                    new NetCallBack(this) {
                        @Override
                        public void onMySuccess(int successCode, JSONResultBean resultBean) {
                            if (successCode == 1) {
                                showToast(resultBean.getMsg());
                            } else {
                                showToast(resultBean.getMsg());
                            }
                        }

                        @Override
                        public void onMyFailure(Throwable e) {

                        }

                        @Override
                        public void onMyStart() {

                        }

                        @Override
                        public void onMyFinish() {

                        }
                    });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The finished list reloads when a child screen returns result code 501; the request code
        // is not checked.
        if (resultCode == 501) {
            setFinish(2);
        }
    }


    /**
     * Adapter over the shared order list, where each entry is a server map read here through the
     * keys order_time, contract_id, schedule, id and eva_state.
     */
    private class OrderAdapter extends BaseAdapter {
        ArrayList<LinkedTreeMap<String, Object>> data;
        Context context;

        public OrderAdapter(Context context, ArrayList<LinkedTreeMap<String, Object>> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getCount() {
            return data.size();
        }


        /**
         * getItem and getItemId return null and 0; rows are read straight from data by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row's views are inflated only when no recycled view is offered, and their lookups
            // are kept in a ViewHolder tag, so a reused row only rebinds.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_myorder, null);
                holder.order_date = (TextView) convertView.findViewById(R.id.order_date);
                holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
                holder.order_jindu = (TextView) convertView.findViewById(R.id.order_jindu);
                holder.jindu = (Button) convertView.findViewById(R.id.jindu);
                holder.tixing = (Button) convertView.findViewById(R.id.tixing);
                holder.order_pinglun = (Button) convertView.findViewById(R.id.order_pinglun);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This reads the activity's status field: unfinished rows show the remind button and
            // finished rows the comment button.
            if (status == 1) {
                holder.order_pinglun.setVisibility(View.GONE);
                holder.tixing.setVisibility(View.VISIBLE);
            } else {
                holder.order_pinglun.setVisibility(View.VISIBLE);
                holder.tixing.setVisibility(View.GONE);
            }
            // order_time is passed as a string to Util.timeMillis2Data3, and the result follows
            // the date label.
            holder.order_date.setText("下单日期：" + Util.timeMillis2Data3(data.get(position).get("order_time").toString()));
            holder.order_id.setText(data.get(position).get("contract_id").toString());
            // This local status hides the activity field from here on; it is the row's schedule
            // code, turned into text by Util.order_status, and a non-numeric schedule makes
            // parseInt throw.
            int status = Integer.parseInt(data.get(position).get("schedule").toString());
            holder.order_jindu.setText(Util.order_status(status));
            // Listeners are set again on every bind, so they use this row's position even when the
            // view is recycled.
            holder.jindu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderJinduActivity.class);
                    // The progress screen receives the order id, not the contract id.
                    intent.putExtra("id", data.get(position).get("id").toString());
                    context.startActivity(intent);
                }
            });
            holder.tixing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reminder uses the key cached in the activity and this order's id.
                    remind(key, data.get(position).get("id").toString());
                }
            });
            holder.order_pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String eva = data.get(position).get("eva_state").toString();
                    // eva_state "1" marks an order already reviewed, so only a toast is shown;
                    // otherwise the comment screen opens with request code 500.
                    if (eva.equals("1")) {
                        showToast("你已评价过该订单");
                    } else {
                        Intent intent = new Intent(context, OrderCommentActivity.class);
                        intent.putExtra("id",
                                data.get(position).get("id").toString());
                        startActivityForResult(intent, 500);
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens contract details only when contract_id is non-empty.
                    String id = data.get(position).get("contract_id").toString();
                    if (!id.equals("")) {
                        Intent intent = new Intent(context, ContractDetailsActivity.class);
                        intent.putExtra(
                                "id",
                                id);
                        startActivity(intent);
                    }
                }
            });
            return (convertView);
        }

        class ViewHolder {
            TextView order_date, order_id, order_jindu;
            Button jindu, tixing, order_pinglun;
        }
    }
}
