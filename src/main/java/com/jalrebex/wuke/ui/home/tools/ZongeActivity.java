/*
 * Computes repayment for one loan whose amount is typed in, while the term and a rate multiplier
 * come back as results from two picker screens. Each picker result is stored in a field, and once
 * both a term and a multiplier code are known, getlilv turns them into an annual percent shown in
 * baifen. The compute button runs math, which reads that percent back and works out the monthly
 * payment, total repaid and interest. It then sends them to MathResultActivity as one '#'-joined
 * string.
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
 * Single-loan calculator. The term and the rate multiplier come back from picker screens, and the
 * rate shown in baifen feeds the equal-installment or, with benjin checked, the equal-principal formula.
 */
public class ZongeActivity extends BaseActivity {

	private TextView anjie2_tv;
	private TextView anjie3_tv;
	/**
	 * Last term text from the picker, such as "20年"; stays "" until one is picked, which holds off
	 * the rate lookup after a multiplier pick.
	 */
	private String anjie2 = "";
	/**
	 * Multiplier code 0 to 3 from the picker; -1 means none picked yet and holds off the rate
	 * lookup after a term pick.
	 */
	private int anjie3type = -1;
	private RadioButton benjin;
	private RadioButton benxi;
	private TextView baifen;
	/**
	 * Holds a percent after a pick (4.9) and a fraction after math runs (0.049).
	 */
	private double lilv;
	private EditText price;

	/**
	 * Selects the base table in getlilv: "1" uses arr_d_base1, "2" uses arr_d_base2.
	 */
	private String type;

	/**
	 * Base annual percents for 1 year, 2 to 5 years and 6 to 30 years.
	 */
	private double[] arr_d_base1;
	/**
	 * Base annual percents for 1 to 5 years and 6 to 30 years.
	 */
	private double[] arr_d_base2;
	private DecimalFormat df;

	@Override
	protected int mSetContentView() {
		return R.layout.activity_zonge;
	}

	@Override
	protected void initData() {
		type = getIntent().getStringExtra("type");
		arr_d_base1 = new double[] { 4.35, 4.75, 4.9 };
		arr_d_base2 = new double[] { 2.75, 3.25 };
		// Always two decimals, half up; no integer digit is required, so 0.5 prints as ".50".
		df = new DecimalFormat("###.00");
		df.setRoundingMode(RoundingMode.HALF_UP);
	}

	@Override
	protected void initView() {
		setTitleText("计算");
		View anjiev2 = findViewById(R.id.anjie2);
		View anjiev3 = findViewById(R.id.anjie3);
		anjie2_tv = (TextView) findViewById(R.id.anjie2_tv);
		anjie3_tv = (TextView) findViewById(R.id.anjie3_tv);
		benjin = (RadioButton) findViewById(R.id.benjin);
		benxi = (RadioButton) findViewById(R.id.benxi);
		baifen = (TextView) findViewById(R.id.baifen);
		price = (EditText) findViewById(R.id.price);
		// Number class without the decimal flag, so the amount is entered as a whole number.
		price.setInputType(InputType.TYPE_CLASS_NUMBER);

		View math = findViewById(R.id.math);

		anjiev2.setOnClickListener(this);
		anjiev3.setOnClickListener(this);
		math.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.anjie2:
			Intent intent = new Intent(context, Anjie2Activity.class);
			// Both pickers share request code 200; onActivityResult tells them apart by result
			// code alone.
			startActivityForResult(intent, 200);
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
		String lilvstr = baifen.getText().toString();
		String anjie2_str = anjie2_tv.getText().toString();
		// Strip the "%" added in onActivityResult, then turn percent into a fraction: "4.9%" gives
		// 0.049.
		lilv = Double.parseDouble(lilvstr.replace("%", ""));
		lilv /= 100;
		String daikuan = price.getText().toString();
		// A zero rate comes from a term outside 1 to 30, an unknown type or a code outside 0 to 3,
		// since each leaves a factor at 0.
		if (daikuan.equals("") || lilv == 0 || (!benjin.isChecked() && !benxi.isChecked())) {
			showToast("请先完整信息");
			return;
		}
		// Years to months: "20年" gives 240.0, kept as a double, so the result text reads
		// "240.0个月".
		double month = Double.parseDouble(anjie2_str.replace("年", "")) * 12;
		double daikuan_total = Double.parseDouble(daikuan);

		// Equal principal (benjin): the first month pays P/n + P·r, and the interest is P·r·(n+1)/2.
		double result1 = benjin.isChecked() ? daikuan_total / month + daikuan_total * lilv / 12 : getMonthMoney1(lilv, daikuan_total, month);
		// With benjin, 120000 at 4.9% over 120 months starts at 1000 + 490 = 1490 a month and
		// repays 120000 + 490·121/2 = 149645; otherwise the fixed payment times the months.
		double result4 = benjin.isChecked() ? daikuan_total + daikuan_total * lilv / 12 * (month + 1) / 2 : result1 * month;
		double result2 = (result4 - daikuan_total);
		result2 = Math.round((result2 * 100));
		result2 /= 100;
		Intent intent = new Intent(this, MathResultActivity.class);
		// Split on '#' this gives seven pieces: a bare "元", then amount, total repaid and interest
		// each with "元", another bare "元", months with "个月" and the monthly payment with "元".
		intent.putExtra("result", "元#" + df.format(daikuan_total) + "元#" + df.format(result4) + "元#" + df.format(result2) + "元#元#" + month
				+ "个月#" + df.format(result1) + "元");

		startActivity(intent);
	}

	// 月供
	private double getMonthMoney1(double lilv, double daikuan_total, double month) {
		// Annuity formula P·r·(1+r)^n / ((1+r)^n − 1) with r the monthly rate; 100000 at 4.9% over
		// 240 months gives about 654.44. math rejects a zero rate before calling, which would make
		// the denominator 0.
		double lilv_month = lilv / 12;
		double result1 = (daikuan_total * lilv_month * Math.pow((1 + lilv_month), month) / (Math
				.pow((1 + lilv_month), month) - 1));
		return result1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The request code is not checked: 202 carries the term text, and 203 carries the
		// multiplier label and its code. Either may come first; the rate is refilled only once the
		// other is set.
		if (resultCode == 202) {
			anjie2 = data.getStringExtra("anjie");
			anjie2_tv.setText(anjie2);
			if (anjie3type != -1) {
				int anjie2_i = Integer.parseInt(anjie2.replace("年", ""));
				lilv = getlilv(anjie2_i);
				// The double's own text plus "%", so 4.9 shows as "4.9%".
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

	private double getlilv(int i) {
		double zhekou = 0;
		double lilv = 0;
		// Any other code, including -1, leaves the factor at 0 and so the rate at 0.
		switch (anjie3type) {
		case 0:// 基准
			zhekou = 1;
			break;
		case 1:// 1.1倍
			zhekou = 1.1;
			break;
		case 2:// 7折
			zhekou = 0.7;
			break;
		case 3:// 8.5折
			zhekou = 0.85;
			break;
		default:
			break;
		}
		// Other type values, or terms outside 1 to 30, keep the base at 0.
		if (type.equals("1")) {
			if (i == 1) {
				lilv = arr_d_base1[0];
			} else if (i >= 2 && i <= 5) {
				lilv = arr_d_base1[1];
			} else if (i >= 6 && i <= 30) {
				lilv = arr_d_base1[2];
			}
		} else if (type.equals("2")) {
			// For example, type "1" with 1 year and code 2: 4.35 × 0.7 = 3.045, rounded to 3.05.
			if (i >= 1 && i <= 5) {
				lilv = arr_d_base2[0];
			} else if (i >= 6 && i <= 30) {
				lilv = arr_d_base2[1];
			}
		}

		// The exact product, rounded half up to two decimals, so base 4.75 with multiplier 1.1 gives 5.23.
		return BigDecimal.valueOf(lilv).multiply(BigDecimal.valueOf(zhekou)).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

}
