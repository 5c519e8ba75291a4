/*
 * Collects the old password, a new password and its confirmation, checks them locally, then posts
 * them with the account name to the password-change endpoint. The account name comes from the
 * "username" intent extra read in initData, and it is sent as the "phone" parameter. Only the next
 * button gets a click listener here. A successful reply closes the screen; a refused one shows the
 * server message and the screen stays open.
 */
package com.jalrebex.wuke.ui.myinfo;

import android.view.View;
import android.widget.EditText;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.loopj.android.http.RequestParams;

/**
 * 修改密码
 */
public class ChangePswActivity extends BaseActivity {
    private EditText pswView1;
    private EditText pswView2;
    private EditText pswView3;
    /**
     * Read once from the launching intent; it is null if the extra was absent.
     */
    private String username;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_change_psw;
    }

    @Override
    protected void initData() {
        username = getIntent().getStringExtra("username");
    }

    @Override
    protected void initView() {
        pswView3 = (EditText) findViewById(R.id.psw3);
        pswView1 = (EditText) findViewById(R.id.psw1);
        pswView2 = (EditText) findViewById(R.id.psw2);
        View next = findViewById(R.id.next);
        next.setOnClickListener(this);
        addTextChangLinstener(pswView1, pswView2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                next();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty old password, empty new
     * password, empty confirmation, then a mismatch. For example, an empty old field with the
     * other two filled reports only the old field. Each empty-field notice passes that field,
     * while the mismatch notice passes null because it concerns two fields.
     */
    private void next() {
        String psw1 = pswView1.getText().toString();
        String psw2 = pswView2.getText().toString();
        String psw3 = pswView3.getText().toString();
        if (psw3.isEmpty()) {
            setNoticeVisible("原来密码不能为空", pswView3);
        } else if (psw1.isEmpty()) {
            setNoticeVisible("新的密码不能为空", pswView1);
        } else if (psw2.isEmpty()) {
            setNoticeVisible("确认密码不能为空", pswView2);
        } else if (!psw1.equals(psw2)) {
            setNoticeVisible("两次输入密码不一致", null);
        } else {
            RequestParams params = new RequestParams();
            params.put("phone", username);
            params.put("password", psw3);
            params.put("newpassword", psw1);
            RequestUtils.ClientPost(Config.CHANGE_PSW, params, new NetCallBack(context) {
                @Override
                public void onMySuccess(int successCode, JSONResultBean jsonResultBean) {
                    // 1 is the only success code; any other code shows the server's message in the
                    // notice instead of a toast.
                    if (successCode == 1) {
                        showToast("密码修改成功");
                        finish();
                    } else {
                        setNoticeVisible(jsonResultBean.getMsg(), null);
                    }
                }

                @Override
                public void onMyStart() {
                }

                // A network failure leaves the screen as it is, with no notice.
                @Override
                public void onMyFailure(Throwable e) {

                }

                @Override
                public void onMyFinish() {
                }
            });
        }
    }

}
