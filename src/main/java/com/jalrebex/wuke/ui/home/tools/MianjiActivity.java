/*
 * Computes loan figures from unit price times floor area. Share, term and rate option come from
 * three pickers, all started with request code 200 and told apart by result codes 201 to 203. Once
 * both term and rate option are known, getlilv produces the annual percent shown in baifen. math()
 * reads that shown rate, checks that the inputs are complete and computes the totals. It sends
 * them to MathResultActivity as one '#'-joined string.
 */
package com.jalrebex.wuke.ui.home.tools;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ui.BaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 面积乘以均价
 */
public class MianjiActivity extends BaseActivity {


    private EditText priceView;
    private EditText mianjiView;
    private String type;

    /**
     * Position chosen in Anjie3Activity, or -1 until one is chosen. No rate is computed while it
     * is -1.
     */
    private int anjie3type = -1;
    private TextView baifen;
    private TextView anjie3_tv;
    private TextView anjie2_tv;
    private TextView anjie1_tv;
    /**
     * Share label such as "7成". It stays "" until chosen, which math() treats as incomplete input.
     */
    private String anjie1 = "";
    /**
     * Term label such as "20年". It stays "" until chosen, which stops the rate option from
     * computing a rate on its own.
     */
    private String anjie2 = "";
    private RadioButton benxi;
    private RadioButton benjin;
    /**
     * Annual percent base rates for type "1", by term band: 1 year, 2 to 5 years, and 6 to 30
     * years.
     */
    private double[] arr_d_base1;
    /**
     * Annual percent base rates for type "2": 1 to 5 years, and 6 to 30 years.
     */
    private double[] arr_d_base2;
    /**
     * Holds a percent (e.g. 4.9) after onActivityResult and a fraction (e.g. 0.049) after math()
     * parses baifen.
     */
    private double lilv = 0;
    private DecimalFormat df;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_mianji;
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        arr_d_base1 = new double[]{4.35, 4.75, 4.9};
        arr_d_base2 = new double[]{2.75, 3.25};
        // Two decimal places, rounded half up to the cent.
        df = new DecimalFormat("###.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
    }

    @Override
    protected void initView() {
        setTitleText("计算");
        priceView = (EditText) findViewById(R.id.price);
        mianjiView = (EditText) findViewById(R.id.mianji);
        priceView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mianjiView.setInputType(InputType.TYPE_CLASS_NUMBER);
        View anjeiView1 = findViewById(R.id.anjie1);
        View anjeiView2 = findViewById(R.id.anjie2);
        View anjeiView3 = findViewById(R.id.anjie3);

        anjie1_tv = (TextView) findViewById(R.id.anjie1_tv);
        anjie2_tv = (TextView) findViewById(R.id.anjie2_tv);
        anjie3_tv = (TextView) findViewById(R.id.anjie3_tv);
        benjin = (RadioButton) findViewById(R.id.benjin);
        benxi = (RadioButton) findViewById(R.id.benxi);
        baifen = (TextView) findViewById(R.id.baifen);

        View math = findViewById(R.id.math);

        anjeiView1.setOnClickListener(this);
        anjeiView2.setOnClickListener(this);
        anjeiView3.setOnClickListener(this);
        math.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.anjie1:
                Intent intent = new Intent(context, Anjie1Activity.class);
                // All three pickers use the same request code; only the result code identifies the
                // answer.
                startActivityForResult(intent, 200);
                break;
            case R.id.anjie2:

                Intent intent1 = new Intent(context, Anjie2Activity.class);
                startActivityForResult(intent1, 200);
                break;

            case R.id.anjie3:

                Intent intent2 = new Intent(context, Anjie3Activity.class);
                startActivityForResult(intent2, 200);
                break;

            case R.id.math:
                math();
                break;
        }
    }

    private void math() {

        // The rate is taken from the displayed text, not from the field, so it is whatever getlilv
        // last showed.
        String lilvstr = baifen.getText().toString();
        String pricestr = priceView.getText().toString();
        String mianjistr = mianjiView.getText().toString();
        String anjie1_str = anjie1_tv.getText().toString();
        String anjie2_str = anjie2_tv.getText().toString();


        //利率
        lilv = Double.parseDouble(lilvstr.replace("%", ""));
        lilv = lilv / 100;

        if (pricestr.equals("") || mianjistr.equals("") || anjie1.equals("") || lilv == 0 || !(benjin.isChecked() || benxi.isChecked())) {
            showToast("请先完整信息");
            return;
        }
        //均价
        double price = Double.parseDouble(pricestr);
        //面积
        double mianji = Double.parseDouble(mianjistr);
        //按揭1
        double anjie1_i = Double.parseDouble(anjie1_str.replace("成", ""));
        //按揭2年数
        double month = Double.parseDouble(anjie2_str.replace("年", "")) * 12;

        //房屋总金额
        double room_total = price * mianji;
        //贷款总金额
        double daikuan_total = (price * mianji * (anjie1_i / 10));
        //等额本息还款，benjin 选中时为等额本金：首月 P/n + P·r，利息 P·r·(n+1)/2
        //月还款
        double result1 = benjin.isChecked() ? daikuan_total / month + daikuan_total * lilv / 12 : getMonthMoney1(lilv, daikuan_total, month);
        //总还款
        double result4 = benjin.isChecked() ? daikuan_total + daikuan_total * lilv / 12 * (month + 1) / 2 : result1 * month;
        //总利息
        double result2 = (Math.round((result4 - daikuan_total) * 100)) / 100.0;
        //初期首付
        double result3 = room_total - daikuan_total;


        Intent intent = new Intent(this, MathResultActivity.class);
        // Seven fields joined by '#': total price, loan, total repayment, interest, down payment,
        // months, monthly payment. Months is a double, so it appears as e.g. "240.0个月".
        intent.putExtra("result", df.format(room_total) + "元#" + df.format(daikuan_total) + "元#" + df.format(result4) + "元#"
                + df.format(result2) + "元#" + df.format(result3) + "元#" + month + "个月#" + df.format(result1) + "元");
        startActivity(intent);

    }

    //等额本息还款
    private double getMonthMoney1(double lilv, double daikuan_total, double month) {
        double lilv_month = lilv / 12;//如lilv为0.0445 则 lilv_month=0.00370833
        // Annuity formula P·r·(1+r)^n / ((1+r)^n − 1). A zero rate would divide by zero, which is
        // why math() rejects lilv == 0 before calling here.
        double result1 = (daikuan_total * lilv_month * Math.pow(1 + lilv_month, month)) / (Math.pow(1 + lilv_month, month) - 1);
        return result1;
    }


    //得到利率
    private double getlilv(int anjie2) {

        //折扣
        double zhekou = 0;
        //利率
        double lilv = 0;
        // Multiplier from the rate option; the cases follow Anjie3Activity's list order.
        switch (anjie3type) {
            case 0:
                zhekou = 1;
                break;
            case 1:
                zhekou = 1.1;
                break;
            case 2:
                zhekou = 0.7;
                break;
            case 3:
                zhekou = 0.85;
                break;
        }

        // Picks the base rate by loan type and term band. Another type, or a term outside 1 to 30,
        // leaves 0. Example: type "2", 3 years and option 1 give 2.75 × 1.1 = 3.025, rounded to
        // 3.03.
        if (type.equals("1")) {
            if (anjie2 == 1) {
                lilv = arr_d_base1[0];
            } else if (anjie2 >= 2 && anjie2 <= 5) {
                lilv = arr_d_base1[1];
            } else if (anjie2 >= 6 && anjie2 <= 30) {
                lilv = arr_d_base1[2];
            }
        } else if (type.equals("2")) {
            if (anjie2 >= 1 && anjie2 <= 5) {
                lilv = arr_d_base2[0];
            } else if (anjie2 >= 6 && anjie2 <= 30) {
                lilv = arr_d_base2[1];
            }
        }

        // The exact product in percent, rounded half up to two decimals: 4.9 × 0.85 = 4.165 becomes 4.17.
        return BigDecimal.valueOf(lilv).multiply(BigDecimal.valueOf(zhekou)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed with Back returns a canceled code, so none of these branches run and
        // data is not read.
        if (resultCode == 201) {
            anjie1 = data.getStringExtra("anjie");
            anjie1_tv.setText(anjie1);

        } else if (resultCode == 202) {
            anjie2 = data.getStringExtra("anjie");
            anjie2_tv.setText(anjie2);
            // The rate needs both term and rate option; this branch and the 203 branch each
            // recompute it when the other is already set, so either order works.
            if (anjie3type != -1) {
                int anjie2_i = Integer.parseInt(anjie2.replace("年", ""));
                lilv = getlilv(anjie2_i);
                baifen.setText(lilv + "%");
            }
        } else if (resultCode == 203) {
            String anjie3 = data.getStringExtra("anjie");
            anjie3type = data.getIntExtra("anjietype", -1);

            anjie3_tv.setText(anjie3);
            if (!anjie2.equals("")) {
                int anjie2_i = Integer.parseInt(anjie2.replace("年", ""));
                lilv = getlilv(anjie2_i);
                baifen.setText(lilv + "%");
            }
        }
    }
}
