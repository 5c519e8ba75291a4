/*
 * Collects a bank name, an optional branch address, a card number and the holder's name, checks
 * them, and then either hands them back to the calling screen or sends them to the server. The
 * "type" extra read in initData picks the path. commit() checks the required fields in a fixed
 * order and then runs BankIDCheck.luhmCheck on the card number. back() uses type 1 to return the
 * data with result code 1 and type 2 to post it to Config.ADD_BANK. With any other type, nothing
 * happens after the checks pass.
 */
package com.jalrebex.wuke.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.utils.BankIDCheck;
import com.loopj.android.http.RequestParams;

public class AddBankActivity extends BaseActivity {

    /**
     * Result code set only on the type 2 path, after the server answers with success code 1.
     */
    public static int CHANGBANK_CODE = 601;//修改银行卡成功

    /**
     * 1 means return the data to the registration screen and 2 means post it to the server; it is
     * -1 when the extra is missing.
     */
    private int type;
    private EditText bankNameView,bankAddressView,bankNumView;
    private EditText peoplenameView;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_add_bank;
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", -1);
    }

    @Override
    protected void initView() {
        setTitleText("银行卡");
        bankNameView = (EditText) findViewById(R.id.bankName);
        bankAddressView = (EditText) findViewById(R.id.bankAddress);
        bankNumView = (EditText) findViewById(R.id.bankNum);
        peoplenameView = (EditText) findViewById(R.id.peoplename);
        View commit = findViewById(R.id.commit);
        commit.setOnClickListener(this);
        // The branch address field is left out here, as it is optional everywhere in this class.
        addTextChangLinstener(bankNameView,bankNumView,peoplenameView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.commit:
                commit();
                break;
        }
    }

    /**
     * 点击提交
     */
    private void commit() {
        String bankName = bankNameView.getText().toString();
        String bankAddress = bankAddressView.getText().toString();
        String bankNum = bankNumView.getText().toString();
        String  peoplename= peoplenameView.getText().toString();
        // Only the first empty field is reported; an empty branch address is never an error.
        if (bankName.isEmpty()){
            setNoticeVisible("银行名称不能为空",bankNameView);
        } else if (bankNum.isEmpty()){
            setNoticeVisible("银行卡号不能为空",bankNumView);
        } else if (peoplename.isEmpty()) {
            setNoticeVisible("户主姓名不能为空",peoplenameView);
        }else {
            // luhmCheck must return the literal string "true" to pass; any other string is shown
            // as the error text on the card number field.
            String checkResult = BankIDCheck.luhmCheck(bankNum);
            if (!checkResult.equals("true")){
                setNoticeVisible(checkResult,bankNumView);
            }else {
                back(bankName,bankNum,bankAddress,peoplename);
            }

        }
    }

    /**
     * 返回
     */
    private void back(String bankName, String bankNum, String bankAddress,String peoplename) {
        // For type 1 the holder name is checked but not put in the result; only the type 2 request
        // sends it.
        if (type == 1){//返回到注册页
            Intent intent = new Intent();
            intent.putExtra(RegisterFinish1Activity.BANK_NAME,bankName);
            intent.putExtra(RegisterFinish1Activity.BANK_NUM,bankNum);
            // The address extra is added only when it is non-empty, so the receiver sees no extra
            // rather than "".
            if (!bankAddress.isEmpty()) {
                intent.putExtra(RegisterFinish1Activity.BANK_ADDRESS, bankAddress);
            }
            setResult(1, intent);
            finish();
        }else if (type == 2){//修改银行卡
            RequestParams requestParams = new RequestParams();
            // The session key from loginUtils goes with the card fields; branch_name is added only
            // when non-empty, as in the type 1 path.
            requestParams.put("key",loginUtils.getKey(context));
            requestParams.put("bank_name",bankName);
            requestParams.put("bankcard",bankNum);
            requestParams.put("name",peoplename);
            if (!bankAddress.isEmpty()){
                requestParams.put("branch_name",bankAddress);
            }
            RequestUtils.ClientPost(Config.ADD_BANK, requestParams, new NetCallBack(context) {
                @Override
                public void onMySuccess(int successCode, JSONResultBean resultBean) {
                    // Success code 1 closes the screen with CHANGBANK_CODE; any other code shows
                    // the server's message and keeps the form open.
                    if (successCode == 1){
                        AddBankActivity.this.showToast("添加成功");
                        AddBankActivity.this.setResult(CHANGBANK_CODE);
                        AddBankActivity.this.finish();
                    }else {
                        AddBankActivity.this.showToast(resultBean.getMsg());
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
    }

}
