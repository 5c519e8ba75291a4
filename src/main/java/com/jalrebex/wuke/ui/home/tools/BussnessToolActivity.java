/*
 * Lets the user choose between two calculators and forwards the loan type it was started with to
 * whichever one is opened.
 */
package com.jalrebex.wuke.ui.home.tools;

import android.content.Intent;
import android.view.View;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ui.BaseActivity;

/**
 * 选择计算方式
 */
public class BussnessToolActivity extends BaseActivity {

    /**
     * Loan type from the "type" extra: "1" for the bussness entry and "2" for gongjijin in
     * DaikuanToolsActivity. It is passed through unchanged.
     */
    private String type;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_bussness_tool;
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void initView() {

        setTitleText("计算方式");

        View mianji = findViewById(R.id.mianji);
        View zonge = findViewById(R.id.zonge);

        mianji.setOnClickListener(this);
        zonge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zonge:
                Intent intent1 = new Intent(context, ZongeActivity.class);
                intent1.putExtra("type", type);
                startActivity(intent1);
                break;
            case R.id.mianji:
                Intent intent = new Intent(context, MianjiActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
        }
    }
}
