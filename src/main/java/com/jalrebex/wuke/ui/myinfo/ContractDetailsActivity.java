/*
 * Fetches one contract by the "id" intent extra and the stored login key, and fills a column of
 * labelled text views from the reply. The request starts from initView, after every view has been
 * looked up, so the callback can write to them. Only the first map in the reply's "list" is used,
 * and an empty list leaves every field with its layout text. Two numeric flags are combined into
 * one status line, and the schedule code is turned into a label through Util.order_status.
 */
package com.jalrebex.wuke.ui.myinfo;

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

/**
 * 合同详情
 */
public class ContractDetailsActivity extends BaseActivity {
    /**
     * Each view shows one field of the contract after a fixed label.
     */
    TextView contract_num, wuye_info,title,order_status,chengjiao_data,jiedan_phone,dingjin,yajin,yongjin,shouxu,status;
    String contract_id,key;


    @Override
    protected int mSetContentView() {
        return R.layout.activity_contract;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        title=(TextView) findViewById(R.id.title);
        contract_num = (TextView) findViewById(R.id.contract_num);
        wuye_info = (TextView) findViewById(R.id.wuye_info);
        order_status = (TextView) findViewById(R.id.order_status);
        chengjiao_data= (TextView) findViewById(R.id.chengjiao_data);
        jiedan_phone=(TextView) findViewById(R.id.jiedan_phone);
        dingjin= (TextView) findViewById(R.id.dingjin);
        yajin= (TextView) findViewById(R.id.yajin);
        yongjin= (TextView) findViewById(R.id.yongjin);
        shouxu= (TextView) findViewById(R.id.shouxu);
        status= (TextView) findViewById(R.id.status);
        title.setText("合同详情");
        // Read here, not in initData, and used only as a request parameter.
        contract_id=getIntent().getStringExtra("id");
        key=loginUtils.getKey(this);
        data(key,contract_id);

    }

    private void data(String key,String contract_id) {
        RequestParams params=new RequestParams();
        params.put("key",key);
        params.put("id",contract_id);
        RequestUtils.ClientPost(Config.CONTRACT_DETAILS, params, new NetCallBack(this){
            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode==1){
                    // The reply's "list" is cast to a list of maps, so a success reply is expected
                    // to carry one under that name.
                    ArrayList<LinkedTreeMap<String,Object>> data=(ArrayList<LinkedTreeMap<String,Object>>)resultBean.getData().get("list");
                    if (data.size()!=0){
                        contract_num.setText("合同编号："+data.get(0).get("contract_id").toString());
                        wuye_info.setText("物业信息："+data.get(0).get("address").toString());
                        // The schedule value is parsed from its text form to an int before it is
                        // turned into a status label.
                        order_status.setText("订单状态："+Util.order_status(Integer.parseInt(data.get(0).get("schedule").toString())));
                        // order_time is passed as text to Util.timeMillis2Data1 for display.
                        chengjiao_data.setText("成交日期："+ Util.timeMillis2Data1( data.get(0).get("order_time").toString()));
                        jiedan_phone.setText("接单人电话："+data.get(0).get("phone").toString());
                        dingjin.setText("合同约定定金："+data.get(0).get("earnest").toString());
                        yajin.setText("交楼押金："+data.get(0).get("hand_cash").toString());
                        yongjin.setText("佣金："+data.get(0).get("commission").toString());
                        shouxu.setText("代办手续费："+data.get(0).get("poundage").toString());
                        // Each of the two flags picks its text when it is 1 or 2, and any other
                        // value adds nothing. If both are outside that range, only the label
                        // remains. For example, iscommission 1 with isearnest 2 gives the
                        // commission-held text, then two spaces, then the funds-not-held text.
                        StringBuilder builder=new StringBuilder();
                        builder.append("状态：");
                        switch (Integer.parseInt(data.get(0).get("iscommission").toString())){
                            case 1:
                                builder.append("佣金托管");
                                break;
                            case 2:
                                builder.append("佣金未托管");
                                break;
                        }

                        switch (Integer.parseInt(data.get(0).get("isearnest").toString())){
                            case 1:
                                builder.append("  资金托管");
                                break;
                            case 2:
                                builder.append("  资金未托管");
                                break;
                        }
                        status.setText(builder.toString());
                    }
                }else {
                    // A refusal shows the server message and leaves the fields as they were.
                    showToast(resultBean.getMsg());
                }
            }

            @Override
            public void onMyStart() {

            }

            @Override
            public void onMyFailure(Throwable e) {

            }

            @Override
            public void onMyFinish() {

            }
        });
    }

    /**
     * No view in initView is given a click listener, so this handler does nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
