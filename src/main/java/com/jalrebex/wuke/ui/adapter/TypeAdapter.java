/*
 * Lists post types, one TextView row each, showing the name value of the map at that position.
 */
package com.jalrebex.wuke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrebex.wuke.R;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

/**
 * 发帖类型的适配器
 *
 */
public class TypeAdapter extends BaseAdapter {

    private ArrayList<LinkedTreeMap<String, String>> maps;
    private LayoutInflater mInflater;

    public TypeAdapter(Context context, ArrayList<LinkedTreeMap<String, String>> maps) {
        this.maps = maps;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return maps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole map, so callers can read any field, not only name.
        return maps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses convertView when the ListView offers one; the inflated root of
            // simple_textview must be a TextView for the cast below.
            convertView = mInflater.inflate(R.layout.simple_textview, parent, false);
        }
        ((TextView) convertView).setText(maps.get(position).get("name"));
        return convertView;
    }
}
