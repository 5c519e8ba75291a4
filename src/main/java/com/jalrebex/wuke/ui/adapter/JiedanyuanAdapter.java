/*
 * Adapter that lists worker records held as string maps, binding photo, name, star rating, phone,
 * job number, performance and completion rate into item_jiedan rows. Data arrives through
 * setDataList, which must run before the list asks for getCount. Tapping a row's order view posts
 * the constructor's key with that row's id to Config.ORDER and toasts the server's message.
 */
package com.jalrebex.wuke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.utils.imageUtils.NormalImageLoader;
import com.jalrebex.wuke.view.Circledisplayers.CircleBitmapDisplayer;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class JiedanyuanAdapter extends BaseAdapter{
    private final LayoutInflater mInflater;
    private final NormalImageLoader imageLoader;

    /**
     * key is sent with every order request, and the image loader is built once and shared by all
     * rows.
     */
    public JiedanyuanAdapter(Context context, String key) {
        mInflater = LayoutInflater.from(context);
        this.context=context;
        this.key=key;
        imageLoader = new NormalImageLoader(context, new CircleBitmapDisplayer(),R.drawable.head_defult);
    }

    /**
     * Held by reference from setDataList and null until then.
     */
    private ArrayList<LinkedTreeMap<String, String>> lists;
    private Context context;
    private String key;

    @Override
    public int getCount() {
        return lists.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when there is no recycled view; recycled ones reuse the
        // ViewHolder stored in their tag, which skips findViewById.
        if (convertView==null){
            convertView=mInflater.inflate(R.layout.item_jiedan,null);
            holder=new ViewHolder();
            holder.headView=(ImageView)convertView.findViewById(R.id.head);
            holder.nameView=(TextView)convertView.findViewById(R.id.name);
            holder.ratingView=(RatingBar)convertView.findViewById(R.id.rating);
            holder.orderView=(TextView)convertView.findViewById(R.id.order);
            holder.phone=(TextView)convertView.findViewById(R.id.phone);
            holder.gonghao=(TextView)convertView.findViewById(R.id.id);
            holder.yeji=(TextView)convertView.findViewById(R.id.yeji);
            holder.wancheng=(TextView)convertView.findViewById(R.id.wancheng);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        LinkedTreeMap<String, String> map = lists.get(position);
        imageLoader.displayImage(map.get("photo"),holder.headView);
        holder.nameView.setText(map.get("name"));
        // star must be a numeric string, because Float.parseFloat throws on null or unparsable
        // input.
        holder.ratingView.setRating(Float.parseFloat(map.get("star")));
        holder.phone.setText("电话："+map.get("phone"));
        holder.gonghao.setText("工号："+map.get("jobnum"));
        holder.yeji.setText("业绩："+map.get("performance")+"单");
        // completionrate is a fraction scaled to percent and truncated: "0.999" gives 99.9, which
        // is cast to 99 and shown as 完成率：99%.
        int rate= (int) (Float.parseFloat(map.get("completionrate")) * 100);
        holder.wancheng.setText("完成率："+rate+"%");

        // The listener is replaced on each bind, so a recycled row orders the position it now
        // shows.
        holder.orderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order(position);
            }
        });
        return convertView;
    }

    /**
     * The order id is read from the list at tap time, so it reflects whatever the list holds at
     * that position then.
     */
    private void order(final int position) {
        RequestParams params = new RequestParams();
        params.put("key", key);
        params.put("order_id", lists.get(position).get("id"));
        RequestUtils.ClientPost(Config.ORDER, params, new NetCallBack(context) {
            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                // Both branches show the same toast of the server's msg, so the user sees the
                // server's wording whether or not the code is 1.
                if (successCode == 1) {
                     Toast.makeText(context, resultBean.getMsg(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, resultBean.getMsg(), Toast.LENGTH_LONG).show();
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

    public void setDataList(ArrayList<LinkedTreeMap<String, String>> lists) {
            this.lists=lists;
    }



    /**
     * Caches a row's child views so each bind avoids repeated findViewById lookups.
     */
    class ViewHolder{
        ImageView headView;
        TextView  nameView;
        TextView  orderView;
        RatingBar ratingView;
        TextView  phone;
        TextView  gonghao;
        TextView  yeji;
        TextView  wancheng;
    }
}
