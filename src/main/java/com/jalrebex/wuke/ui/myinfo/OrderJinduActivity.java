/*
 * Shows an order's progress as a timeline. Setup posts the login key and the "id" extra to
 * ORDER_JINDU, then fills the order date, contract number and progress status from the reply's
 * "list" object. The same object's "member" array goes to JinduAdapter, which draws one row per
 * entry. Each row shows a stage label derived from its position, plus that entry's time, name,
 * phone and photo. The row's position also decides which connector lines show and whether it reads
 * done or not done. Clicks are not handled; onClick is empty.
 */
package com.jalrebex.wuke.ui.myinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.utils.Util;
import com.jalrebex.wuke.utils.imageUtils.NormalImageLoader;
import com.jalrebex.wuke.view.CircleImageView;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import library.NoScrollListView;

public class OrderJinduActivity extends BaseActivity {
    /**
     * id comes from the intent's "id" extra and key from loginUtils; both feed only the single
     * progress request.
     */
    String id, key;
    TextView title, jindu_date, contract_id, jindu_status;
    NoScrollListView jindu_list;
    private RelativeLayout rl;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_order_jindu;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        key = loginUtils.getKey(this);
        title = (TextView) findViewById(R.id.title);
        rl = (RelativeLayout) findViewById(R.id.rl);
        jindu_date = (TextView) findViewById(R.id.jindu_date);
        contract_id = (TextView) findViewById(R.id.contract_id);
        jindu_status = (TextView) findViewById(R.id.jindu_status);
        jindu_list = (NoScrollListView) findViewById(R.id.jindu_list);
        title.setText("查看进度");
        // The request is sent straight from initView on every setup, even when key is empty.
        RequestParams params = new RequestParams();
        params.put("key", key);
        params.put("id", id);
        RequestUtils.ClientPost(Config.ORDER_JINDU, params, new NetCallBack(OrderJinduActivity.this) {
            @Override
            public void onMyStart() {

            }

            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode == 1) {
                    // "list" supplies order_time, formatted by Util.timeMillis2Data1, plus
                    // contract_id, and schedule, which is parsed to an int for Util.order_status.
                    LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) resultBean.getData().get("list");
                    jindu_date.setText("下单日期：" + Util.timeMillis2Data1(data.get("order_time").toString()));
                    contract_id.setText("合同编号：" + data.get("contract_id").toString());
                    jindu_status.setText("订单进度：" + Util.order_status(Integer.parseInt(data.get("schedule").toString())));
                    // member is a list of string-keyed maps, each with order_time, name, phone and
                    // photo; the adapter keeps this same list reference.
                    ArrayList<LinkedTreeMap<String, Object>> member = (ArrayList<LinkedTreeMap<String, Object>>) data.get("member");
                    jindu_list.setAdapter(new JinduAdapter(OrderJinduActivity.this.context, member));
                } else {
                    showToast(resultBean.getMsg());
                }
            }

            @Override
            public void onMyFailure(Throwable e) {

            }

            @Override
            public void onMyFinish() {

            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Adapter over the member list. getCount is the list size, while getItem and getItemId return
     * null and 0, so each row is built from its position alone.
     */
    class JinduAdapter extends BaseAdapter {
        ArrayList<LinkedTreeMap<String, Object>> data;
        Context context;
        NormalImageLoader loader;

        public JinduAdapter(Context context, ArrayList<LinkedTreeMap<String, Object>> data) {
            this.context = context;
            this.data = data;
            // One image loader per adapter, shared by every row's photo.
            loader = new NormalImageLoader(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View-holder reuse: a new row inflates item_orderjindu and caches its views in the
            // tag, and a recycled row reads them back. Every field below must be set on each bind,
            // or a recycled row would show the previous row's values.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_orderjindu, null);
                holder.jindu_status = (TextView) convertView.findViewById(R.id.jindu_status);
                holder.jindu_date = (TextView) convertView.findViewById(R.id.jindu_date);
                holder.jindu_contact = (TextView) convertView.findViewById(R.id.jindu_contact);
                holder.jindu_phone_num = (TextView) convertView.findViewById(R.id.jindu_phone_num);
                holder.jindu_image = (CircleImageView) convertView.findViewById(R.id.jindu_image);
                holder.jindu_phone = (ImageView) convertView.findViewById(R.id.jindu_phone);
                holder.wancheng = (TextView) convertView.findViewById(R.id.wancheng);
                holder.line1 = convertView.findViewById(R.id.line1);
                holder.line_y = (RelativeLayout) convertView.findViewById(R.id.lines_y);
                holder.line_b = (RelativeLayout) convertView.findViewById(R.id.lines_b);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The stage label comes from the position, not the data, so row 0 shows
            // Util.order_status(1) and row 4 shows Util.order_status(5).
            holder.jindu_status.setText(Util.order_status(position + 1));
            String order_time = data.get(position).get("order_time").toString();
            // An order_time of "0" shows a blank date instead of being formatted.
            if (order_time.equals("0")) {
                holder.jindu_date.setText("");
            } else {
                holder.jindu_date.setText(Util.timeMillis2Data1(order_time));
            }
            holder.jindu_contact.setText(data.get(position).get("name").toString());
            holder.jindu_phone_num.setText(data.get(position).get("phone").toString());
            // Row 0 is always marked done, with its upper connector hidden because it starts the
            // timeline.
            if (position == 0) {//已完成
                holder.line1.setVisibility(View.INVISIBLE);
                holder.line_y.setVisibility(View.VISIBLE);
                holder.line_b.setVisibility(View.INVISIBLE);
                holder.wancheng.setText("(已完成)");
                holder.wancheng.setTextColor(getResources().getColor(R.color.text_yellow));

            } else if (position == data.size() - 1) {
                // The last row counts as done only at position 9, the tenth entry; a shorter list
                // ends on a not-done row. For example, with 4 members rows 0 to 2 are done and row
                // 3 is not.
                if (position == 9) {//已完成
                    holder.line1.setVisibility(View.VISIBLE);
                    holder.line_y.setVisibility(View.VISIBLE);
                    holder.line_b.setVisibility(View.INVISIBLE);
                    holder.wancheng.setText("(已完成)");
                    holder.wancheng.setTextColor(getResources().getColor(R.color.text_yellow));

                } else {//未完成
                    // Not-done style shows lines_b instead of lines_y and uses the text_duck5
                    // colour.
                    holder.line1.setVisibility(View.VISIBLE);
                    holder.line_y.setVisibility(View.INVISIBLE);
                    holder.line_b.setVisibility(View.VISIBLE);
                    holder.wancheng.setText("(未完成)");
                    holder.wancheng.setTextColor(getResources().getColor(R.color.text_duck5));

                }


            } else {//已完成
                // Middle rows are done like row 0 but keep the upper connector and use app_duck_bg
                // for the label colour instead of text_yellow.
                holder.line1.setVisibility(View.VISIBLE);
                holder.line_y.setVisibility(View.VISIBLE);
                holder.line_b.setVisibility(View.INVISIBLE);
                holder.wancheng.setText("(已完成)");
                holder.wancheng.setTextColor(getResources().getColor(R.color.app_duck_bg));
            }

            // The entry's photo is passed to the shared loader on every bind, recycled rows
            // included, so the image follows the current position.
            loader.displayImage(data.get(position).get("photo").toString(), holder.jindu_image);
            return convertView;
        }

        /**
         * Caches a row's views so a recycled row skips its findViewById lookups.
         */
        class ViewHolder {
            TextView jindu_status, jindu_date, jindu_contact, jindu_phone_num, wancheng;
            CircleImageView jindu_image;
            ImageView jindu_phone;
            View line1;
            RelativeLayout line_y, line_b;
        }
    }
}
