/*
 * Looks up one transfer order by the text passed in the key extra and shows its details as
 * labelled lines. requestData posts that text as id, together with the login key, to GUOHU_SEARCH.
 * setData then either shows the no-data view or formats the first returned record into a single
 * text block. The labels in arrs pair with record fields by index. getState and the hpstatus check
 * turn coded values into readable text.
 */
package com.jalrebex.wuke.ui.home;

import android.view.View;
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

public class GuoHuSearchResultActivity extends BaseActivity {

    private String key;
    private TextView content;
    private String[] arrs;
    private ArrayList<LinkedTreeMap<String, String>> allMaps;
    private View noDataView;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_hetong_search_result;
    }

    @Override
    protected void initData() {
        key = getIntent().getStringExtra("key");

        // Ten labels padded with spaces so their colons line up. setData uses them by index 0 to 9
        // in exactly this order.
        arrs = new String[]{"合同编号        ：", "物业信息        ：",
                "订单状态        ：", "成交日期        ：", "接单人电话    ：",
                "合同约定定金：", "交楼押金        ：", "佣金                ：",
                "代办手续费    ：", "状态                ："};
    }

    @Override
    protected void initView() {
        setTitleText("搜索结果");
        noDataView=findViewById(R.id.noData);

        content = (TextView) findViewById(R.id.content);

        requestData();
    }

    @Override
    public void onClick(View v) {

    }

    private void requestData() {
        RequestParams params = new RequestParams();
        params.put("id", key);
        params.put("key", loginUtils.getKey(context));
        RequestUtils.ClientPost(Config.GUOHU_SEARCH, params, new NetCallBack(
                context) {

            @Override
            public void onMyStart() {

            }

            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode == 1) {
                    allMaps = (ArrayList<LinkedTreeMap<String, String>>) resultBean
                            .getData().get("list");
                }
                // setData runs even when the code is not 1. In that case allMaps is left
                // unchanged, which is null on the first load, and the no-data view is shown.
                setData();
            }

            @Override
            public void onMyFailure(Throwable e) {


            }

            @Override
            public void onMyFinish() {

            }

        });
    }

    private void setData() {
        // A null list, meaning no successful response, and an empty list are both shown as no
        // result.
        if (allMaps == null || allMaps.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            return;
        }
        noDataView.setVisibility(View.GONE);

        // Only the first record is displayed; any further matches are ignored.
        LinkedTreeMap<String, String> map = allMaps.get(0);

        String schedule = map.get("schedule");
        String state = getState(schedule);

        String date_time = map.get("order_time");
        String times = Util.timeMillis2Data3(date_time);

        String hpstatus = map.get("hpstatus");
        // Only the exact string "1" gives the funds-held text. Any other value, including null,
        // gives the not-held text.
        String s = "1".equals(hpstatus) ? "资金托管" : "表示资金未托管";

        // Each entry is a label, then its field, then a blank line. A field missing from the
        // record appears as the text "null".
        content.setText(arrs[0]+map.get("contract_id") + "\n\n" + arrs[1]
                + map.get("address") + "\n\n" + arrs[2] + state + "\n\n"
                + arrs[3] + times + "\n\n" + arrs[4] + map.get("phone")
                + "\n\n" + arrs[5] + map.get("earnest") + "\n\n" + arrs[6]
                + map.get("hand_cash") + "\n\n" + arrs[7] + map.get("commission")
                + "\n\n" + arrs[8] + map.get("poundage") + "\n\n" + arrs[9]
                + s);
    }

    /**
     * Maps progress codes "1" to "10" to stage names; for example, "3" gives the archive-check
     * stage. Any other code yields an empty string.
     */
    private String getState(String schedule) {
        String s = "";
        switch (schedule) {
            case "1":
                s = "用户申请";
                break;
            case "2":
                s = "接单处理";
                break;
            case "3":
                s = "查档处理";
                break;
            case "4":
                s = "公证处理";
                break;
            case "5":
                s = "财务办理";
                break;
            case "6":
                s = "按揭处理";
                break;
            case "7":
                s = "房屋过户抵押";
                break;
            case "8":
                s = "水电煤气过户";
                break;
            case "9":
                s = "托管资金退还";
                break;
            case "10":
                s = "交易完成";
                break;
        }

        return s;
    }
}
