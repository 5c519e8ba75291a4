/*
 * Lets the user rate an order with one to five stars and optional text, then posts the rating.
 * Setup reads the login key and the "id" extra and draws five filled stars. If a key exists, it
 * also fetches the order's contract number and status. Star taps overwrite the shared field num
 * and redraw through star(), and the submit button sends key, id, num and the typed text. Any
 * submit reply with code 1 sets result 501 before closing; any other code closes without setting a
 * result.
 */
package com.jalrebex.wuke.ui.myinfo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * 订单评价
 */
public class OrderCommentActivity extends BaseActivity {
    TextView title;//标题
    TextView order_date;//下单日期
    TextView order_num, order_status;//合同编号，合同状态
    ImageView comment_iamge_1, comment_iamge_2, comment_iamge_3, comment_iamge_4, comment_iamge_5;//五星评价
    EditText comment_content;//评价内容
    Button comment_submit;//提交评价
    /**
     * key comes from loginUtils and id from the launching intent's "id" extra; both are reused
     * unchanged by the data fetch and by the submit request.
     */
    String key, id;
    /**
     * Current rating, 1 to 5. It starts at 5, so a form submitted with no tap sends five stars;
     * each star tap overwrites it.
     */
    int num = 5;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_order_comment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.title);
        order_date = (TextView) findViewById(R.id.order_date);
        order_num = (TextView) findViewById(R.id.order_num);
        order_status = (TextView) findViewById(R.id.order_status);
        comment_iamge_1 = (ImageView) findViewById(R.id.comment_iamge_1);
        comment_iamge_2 = (ImageView) findViewById(R.id.comment_iamge_2);
        comment_iamge_3 = (ImageView) findViewById(R.id.comment_iamge_3);
        comment_iamge_4 = (ImageView) findViewById(R.id.comment_iamge_4);
        comment_iamge_5 = (ImageView) findViewById(R.id.comment_iamge_5);
        comment_content = (EditText) findViewById(R.id.comment_content);
        comment_submit = (Button) findViewById(R.id.comment_submit);
        comment_iamge_1.setOnClickListener(this);
        comment_iamge_2.setOnClickListener(this);
        comment_iamge_3.setOnClickListener(this);
        comment_iamge_4.setOnClickListener(this);
        comment_iamge_5.setOnClickListener(this);
        // All six views route to this activity's onClick, which switches on the view id.
        comment_submit.setOnClickListener(this);
        title.setText("订单评价");
        key = loginUtils.getKey(this);
        id = getIntent().getStringExtra("id");
        // Paints the default five yellow stars before any tap so the images match num from the
        // start.
        star(num);
        // With an empty key no order data is requested, so the contract number and status views
        // are never filled in.
        if (key.isEmpty()) {
            showToast("您还没有登陆");
        } else {
            comment_data(key, id);
        }
    }
    /**
     * Posts key and id to ORDER_COMMENT_DATA. On reply code 1 it fills the contract number and
     * status from the "list" object; any other code only shows the server message.
     */
    private void comment_data(String key, String id) {
        RequestParams params = new RequestParams();
        params.put("key", key);
        params.put("id", id);
        RequestUtils.ClientPost(Config.ORDER_COMMENT_DATA, params, new NetCallBack(OrderCommentActivity.this) {
            @Override
            public void onMyStart() {
            }

            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode == 1) {
                    // "list" is read as a string-keyed map; contract_id is shown as text, and
                    // schedule is turned into text and then parsed to an int before
                    // Util.order_status. For example, schedule 3 is passed as order_status(3).
                    LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) resultBean.getData().get("list");
                    order_num.setText("合同编号：" + data.get("contract_id").toString());
                    order_status.setText("合同状态：" + Util.order_status(Integer.parseInt(data.get("schedule").toString())));
                } else {
                    showToast(resultBean.getMsg());
                }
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
     * Sends the rating to ORDER_COMMENT with key, id and star always present; the reply decides
     * whether a result code is set.
     */
    private void comment(String key, String id, String content, int star) {
        RequestParams params = new RequestParams();
        params.put("key", key);
        params.put("id", id);
        params.put("star", star);
        // Empty text leaves the "content" field out of the request entirely rather than sending an
        // empty value.
        if (!content.isEmpty()) {
            params.put("content", content);
        }
        RequestUtils.ClientPost(Config.ORDER_COMMENT, params, new NetCallBack(OrderCommentActivity.this) {
            @Override
            public void onMyStart() {
            }

            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode == 1) {
                    showToast(resultBean.getMsg());
                    // Only code 1 sets result 501 before closing; the else branch also finishes
                    // but leaves the default result, so the caller can tell the two apart.
                    OrderCommentActivity.this.setResult(501);
                    finish();
                } else {
                    showToast(resultBean.getMsg());
                    finish();
                }
            }

            @Override
            public void onMyFailure(Throwable e) {

            }

            @Override
            public void onMyFinish() {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // A star tap sets num to that star's position and redraws. For example, tapping the third
        // star gives num = 3, with stars 1 to 3 yellow and 4 to 5 plain.
        switch (v.getId()) {
            case R.id.comment_iamge_1:
                num = 1;
                star(num);
                break;
            case R.id.comment_iamge_2:
                num = 2;
                star(num);
                break;
            case R.id.comment_iamge_3:
                num = 3;
                star(num);
                break;
            case R.id.comment_iamge_4:
                num = 4;
                star(num);
                break;
            case R.id.comment_iamge_5:
                num = 5;
                star(num);
                break;
            case R.id.comment_submit:
                // The rating sent is whatever num holds at the moment of the tap, which is 5 if no
                // star was touched.
                String content = comment_content.getText().toString();
                comment(key, id, content, num);
                break;
        }
    }

    /**
     * Sets stars 1 through num to yellow_star and the rest to star. A value outside 1 to 5 matches
     * no case and leaves every image as it was.
     */
    private void star(int num) {
        switch (num) {
            case 1:
                comment_iamge_1.setImageResource(R.drawable.yellow_star);
                comment_iamge_2.setImageResource(R.drawable.star);
                comment_iamge_3.setImageResource(R.drawable.star);
                comment_iamge_4.setImageResource(R.drawable.star);
                comment_iamge_5.setImageResource(R.drawable.star);
                break;
            case 2:
                comment_iamge_1.setImageResource(R.drawable.yellow_star);
                comment_iamge_2.setImageResource(R.drawable.yellow_star);
                comment_iamge_3.setImageResource(R.drawable.star);
                comment_iamge_4.setImageResource(R.drawable.star);
                comment_iamge_5.setImageResource(R.drawable.star);
                break;
            case 3:
                comment_iamge_1.setImageResource(R.drawable.yellow_star);
                comment_iamge_2.setImageResource(R.drawable.yellow_star);
                comment_iamge_3.setImageResource(R.drawable.yellow_star);
                comment_iamge_4.setImageResource(R.drawable.star);
                comment_iamge_5.setImageResource(R.drawable.star);
                break;
            case 4:
                comment_iamge_1.setImageResource(R.drawable.yellow_star);
                comment_iamge_2.setImageResource(R.drawable.yellow_star);
                comment_iamge_3.setImageResource(R.drawable.yellow_star);
                comment_iamge_4.setImageResource(R.drawable.yellow_star);
                comment_iamge_5.setImageResource(R.drawable.star);
                break;
            case 5:
                comment_iamge_1.setImageResource(R.drawable.yellow_star);
                comment_iamge_2.setImageResource(R.drawable.yellow_star);
                comment_iamge_3.setImageResource(R.drawable.yellow_star);
                comment_iamge_4.setImageResource(R.drawable.yellow_star);
                comment_iamge_5.setImageResource(R.drawable.yellow_star);
                break;

        }
    }
}
