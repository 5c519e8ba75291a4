/*
 * Adapter that shows posts from a list of string maps in item_search_tiezi rows: avatar from face,
 * nickname, user_name, formatted add_time, title, city and type_name. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.jalrebex.wuke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.utils.Util;
import com.jalrebex.wuke.utils.imageUtils.NormalImageLoader;
import com.jalrebex.wuke.view.Circledisplayers.CircleBitmapDisplayer;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

/**
 * 帖子的适配器
 *
 */
public class TieziAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, so changes the caller makes to the list appear after
     * notifyDataSetChanged.
     */
    private ArrayList<LinkedTreeMap<String, String>> tieziMaps;
    private NormalImageLoader mImageLoader;
    private LayoutInflater mInflater;

    public TieziAdapter(Context context, ArrayList<LinkedTreeMap<String, String>> list) {
        this.context = context;
        this.tieziMaps = list;
        mInflater = LayoutInflater.from(context);
        // One loader, built with a CircleBitmapDisplayer and R.drawable.head_defult, serves every
        // row.
        mImageLoader = new NormalImageLoader(context, new CircleBitmapDisplayer(), R.drawable.head_defult);
    }

    @Override
    public int getCount() {
        // The count follows the list's current size on every call, so the list must not be null.
        return tieziMaps.size();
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
        ViewHolder viewHolder;
        // Child views are looked up only on inflation; recycled rows reuse the ViewHolder from
        // their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search_tiezi, null);
            //初始化view
            viewHolder = new ViewHolder();
            viewHolder.headView = (ImageView) convertView.findViewById(R.id.head);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.phoneView = (TextView) convertView.findViewById(R.id.phoneNum);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.cityView = (TextView) convertView.findViewById(R.id.city);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.type);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LinkedTreeMap<String, String> treeMap = tieziMaps.get(position);
        // Each of these keys must be present, since calling toString on a missing value throws
        // NullPointerException.
        String imageUrl = treeMap.get("face").toString();
        mImageLoader.displayImage(imageUrl, viewHolder.headView);
        viewHolder.nameView.setText(treeMap.get("nickname").toString());
        viewHolder.phoneView.setText(treeMap.get("user_name").toString());
        // add_time goes through Util.timeMillis2Data1, while the message adapter uses
        // timeMillis2Data2 for the same field.
        viewHolder.timeView.setText(Util.timeMillis2Data1(treeMap.get("add_time").toString()));
        viewHolder.titleView.setText(treeMap.get("title").toString());
        viewHolder.cityView.setText(treeMap.get("city").toString());
        viewHolder.typeView.setText(treeMap.get("type_name").toString());
        return convertView;
    }


    /**
     * One instance per inflated row, attached as its tag.
     */
    class ViewHolder {
        TextView phoneView;
        ImageView headView;
        TextView nameView;
        TextView timeView;
        TextView titleView;
        TextView cityView;
        TextView typeView;
    }
}
