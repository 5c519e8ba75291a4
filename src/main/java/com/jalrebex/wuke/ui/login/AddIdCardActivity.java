/*
 * Takes an ID card number, checks it as the user types, and then returns it to the caller or posts
 * it to the server, depending on the "type" extra. CheckTextWatch runs IDCardUtil.IDCardValidate
 * after each edit and stores the outcome in isOk. It also shows or hides the check mark and loads
 * the error text into noticeView while keeping it hidden. submit() does not check the number
 * again; it reads isOk and only reveals the notice. Both type paths end with result code 2.
 */
package com.jalrebex.wuke.ui.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.utils.IDCardUtil;
import com.loopj.android.http.RequestParams;

public class AddIdCardActivity extends BaseActivity {

    private int type;
    private View duihaoView;
    private EditText idcardView;
    /**
     * Holds the last result from CheckTextWatch; it stays false until some text has been entered.
     */
    private boolean isOk = false;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_add_idcard;
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type",-1);
    }

    @Override
    protected void initView() {
        setTitleText("身份证");
        idcardView = (EditText) findViewById(R.id.idCard);
        View commitView = findViewById(R.id.commit);
        // noticeView is an inherited field. It is assigned here, before the watcher is attached,
        // because both afterTextChanged and submit() write to it.
        noticeView = (TextView) findViewById(R.id.notice);
        duihaoView = findViewById(R.id.duihao);
        CheckTextWatch checkTextWatch = new CheckTextWatch();
        commitView.setOnClickListener(this);
        idcardView.addTextChangedListener(checkTextWatch);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.commit:
                submit();
                break;
        }
    }

    /**
     * 提交
     */
    private void submit() {
        String idcard = idcardView.getText().toString();
        if (idcard.isEmpty()){
            noticeView.setText("身份证号码不能为空");
            noticeView.setVisibility(View.VISIBLE);
        }else if (!isOk){
            noticeView.setVisibility(View.VISIBLE);
        }else {
            back(idcard);
        }
    }

    /**
     * 返回
     */
    private void back(String idcard) {
        if (type == 1){//返回到注册页
            Intent intent = new Intent();
            intent.putExtra(RegisterFinish1Activity.IDCARD,idcard);
            // Result code 2 carries the number under RegisterFinish1Activity.IDCARD. The server
            // path also uses code 2, but with no data.
            setResult(2,intent);
            finish();
        }else if (type == 2){
            RequestParams requestParams = new RequestParams();
            requestParams.put("key",loginUtils.getKey(context));
            requestParams.put("idcard",idcard);
            RequestUtils.ClientPost(Config.ID_CARD, requestParams, new NetCallBack(context) {
                @Override
                public void onMySuccess(int successCode, JSONResultBean resultBean) {
                    // Success code 1 closes the screen; any other code shows the server's message
                    // and keeps the form open for another try.
                    if (successCode == 1){
                        AddIdCardActivity.this.showToast("修改成功");
                        AddIdCardActivity.this.setResult(2);
                        AddIdCardActivity.this.finish();
                    }else {
                        AddIdCardActivity.this.showToast(resultBean.getMsg());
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


    /**
     * 验证身份证号
     */
    class CheckTextWatch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each edit hides any error that was showing; the new message is set below but appears
            // only when the user submits.
            noticeView.setVisibility(View.INVISIBLE);
            String idstr = editable.toString();
            String checkResult = IDCardUtil.IDCardValidate(idstr);
            // An empty result string means the number is valid, which turns isOk on and shows the
            // check mark. Any other string is the error message.
            if (checkResult.equals("")){
                isOk = true;
                duihaoView.setVisibility(View.VISIBLE);
            }else {
                isOk = false;
                duihaoView.setVisibility(View.INVISIBLE);
                noticeView.setText(checkResult);
            }
        }
    }
}
