/*
 * Shows the loan calculation by splitting the result extra on '#' and writing each segment, in
 * order, into the matching TextView of resultIds.
 */
package com.jalrebex.wuke.ui.home.tools;

import android.view.View;
import android.widget.TextView;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ui.BaseActivity;

/**
 * 贷款计算结果：extra "result" 以 '#' 分成七段（带单位），依次为房屋总价、贷款总额、还款总额、
 * 支付利息、首期付款、贷款月数、月均还款
 */
public class MathResultActivity extends BaseActivity {

    private int[] resultIds = {R.id.fangwu_zongjia, R.id.daikuan_zonge, R.id.huankuan_zonge,
            R.id.zhifu_lixi, R.id.shouqi_fukuan, R.id.daikuan_yueshu, R.id.yuejun_huankuan};
    private String result;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_math_result;
    }

    @Override
    protected void initData() {
        result = getIntent().getStringExtra("result");
    }

    @Override
    protected void initView() {
        setTitleText("计算结果");
        // split drops trailing empty segments, so 'a#b##' gives two values and the later TextViews
        // stay unchanged; result must already be set by initData.
        String[] results = result.split("#");
        for (int i = 0; i < results.length; i++) {
            ((TextView) findViewById(resultIds[i])).setText(results[i]);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
