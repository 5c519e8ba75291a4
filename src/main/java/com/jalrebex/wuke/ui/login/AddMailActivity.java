/*
 * Takes an email address, checks its format as the user types, and then returns it to the caller
 * or posts it to the server, depending on the "type" extra. CheckTextWatch runs Util.checkMail
 * after each edit, stores the result in isOk and shows or hides the check mark. On failure it
 * loads a fixed format message into the hidden noticeView. commit() relies on isOk rather than
 * checking again. Type 1 returns result code 3 with the address, and type 2 posts it to
 * Config.ADD_MAIL and returns ADDMAIL_CODE.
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
import com.jalrebex.wuke.utils.Util;
import com.loopj.android.http.RequestParams;

public class AddMailActivity extends BaseActivity {

    /**
     * Result code set only when the type 2 request succeeds with code 1.
     */
    public static int ADDMAIL_CODE = 603;//修改邮箱成功

    private EditText mailView;
    private View duihaoView;
    /**
     * Mirrors Util.checkMail for the current text; it stays false until the first edit.
     */
    private boolean isOk = false;//检测邮箱是否成功
    private int type;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_add_mail;
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type",-1);
    }

    @Override
    protected void initView() {
        setTitleText("邮箱");
        mailView = (EditText) findViewById(R.id.mail);
        View commit = findViewById(R.id.commit);
        noticeView = (TextView) findViewById(R.id.notice);
        duihaoView = findViewById(R.id.duihao);
        CheckTextWatch checkTextWatch = new CheckTextWatch();
        commit.setOnClickListener(this);
        mailView.addTextChangedListener(checkTextWatch);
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
     * 提交
     */
    private void commit() {
        String mail = mailView.getText().toString();
        // The empty case gets its own message; any other failure reuses the text the watcher
        // already set.
        if (mail.isEmpty()){
            noticeView.setText("邮箱不能为空");
            noticeView.setVisibility(View.VISIBLE);
        }else if (!isOk){
            noticeView.setVisibility(View.VISIBLE);
        }else {
            back(mail);
        }
    }

    /**
     * 返回
     */
    private void back(String mail) {
        if (type == 1){//返回到注册页
            Intent intent = new Intent();
            intent.putExtra(RegisterFinish1Activity.MAIL,mail);
            // Result code 3 carries the address under RegisterFinish1Activity.MAIL back to the
            // registration screen.
            setResult(3,intent);
            finish();
        }else if (type == 2){
            RequestParams requestParams = new RequestParams();
            requestParams.put("key",loginUtils.getKey(context));
            requestParams.put("email",mail);
            RequestUtils.ClientPost(Config.ADD_MAIL, requestParams, new NetCallBack(context) {
                @Override
                public void onMySuccess(int successCode, JSONResultBean resultBean) {
                    // Success code 1 closes the screen with ADDMAIL_CODE; any other code shows the
                    // server's message.
                    if (successCode == 1){
                        AddMailActivity.this.showToast("添加成功");
                        AddMailActivity.this.setResult(ADDMAIL_CODE);
                        AddMailActivity.this.finish();
                    }else {
                        AddMailActivity.this.showToast(resultBean.getMsg());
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
     * 验证邮箱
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
            // Each edit hides the notice; the error text set below stays hidden until commit()
            // reveals it.
            noticeView.setVisibility(View.INVISIBLE);
            String mail = editable.toString();
            // The same fixed format message is used for every failed check, whatever is wrong with
            // the address.
            boolean checkResult = Util.checkMail(mail);
            if (checkResult){
                isOk = true;
                duihaoView.setVisibility(View.VISIBLE);
            }else {
                isOk = false;
                duihaoView.setVisibility(View.INVISIBLE);
                noticeView.setText("你的邮箱格式输入有误");
            }
        }
    }

}
