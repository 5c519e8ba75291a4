/*
 * Adds nothing of its own: every row and behavior comes from TieziAdapter, built with the same
 * context and list.
 */
package com.jalrebex.wuke.ui.adapter;

import android.content.Context;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

/**
 * 我的发布的适配器：自己的帖子与搜索出的帖子字段相同，行也一样
 *
 */
public class FabuAdapter extends TieziAdapter {

    public FabuAdapter(Context context, ArrayList<LinkedTreeMap<String, String>> list) {
        super(context, list);
    }
}
