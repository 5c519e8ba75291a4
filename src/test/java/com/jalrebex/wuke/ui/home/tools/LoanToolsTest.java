/*
 * Drives the loan calculator screens end to end under Robolectric. Each test opens a form from the
 * tools screen and types amounts. It picks the down-payment share, term and rate through picker
 * screens, then presses calculate and reads the result screen. Pickers and the result screen are
 * real activities started by intent, so the helpers take each started intent from the shadow and
 * build that activity. For pickers they also feed the picker's result back to the form. A refused
 * form is checked through its toast and through no screen being started.
 */
package com.jalrebex.wuke.ui.home.tools;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrebex.wuke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Expected figures are worked by hand: monthly = P·r·(1+r)^n / ((1+r)^n − 1), r = yearly rate / 12, to the cent;
 * equal principal (等额本金): first month P/n + P·r, interest P·r·(n+1)/2.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanToolsTest {
    /**
     * Result views in the order assertResult takes the expected figures: price times area, loan
     * amount, total repaid, interest, down payment, months, and the monthly payment (the first
     * month's payment for equal principal).
     */
    private static final int[] RESULT_IDS = {R.id.fangwu_zongjia, R.id.daikuan_zonge, R.id.huankuan_zonge,
            R.id.zhifu_lixi, R.id.shouqi_fukuan, R.id.daikuan_yueshu, R.id.yuejun_huankuan};

    /**
     * Worked example: 10000 × 90 = 900000, and 7成 lends 70% of it, so the loan is 630000 and the
     * down payment 270000. 30 years gives 360 months at 3.25%, so r ≈ 0.0027083 and the level
     * payment is 2741.80, with 987047.93 repaid and 357047.93 interest.
     */
    @Test
    public void byAreaWithHousingFund() throws Exception {
        Activity form = open(open(tools(), R.id.gongjijin), R.id.mianji);
        assertEquals(MianjiActivity.class, form.getClass());
        type(form, R.id.price, "10000");
        type(form, R.id.mianji, "90");
        pick(form, R.id.anjie1, 5, "7成");
        pick(form, R.id.anjie2, 29, "30年");
        // This form shows 0% until a rate option is picked, so the rate only appears after the
        // third pick.
        assertEquals("0%", text(form, R.id.baifen));
        pick(form, R.id.anjie3, 0, "2015年10月24日基准利率");
        assertEquals("3.25%", text(form, R.id.baifen));
        assertResult(form, R.id.benxi, "900000.00元", "630000.00元", "987047.93元", "357047.93元", "270000.00元", "360.0个月", "2741.80元");
    }

    /**
     * By total, so only a loan amount is typed, and the price and down-payment fields show just
     * the unit.
     */
    @Test
    public void byTotalWithBusinessLoan() throws Exception {
        Activity form = open(open(tools(), R.id.bussness), R.id.zonge);
        assertEquals(ZongeActivity.class, form.getClass());
        type(form, R.id.price, "100000");
        pick(form, R.id.anjie3, 0, "2015年10月24日基准利率");
        pick(form, R.id.anjie2, 19, "20年");
        // The rate option was picked before the term, yet the shown rate matches the 20-year term
        // picked last.
        assertEquals("4.9%", text(form, R.id.baifen));
        assertResult(form, R.id.benxi, "元", "100000.00元", "157066.57元", "57066.57元", "元", "240.0个月", "654.44元");
        // Equal principal over 240 months: 100000/240 = 416.67 plus 100000 × 0.049/12 = 408.33
        // gives 825.00 in the first month, and interest is 408.33 × 241/2 = 49204.17.
        assertResult(form, R.id.benjin, "元", "100000.00元", "149204.17元", "49204.17元", "元", "240.0个月", "825.00元");
    }

    /**
     * Worked example: 30004 × 401 = 12031604. Lending 30% gives 3609481.20, leaving 8422122.80
     * down. The first month is 3609481.20/240 + 3609481.20 × 0.049/12 = 15039.51 + 14738.71 =
     * 29778.22. Figures over ten million must still come out as plain digits with two decimals.
     */
    @Test
    public void equalPrincipalByAreaShowsCentsWithoutExponent() throws Exception {
        Activity form = open(open(tools(), R.id.bussness), R.id.mianji);
        type(form, R.id.price, "30004");
        type(form, R.id.mianji, "401");
        pick(form, R.id.anjie1, 1, "3成");
        pick(form, R.id.anjie2, 19, "20年");
        pick(form, R.id.anjie3, 0, "2015年10月24日基准利率");
        assertResult(form, R.id.benjin, "12031604.00元", "3609481.20元", "5385496.35元", "1776015.15元", "8422122.80元", "240.0个月", "29778.22元");
    }

    /**
     * No rate option is picked, yet both parts show a rate once the term is set. The monthly
     * figure is the sum of two level payments, 654.44 + 567.20 = 1221.64, and the total repaid is
     * 157066.57 + 136126.98 = 293193.55.
     */
    @Test
    public void combinedLoanSumsBothParts() throws Exception {
        Activity form = open(tools(), R.id.zuhe);
        type(form, R.id.price1, "100000");
        type(form, R.id.price2, "100000");
        pick(form, R.id.anjie2, 19, "20年");
        assertEquals("4.9%", text(form, R.id.baifen1));
        assertEquals("3.25%", text(form, R.id.baifen2));
        assertResult(form, R.id.benxi, "元", "200000.00元", "293193.55元", "93193.55元", "元", "240.0个月", "1221.64元");
    }

    /**
     * At 1 year the 7折 option gives 4.35% × 0.7 = 3.045, shown as 3.05%, and 2.75% × 0.7 = 1.925,
     * shown as 1.93%. The expected figures use these rounded rates. The first month is 200000/12 =
     * 16666.67 plus 254.17 plus 160.83, which makes 17081.67. Interest is (254.17 + 160.83) × 13/2
     * = 2697.50.
     */
    @Test
    public void combinedLoanTakesTheMultiplierAtEveryTermAndEqualPrincipal() throws Exception {
        Activity form = open(tools(), R.id.zuhe);
        type(form, R.id.price1, "100000");
        type(form, R.id.price2, "100000");
        pick(form, R.id.anjie2, 0, "1年");
        pick(form, R.id.anjie3, 2, "2015年10月24日利率下限（7折）");
        assertEquals("3.05%", text(form, R.id.baifen1));
        assertEquals("1.93%", text(form, R.id.baifen2));
        assertResult(form, R.id.benjin, "元", "200000.00元", "202697.50元", "2697.50元", "元", "12.0个月", "17081.67元");
    }

    /**
     * Three incomplete forms must each show the refusal toast and start nothing: combined with one
     * amount missing, by area with no area typed, and by total with no rate option. In between,
     * the shown rate must follow the term and option. 85折 at 20 years gives 4.9 × 0.85 = 4.165,
     * shown as 4.17%, and re-picking 1 year then 7折 gives 3.05%.
     */
    @Test
    public void incompleteFormsAreRefusedAndRatesFollowTermAndType() throws Exception {
        Activity zuhe = open(tools(), R.id.zuhe);
        type(zuhe, R.id.price1, "100000");
        ((RadioButton) zuhe.findViewById(R.id.benxi)).setChecked(true);
        // Before a term is picked, a calculate tap raises no toast at all, unlike the refusal
        // checked once the term is set.
        zuhe.findViewById(R.id.math).performClick();
        assertNull(ShadowToast.getLatestToast());
        pick(zuhe, R.id.anjie2, 0, "1年");
        assertEquals("4.35%", text(zuhe, R.id.baifen1));
        assertEquals("2.75%", text(zuhe, R.id.baifen2));
        assertRefused(zuhe);

        Activity mianji = open(open(tools(), R.id.bussness), R.id.mianji);
        type(mianji, R.id.price, "10000");
        pick(mianji, R.id.anjie1, 5, "7成");
        pick(mianji, R.id.anjie2, 19, "20年");
        pick(mianji, R.id.anjie3, 3, "2015年10月24日利率下限（85折）");
        assertEquals("4.17%", text(mianji, R.id.baifen));
        ((RadioButton) mianji.findViewById(R.id.benxi)).setChecked(true);
        assertRefused(mianji);

        Activity zonge = open(open(tools(), R.id.bussness), R.id.zonge);
        type(zonge, R.id.price, "100000");
        pick(zonge, R.id.anjie2, 4, "5年");
        ((RadioButton) zonge.findViewById(R.id.benjin)).setChecked(true);
        assertRefused(zonge);
        pick(zonge, R.id.anjie3, 1, "2015年10月24日利率上限（1.1倍）");
        assertEquals("5.23%", text(zonge, R.id.baifen));
        pick(zonge, R.id.anjie2, 0, "1年");
        pick(zonge, R.id.anjie3, 2, "2015年10月24日利率下限（7折）");
        assertEquals("3.05%", text(zonge, R.id.baifen));
    }

    private Activity tools() {
        // setup() takes the tools screen through create, start and resume, so its entries are
        // clickable.
        return Robolectric.buildActivity(DaikuanToolsActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        // The class comes from the started intent's component name, so any screen the app starts
        // can be built. The intent is passed on so its extras reach the new screen.
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Activity open(Activity from, int id) throws Exception {
        // getNextStartedActivity consumes the started intent, so a later call sees only later
        // starts.
        from.findViewById(id).performClick();
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Taps the row that opens a picker, picks its item at position and hands the reply back. */
    private void pick(Activity form, int id, int position, String shown) throws Exception {
        form.findViewById(id).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        // The request intent is kept because the reply must be delivered against this same intent.
        Activity picker = start(request);
        ((ListView) picker.findViewById(R.id.listview)).performItemClick(null, position, position);
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and data to the form as its reply; the form's label
        // must then show the picked item.
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Any id other than anjie1 or anjie2 is checked against the anjie3 label.
        assertEquals(shown, text(form, id == R.id.anjie1 ? R.id.anjie1_tv : id == R.id.anjie2 ? R.id.anjie2_tv : R.id.anjie3_tv));
    }

    private void type(Activity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * figures must hold seven values in RESULT_IDS order, or the loop throws an index error. The
     * given radio button is checked first because it selects which repayment method is computed.
     */
    private void assertResult(Activity form, int repayment, String... figures) throws Exception {
        ((RadioButton) form.findViewById(repayment)).setChecked(true);
        form.findViewById(R.id.math).performClick();
        Activity result = start(shadowOf(form).getNextStartedActivity());
        assertEquals(MathResultActivity.class, result.getClass());
        for (int i = 0; i < RESULT_IDS.length; i++) {
            assertEquals(figures[i], text(result, RESULT_IDS[i]));
        }
    }

    private void assertRefused(Activity form) {
        form.findViewById(R.id.math).performClick();
        // The refusal is only a toast: nothing may be started, which the next line checks.
        assertEquals("请先完整信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        // Clearing the recorded toast keeps a later refusal check from passing on this one.
        ShadowToast.reset();
    }
}
