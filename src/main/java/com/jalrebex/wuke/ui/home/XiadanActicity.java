/*
 * Shows a list of order-takers fetched from the server, sorted by one criterion and direction.
 * initView wires the views, checks yeji with sort 1 and makes the first request. Tapping a
 * criterion button records it in currBtn and slides in the option panel (startAnima). Picking
 * option sort1 or sort2 stores the direction, copies currBtn into lastBtn, re-requests and slides
 * the panel out. requestData takes the parameter name from which() and the value from sort, and a
 * successful reply replaces list and refreshes the adapter; item and search taps open other
 * screens.
 */
package com.jalrebex.wuke.ui.home;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.ui.adapter.JiedanyuanAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 我要下单
 */
public class XiadanActicity extends BaseActivity {

    private EditText keyEdit;
    private View searchView;
    private ListView listview;
    private JiedanyuanAdapter adapter;
    /**
     * Rows currently shown. Each successful reply replaces this reference, and setData hands the
     * new one to the adapter, so item clicks index the same rows the user sees.
     */
    private ArrayList<LinkedTreeMap<String, String>> list;
    private RadioButton yeji;
    private RadioButton wancheng;
    private RadioButton sex;
    private RadioButton haoping;
    /**
     * Chosen direction, 1 or 2. requestData sends it as is for sex and as desc (1) or asc (2)
     * otherwise.
     */
    private int sort;
    private View outside;
    private RelativeLayout rl;
    private LinearLayout ll;
    private View duihao1;
    private TextView sort2;
    private View duihao2;
    private TextView sort1;
    /**
     * Criterion that was open when a sort option was last picked. setduihao compares against it to
     * decide whether to show a check mark.
     */
    private RadioButton lastBtn;
    /**
     * Criterion whose panel is currently open, set before startAnima runs.
     */
    private RadioButton currBtn;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_xiadan_acticity;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleText("我要下单");
        keyEdit = (EditText) findViewById(R.id.keyText);
        searchView = findViewById(R.id.search);
        listview = (ListView) findViewById(R.id.listview);
        yeji = (RadioButton) findViewById(R.id.yeji);
        wancheng = (RadioButton) findViewById(R.id.wancheng);
        sex = (RadioButton) findViewById(R.id.sex);
        haoping = (RadioButton) findViewById(R.id.haoping);
        rl = (RelativeLayout) findViewById(R.id.rl);
        ll = (LinearLayout) findViewById(R.id.ll);
        sort1 = (TextView) findViewById(R.id.sort1);
        duihao1 = findViewById(R.id.duihao1);
        sort2 = (TextView) findViewById(R.id.sort2);
        duihao2 = findViewById(R.id.duihao2);
        outside = findViewById(R.id.outside);

        yeji.setOnClickListener(this);
        wancheng.setOnClickListener(this);
        sex.setOnClickListener(this);
        haoping.setOnClickListener(this);
        outside.setOnClickListener(this);
        sort1.setOnClickListener(this);
        sort2.setOnClickListener(this);

        searchView.setOnClickListener(this);
        list = new ArrayList<LinkedTreeMap<String, String>>();
        adapter = new JiedanyuanAdapter(context, loginUtils.getKey(context));
        adapter.setDataList(list);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, JiedanyuanAvtivity.class);
                // The clicked row's "id" is passed on so the detail screen can show that
                // order-taker.
                intent.putExtra("id", list.get(position).get("id"));
                startActivity(intent);

            }
        });

        // Initial state: yeji checked and sort 1, so the first request sends performance=desc.
        // lastBtn is still null here, so the first panel opened shows no check mark.
        yeji.setChecked(true);
        sort = 1;
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort2:
                // Remember which criterion this direction belongs to, so reopening the same
                // criterion shows its check again.
                lastBtn = currBtn;
                sort = 2;
                duihao1.setVisibility(View.INVISIBLE);
                duihao2.setVisibility(View.VISIBLE);
                requestData();
                exitAnima();
                break;

            case R.id.sort1:
                lastBtn = currBtn;
                sort = 1;
                duihao1.setVisibility(View.VISIBLE);
                duihao2.setVisibility(View.INVISIBLE);
                requestData();
                exitAnima();
                break;
            // Tapping the area outside the panel only closes it; sort and the list stay as they
            // were.
            case R.id.outside:
                exitAnima();
                break;

            case R.id.haoping:
                // Opening a criterion only shows the panel; no request is made until a direction
                // is picked.
                currBtn = haoping;
                startAnima(haoping);
                break;
            case R.id.sex:
                currBtn = sex;
                startAnima(sex);
                break;
            case R.id.wancheng:
                currBtn = wancheng;
                startAnima(wancheng);
                break;
            case R.id.yeji:
                currBtn = yeji;
                startAnima(yeji);
                break;

            case R.id.search:
                // The typed text is sent as is, even when empty; the search itself happens on the
                // result screen.
                String key = keyEdit.getText().toString();
                Intent intent = new Intent(context, JiedanyuanSearchResultActivity.class);
                intent.putExtra("key", key);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends one sort parameter. For example, with wancheng checked and sort 2 it sends
     * completionrate=asc; with sex checked and sort 1 it sends sex=1.
     */
    private void requestData() {
        // Takes the name of the first checked criterion; with none checked which() gives an empty
        // name.
        String parm = which();
        String s = "";
        if ("sex".equals(parm)) {
            s = sort + "";
        } else {
            s = sort == 1 ? "desc" : "asc";
        }
        RequestParams params = new RequestParams();
        params.put("key", loginUtils.getKey(context));
        params.put(parm, s);

        // Only onMySuccess acts. Failure, start and finish do nothing, so after a failed request
        // the previous rows stay on screen.
        RequestUtils.ClientPost(Config.XIADAN_JIEDANYUAN, params, new NetCallBack(context) {
            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                //成功code为1
                if (successCode == 1) {
                    // The rows come from the "list" entry of the reply's data map, taken as
                    // string-to-string maps.
                    list = (ArrayList<LinkedTreeMap<String, String>>) resultBean.getData().get("list");
                    setData();
                }

            }

            @Override
            public void onMyFailure(Throwable e) {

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
     * Points the adapter at the current list and redraws it; needed after each reply because list
     * is a new object.
     */
    private void setData() {
        adapter.setDataList(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps the checked button to the server parameter name, testing in the fixed order yeji,
     * wancheng, sex, haoping; the first checked one wins.
     */
    private String which() {
        if (yeji.isChecked()) {
            return "performance";
        } else if (wancheng.isChecked()) {
            return "completionrate";
        } else if (sex.isChecked()) {
            return "sex";
        } else if (haoping.isChecked()) {
            return "star";
        }
        return "";
    }

    private void startAnima(RadioButton btn) {
        // The container is made visible before the slide so the panel is seen while it moves.
        rl.setVisibility(View.VISIBLE);

        setduihao(btn);
        // The Y values are relative to the panel's own height, so it starts one full height above
        // its place and slides down.
        TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(200);

        ll.startAnimation(mShowAction);
    }

    /**
     * Sets the option labels and check marks for the panel. For sex the options are male and
     * female, sent as sex=1 and sex=2. A check appears only when btn is the criterion last sorted.
     * Example: pick yeji then sort2, so lastBtn is yeji and sort 2. Reopening yeji shows duihao2,
     * while opening haoping hides both marks.
     */
    private void setduihao(RadioButton btn) {
        if (btn == sex) {
            sort1.setText("男");
            sort2.setText("女");
        } else {
            sort1.setText("由高到低");
            sort2.setText("由低到高");
        }

        if (btn == lastBtn) {
            if (sort == 1) {
                duihao1.setVisibility(View.VISIBLE);
                duihao2.setVisibility(View.INVISIBLE);

            } else {
                duihao1.setVisibility(View.INVISIBLE);
                duihao2.setVisibility(View.VISIBLE);
            }

        } else {
            duihao1.setVisibility(View.INVISIBLE);
            duihao2.setVisibility(View.INVISIBLE);
        }

    }

    private void exitAnima() {
        // The reverse of startAnima: slides from its place up by one own height over 200 ms.
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(200);
        ll.startAnimation(mHiddenAction);

        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the whole container, including the outside area, once the panel has slid
                // away, so it no longer covers the list.
                rl.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
