/*
 * Computes a combined loan of two parts that share one term and one repayment method but take
 * their rates from separate tables. The term and multiplier come back from picker screens, and
 * onActivityResult then fills baifen1 from getlilv1 and baifen2 from getlilv2. On the compute
 * button, math reads both amounts and rates and runs the same installment math on each part. It
 * sums amounts, totals, interest and monthly payments, and sends them as one '#'-joined string to
 * MathResultActivity.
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
 * Picker results are kept in fields, so the two pickers can be used in either order.
 */
public class ZuheActivity extends BaseActivity {

	private TextView anjie2_tv;
	private TextView anjie3_tv;
	private String anjie2 = "";
	/**
	 * Has no initializer, so it starts at 0, the base code: picking a term first fills both rates
	 * at factor 1 without waiting for the multiplier picker.
	 */
	private int anjie3type;
	private RadioButton benjin;
	private RadioButton benxi;
	private TextView baifen1;
	/**
	 * Part 1 rate: a percent after a pick, a fraction after math runs.
	 */
	private double lilv1;
	private TextView baifen2;
	/**
	 * Part 2 rate, held the same way as lilv1.
	 */
	private double lilv2;
	/**
	 * Part 1 amount, paired with baifen1; priceView2 pairs with baifen2.
	 */
	private EditText priceView1;
	private EditText priceView2;
	
	private double[] arr_d_base1;
	private double[] arr_d_base2;
	private DecimalFormat df;

	@Override
	protected int mSetContentView() {
		return R.layout.activity_zuhe;
	}

	@Override
	protected void initData() {
		// Part 1 bands: 1 year, 2 to 5, 6 to 30; part 2 bands: 1 to 5, 6 to 30.
		arr_d_base1 = new double[] { 4.35, 4.75, 4.9 };
		arr_d_base2 = new double[] { 2.75, 3.25 };
		// Two decimals, half up, for every amount in the result text.
		df = new DecimalFormat("###.00");
		df.setRoundingMode(RoundingMode.HALF_UP);
	}

	@Override
	protected void initView() {
		setTitleText("计算");
		priceView1 = (EditText) findViewById(R.id.price1);
		priceView2 = (EditText) findViewById(R.id.price2);
		// Whole-number input for both amounts.
		priceView1.setInputType(InputType.TYPE_CLASS_NUMBER);
		priceView2.setInputType(InputType.TYPE_CLASS_NUMBER);
		View anjiev2 = findViewById(R.id.anjie2);
		View anjiev3 = findViewById(R.id.anjie3);
		anjie2_tv = (TextView) findViewById(R.id.anjie2_tv);
		anjie3_tv = (TextView) findViewById(R.id.anjie3_tv);
		benjin = (RadioButton) findViewById(R.id.benjin);
		benxi = (RadioButton) findViewById(R.id.benxi);
		baifen1 = (TextView) findViewById(R.id.baifen1);
		baifen2 = (TextView) findViewById(R.id.baifen2);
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
			// Both pickers use request code 200; results are told apart by result code.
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
		String lilvstr1 = baifen1.getText().toString();
		String lilvstr2 = baifen2.getText().toString();
		String pricestr1 = priceView1.getText().toString();
		String pricestr2 = priceView2.getText().toString();
		String anjie2_str = anjie2_tv.getText().toString();

		// A rate box showing only "%" holds no number yet, so return quietly instead of parsing
		// it.
		if (lilvstr1.equals("%") || lilvstr2.equals("%")) {
			return;
		}

		lilv1 = Double.parseDouble(lilvstr1.replace("%", ""));
		lilv2 = Double.parseDouble(lilvstr2.replace("%", ""));
		// Percent to fraction: "3.25%" becomes 0.0325.
		lilv1 /= 100;
		lilv2 /= 100;
		// Both amounts must be filled and both rates nonzero; a rate is 0 when the term lies
		// outside 1 to 30 or the code outside 0 to 3.
		if (pricestr1.equals("") || pricestr2.equals("") || lilv1 == 0 || lilv2 == 0
				|| (!benjin.isChecked() && !benxi.isChecked())) {
			showToast("请先完整信息");
			return;
		}
		// One term in months for both parts, e.g. "30年" gives 360.0.
		double month = Double.parseDouble(anjie2_str.replace("年", "")) * 12;

		double daikuan_total1 = Double.parseDouble(pricestr1);
		// Each part is computed on its own, and its interest is rounded to cents before the parts
		// are summed. Equal principal (benjin): the first month pays P/n + P·r, the interest is P·r·(n+1)/2.
		double result11 = benjin.isChecked() ? daikuan_total1 / month + daikuan_total1 * lilv1 / 12 : getMonthMoney1(lilv1, daikuan_total1, month);
		// Example, equal principal: 120000 at 4.9% over 120 months starts at 1490 a month and
		// repays 149645.
		double result41 = benjin.isChecked() ? daikuan_total1 + daikuan_total1 * lilv1 / 12 * (month + 1) / 2 : result11 * month;
		double result21 = (result41 - daikuan_total1);
		result21 = Math.round((result21 * 100));
		result21 /= 100;

		double daikuan_total2 = Double.parseDouble(pricestr2);
		// Part 2 repeats the steps with its own amount and rate.
		double result12 = benjin.isChecked() ? daikuan_total2 / month + daikuan_total2 * lilv2 / 12 : getMonthMoney1(lilv2, daikuan_total2, month);
		double result42 = benjin.isChecked() ? daikuan_total2 + daikuan_total2 * lilv2 / 12 * (month + 1) / 2 : result12 * month;
		double result22 = (result42 - daikuan_total2);
		result22 = Math.round((result22 * 100));
		result22 /= 100;

		// The total repaid is summed unrounded and the interest from the two rounded figures; df
		// rounds both when formatting.
		double daikuan_total =daikuan_total1+daikuan_total2;
		double result4 = result41 + result42;
		double result2 = result21+ result22;
		// With benjin this is the sum of both first-month payments, otherwise of both fixed
		// payments.
		String result1 = df.format(result11+ result12);

		Intent intent = new Intent(this, MathResultActivity.class);
		// Same seven-piece '#' layout as the single-loan screen; result1 is already formatted
		// here.
		intent.putExtra("result", "元#" + df.format(daikuan_total) + "元#" + df.format(result4) + "元#" + df.format(result2) + "元#元#" + month
				+ "个月#" + result1 + "元");
		startActivity(intent);
	}

	// 月供
	private double getMonthMoney1(double lilv, double daikuan_total, double month) {
		// Annuity formula P·r·(1+r)^n / ((1+r)^n − 1), r monthly; 200000 at 3.25% over 360 months
		// gives about 870.41. A zero rate is rejected in math before this runs.
		double lilv_month = lilv / 12;
		double result1 = (daikuan_total * lilv_month * Math.pow((1 + lilv_month), month) / (Math
				.pow((1 + lilv_month), month) - 1));
		return result1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The request code is not checked: 202 carries the term text, and 203 carries the
		// multiplier label and its code.
		if (resultCode == 202) {
			anjie2 = data.getStringExtra("anjie");
			anjie2_tv.setText(anjie2);
			// Since anjie3type starts at 0, this passes on the very first term pick.
			if (anjie3type != -1) {
				int anjie2_i = Integer.parseInt(anjie2.replace("年", ""));
				lilv1 = getlilv1(anjie2_i);
				baifen1.setText(lilv1 + "%");
				
				// Part 2 takes its rate from the same term and factor.
				lilv2 = getlilv2(anjie2_i);
				baifen2.setText(lilv2 + "%");
			}
		} else if (resultCode == 203) {
			String anjie3 = data.getStringExtra("anjie");
			anjie3type = data.getIntExtra("anjietype", -1);
			anjie3_tv.setText(anjie3);
			// After a multiplier pick, rates are refilled only if a term is already stored.
			if (!anjie2.equals("")) {
				int anjie2_i = Integer.parseInt(anjie2.replace("年", ""));
				lilv1 = getlilv1(anjie2_i);
				baifen1.setText(lilv1 + "%");
				
				lilv2 = getlilv2(anjie2_i);
				baifen2.setText(lilv2 + "%");
			}
		}
	}
	
	
	/**
	 * Part 1 rate from arr_d_base1 by term band times the factor; terms outside 1 to 30 give 0.
	 * Example: 3 years with code 3 gives 4.75 × 0.85 = 4.0375, rounded to 4.04.
	 */
	private double getlilv1(int i) {
		double zhekou = 0;
		double lilv = 0;
		// Codes outside 0 to 3 leave the factor at 0, so the rate is 0 and math rejects it.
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
		// Every term takes the multiplier, the exact product rounded half up to two decimals.
		if (i == 1) {
			lilv = BigDecimal.valueOf(arr_d_base1[0]).multiply(BigDecimal.valueOf(zhekou)).setScale(2, RoundingMode.HALF_UP).doubleValue();
		} else {
			if (i >= 2 && i <= 5) {
				lilv = arr_d_base1[1];
			} else if (i >= 6 && i <= 30) {
				lilv = arr_d_base1[2];
			}
			lilv = BigDecimal.valueOf(lilv).multiply(BigDecimal.valueOf(zhekou)).setScale(2, RoundingMode.HALF_UP).doubleValue();
		}

		return lilv;
	}
	/**
	 * Part 2 rate from arr_d_base2: 1 to 5 years use the first base, 6 to 30 the second, others 0.
	 * Example: 10 years with code 2 gives 3.25 × 0.7 = 2.275, rounded to 2.28.
	 */
	private double getlilv2(int i) {
		double zhekou = 0;
		double lilv = 0;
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
		// Every term takes the multiplier, the exact product rounded half up to two decimals.
		if (i >= 1 && i <= 5) {
			lilv = BigDecimal.valueOf(arr_d_base2[0]).multiply(BigDecimal.valueOf(zhekou)).setScale(2, RoundingMode.HALF_UP).doubleValue();
		} else {
			if (i >= 6 && i <= 30) {
				lilv = arr_d_base2[1];
			}
			// A term outside 6 to 30 keeps the base at 0 here, so the product is 0.
			lilv = BigDecimal.valueOf(lilv).multiply(BigDecimal.valueOf(zhekou)).setScale(2, RoundingMode.HALF_UP).doubleValue();
		}

		return lilv;
	}

}
