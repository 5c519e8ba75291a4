/*
 * Fetches every city from the server when the view is set up and lists them. On a tap it stores
 * the chosen city's name and id in the shared preferences file, then returns RESULT_OK to the
 * caller. The list and its click handler are set only after a reply with success code 1 arrives,
 * so until then the screen stays empty.
 */
package com.jalrebex.wuke.ui.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.adapter.CityAdapter;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.utils.SharedPreferencesUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 首页选择城市：选中的城市名和 id 存为 select_city、select_city_id，首页和发帖页都读它
 */
public class CitySelectActivity extends BaseActivity {

    private ListView listview;

    @Override
    protected int mSetContentView() {
        // Reuses the post-type screen's layout, which only needs to supply a ListView with the id
        // listview.
        return R.layout.activity_fatie_type;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleText("选择城市");

        listview = (ListView) findViewById(R.id.listview);

        requestData();
    }

    @Override
    public void onClick(View v) {

    }

    private void requestData() {
        // Posts with no parameters; the start, failure and finish hooks do nothing, so a failed
        // request leaves the list empty.
        RequestUtils.ClientPost(Config.ALL_CITY, new RequestParams(), new NetCallBack(context) {
            @Override
            public void onMyStart() {

            }

            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode == 1) {
                    // The unchecked cast relies on Gson turning the JSON array data.list into an
                    // ArrayList of LinkedTreeMap.
                    ArrayList<LinkedTreeMap<String, String>> maps = (ArrayList<LinkedTreeMap<String, String>>) resultBean
                            .getData().get("list");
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

    private void setData(final ArrayList<LinkedTreeMap<String, String>> maps) {
        CityAdapter adapter = new CityAdapter(context, maps);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                LinkedTreeMap<String, String> treeMap = maps.get(position);
                SharedPreferencesUtil.saveData(context, "select_city", treeMap.get("region_name"));
                // 存成字符串，FatieActivity 读出后再转成 int
                SharedPreferencesUtil.saveData(context, "select_city_id", treeMap.get("region_id"));
                // Both keys are written before finishing, so the caller can read them as soon as
                // it sees RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }

        });
    }
}
