/*
 * Two-step city picker for the post form. It first lists all provinces, and tapping a province
 * loads that province's cities into the same list. Tapping a city returns its name and id to the
 * caller with result code 202 and closes the screen. isCity records which level the list shows.
 * maps is replaced on each load, so a tapped position indexes the rows currently on screen. The
 * address label starts with the saved city, or the placeholder, and then shows the names the user
 * has tapped so far.
 */
package com.jalrebex.wuke.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.ui.adapter.CityAdapter;
import com.jalrebex.wuke.utils.SharedPreferencesUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class FatieCityActivity extends BaseActivity {

    private TextView address;
    private ListView listview;
    private ArrayList<LinkedTreeMap<String, String>> maps;
    private CityAdapter adapter;
    /**
     * Starts empty and has each tapped region name appended to it. After a province and then a
     * city are tapped, it holds both names joined together.
     */
    private String cityName = "";
    private String cityId;
    private String cityNameBefore;
    /**
     * False while provinces are listed. It is set true only after a province's city list has
     * loaded.
     */
    private boolean isCity = false;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_fatie_city;
    }

    @Override
    protected void initData() {
        cityNameBefore = (String) SharedPreferencesUtil.getData(context, "select_city", "请设置");
    }

    @Override
    protected void initView() {
        setTitleText("发帖城市");

        address = (TextView) findViewById(R.id.address);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                LinkedTreeMap<String, String> treeMap = maps.get(position);
                String region_name = treeMap.get("region_name").toString();
                // Appends rather than replaces. Tapping province P and then city C shows "PC" in
                // the label, but only C's own name is returned.
                cityName = cityName + region_name;
                cityId = treeMap.get("region_id");

                address.setText(cityName);

                // At province level, the tapped region_id stays in cityId and is sent as the
                // parent id by requestCityData.
                if (isCity) {
                    Intent data = new Intent();
                    data.putExtra("cityName", region_name);
                    data.putExtra("cityId", cityId);
                    setResult(202, data);
                    finish();
                } else {
                    requestCityData();
                }
            }

        });

        address.setText(cityNameBefore);

        requestData();
    }

    @Override
    public void onClick(View v) {

    }

    private void requestData() {
        RequestUtils.ClientGet(Config.ALL_PROVINCE, new NetCallBack(context) {
            @Override
            public void onMyStart() {

            }

            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode == 1) {
                    maps = (ArrayList<LinkedTreeMap<String, String>>) resultBean.getData().get("list");
                    setData();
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

    private void requestCityData() {
        // The flag is flipped before the list is rebuilt, so the next tap is treated as a city and
        // returns a result.
        RequestUtils.ClientPost(Config.ALL_PROVINCE_CITY, new RequestParams("id", cityId), new NetCallBack(context) {
            @Override
            public void onMyStart() {

            }

            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode == 1) {
                    isCity = true;
                    maps = (ArrayList<LinkedTreeMap<String, String>>) resultBean.getData().get("list");
                    setData();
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

    public void setData() {
        // A new adapter is built for each load, replacing the previous level's rows.
        adapter = new CityAdapter(context, maps);
        listview.setAdapter(adapter);
    }
}
