/*
 * Lists the post types fetched from ALL_Type and returns the tapped one to the post form. The
 * click listener is attached inside setData, after the data arrives, so taps before loading do
 * nothing. A tap puts the entry's name and id into the result intent with result code 201, which
 * FatieActivity matches in onActivityResult, and then closes the screen.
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
import com.jalrebex.wuke.ui.adapter.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class FatieTypeActivity extends BaseActivity {

    private ListView listview;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_fatie_type;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleText("发帖类型");

        listview = (ListView) findViewById(R.id.listview);

        requestData();
    }

    @Override
    public void onClick(View v) {

    }

    private void requestData() {
        RequestUtils.ClientGet(Config.ALL_Type, new NetCallBack(context) {
            @Override
            public void onMyStart() {

            }

            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode == 1) {
                    ArrayList<LinkedTreeMap<String, String>> maps = (ArrayList<LinkedTreeMap<String, String>>) resultBean
                            .getData().get("list");
                   // The list is not kept in a field. The click handler reaches it through
                   // setData's final parameter.
                   setData(maps);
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

    private void setData(final ArrayList<LinkedTreeMap<String, String>> maps){
        TypeAdapter adapter=new TypeAdapter(context, maps);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each server entry's name and id become the typeName and typeId extras that the
                // post form reads.
                LinkedTreeMap<String, String> treeMap = maps.get(position);
                Intent data = new Intent();
                data.putExtra("typeName", treeMap.get("name"));
                data.putExtra("typeId", treeMap.get("id"));
                setResult(201, data);
                finish();
            }

        });
    }
}
