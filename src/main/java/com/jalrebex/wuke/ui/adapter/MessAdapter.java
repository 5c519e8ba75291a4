/*
 * Adapter for the message list, where each row shows a formatted add_time and the content of a
 * string map. A long press on the content opens a small delete popup above it. Its button calls
 * delItem, which posts the key and item id to Config.MESS_DEL and, on code 1, dismisses the popup,
 * removes the item and refreshes the list. The list passed to the constructor is modified in
 * place.
 */
package com.jalrebex.wuke.ui.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.utils.Util;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 消息页面的适配器
 *
 */
public class MessAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    /**
     * Shared with the caller by reference; successful deletes remove entries from it.
     */
    private List<LinkedTreeMap<String, String>> maps;
    private Context context;
    private String key;

    public MessAdapter(Context context, String key, List<LinkedTreeMap<String, String>> maps) {
        this.context=context;
        this.key = key;
        this.maps = maps;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return maps.size();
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
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mess, null);
            viewHolder = new ViewHolder();
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.mess_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LinkedTreeMap<String, String> treeMap = maps.get(position);
        viewHolder.timeView.setText(Util.timeMillis2Data2(treeMap.get("add_time")));
        viewHolder.content.setText(treeMap.get("content"));
        // Rebound on each bind so a recycled row's long press refers to its current position.
        viewHolder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPop(position,viewHolder.content);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return convertView;
    }
    /**
     * Holds the most recently shown popup, which a successful delete dismisses.
     */
    private PopupWindow pop;
    private void showPop(final int position, TextView mess_content) {
        View view=mInflater.inflate(R.layout.pop_del_btn,null);
        // A new popup is built on every long press and replaces the one held in pop.
        pop=new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,false);
        TextView delete_btn=(TextView)view.findViewById(R.id.delete_btn);
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delItem(position);
            }
        });
        // With a background drawable set, outside touches can dismiss the popup; focusable lets it
        // take input.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        int[] location=new int[2];
        mess_content.getLocationOnScreen(location);
        // The content has not been laid out yet, so it is measured unconstrained to learn its size
        // before placing it.
        pop.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popWidth = pop.getContentView().getMeasuredWidth();
        int popHeight = pop.getContentView().getMeasuredHeight();
        // Screen pixels: content at x=40 with width 600 and a popup 120 wide gives
        // x=40+600-120-60=460, so the popup's right edge sits 60 left of the content's right edge.
        // With the content top at 800 and a popup height of 90, y=710, so the popup ends at the
        // content's top.
        pop.showAtLocation(mess_content,Gravity.NO_GRAVITY,location[0]+mess_content.getWidth()-popWidth-60, location[1]-popHeight);

    }

    /**
     * position was captured when the row was bound. The item is taken when the request is made and
     * removed as that object, not by index, only after the server returns 1.
     */
    private void delItem(final int position) {
        final LinkedTreeMap<String, String> item = maps.get(position);
        String id = item.get("id");
        RequestParams params = new RequestParams();
        params.put("key",key);
        params.put("id",id);
        RequestUtils.ClientPost(Config.MESS_DEL, params, new NetCallBack(context) {
            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode==1){
                    pop.dismiss();
                    Toast.makeText(context,"删除成功",Toast.LENGTH_LONG).show();
                    maps.remove(item);
                    notifyDataSetChanged();
                }else {
                    // On any other code the item stays and the popup remains open.
                    Toast.makeText(context,"删除失败",Toast.LENGTH_LONG).show();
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
     * Caches the two text views of each row.
     */
    class ViewHolder {
        TextView timeView;
        TextView content;
    }
}
