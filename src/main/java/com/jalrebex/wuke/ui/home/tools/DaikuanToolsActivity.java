/*
 * Entry screen for the loan calculators. Two of its options open BussnessToolActivity with a
 * different "type" extra, and the third opens ZuheActivity without one.
 */
package com.jalrebex.wuke.ui.home.tools;

import android.content.Intent;
import android.view.View;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ui.BaseActivity;

public class DaikuanToolsActivity extends BaseActivity {
    @Override
    protected int mSetContentView() {
        return R.layout.activity_daikuan_tools;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleText("贷款类别");

        View bussnessView = findViewById(R.id.bussness);
        View gongjijinView = findViewById(R.id.gongjijin);
        View zuheView = findViewById(R.id.zuhe);

        bussnessView.setOnClickListener(this);
        gongjijinView.setOnClickListener(this);
        zuheView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bussness:
                Intent intent = new Intent(this, BussnessToolActivity.class);
                // Type "1" selects the first base-rate table in MianjiActivity's getlilv.
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.gongjijin:

                Intent intent1 = new Intent(this, BussnessToolActivity.class);
                // Type "2" selects the second base-rate table, which has only two term bands.
                intent1.putExtra("type", "2");
                startActivity(intent1);
                break;
            case R.id.zuhe:

                // No "type" extra is sent on this path.
                Intent intent2 = new Intent(this, ZuheActivity.class);

                startActivity(intent2);
                break;

        }
    }
}
