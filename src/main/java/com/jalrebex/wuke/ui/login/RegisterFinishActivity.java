/*
 * Collects the new password twice during registration, checks it, and passes it on with the
 * username to RegisterFinish1Activity. initData reads the "username" and "yaoqing_code" extras
 * from the launching intent. initView wires the next button and the agreement link to the shared
 * onClick. next() runs its checks in a fixed order: first field empty, second field empty,
 * mismatch, then length.
 */
package com.jalrebex.wuke.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ui.BaseActivity;

/**
 * 确认密码
 */
public class RegisterFinishActivity extends BaseActivity {

    private EditText pswView1,pswView2;
    private String username;
    private View xieyi;
    private String yaoqing_code;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_register_finish;
    }



    @Override
    protected void initData() {
        username=getIntent().getStringExtra("username");
        yaoqing_code=getIntent().getStringExtra("yaoqing_code");
    }

    @Override
    protected void initView() {
        setTitleText("设置密码");
        View next = findViewById(R.id.next);
        pswView1 = (EditText) findViewById(R.id.psw1);
        pswView2 = (EditText) findViewById(R.id.psw2);
        xieyi=findViewById(R.id.xieyi);
        next.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        addTextChangLinstener(pswView1,pswView2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next:
                next();
                break;
            case R.id.xieyi:
                Intent intent=new Intent(context, UserXieyiActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void next() {
        String psw1 = pswView1.getText().toString();
        String psw2 = pswView2.getText().toString();
        // Only the first failing check shows a notice. Length is tested on psw1 after equality, so
        // "abc"/"abc" passes the match check and then fails the 6~12 rule.
        if(psw1.isEmpty()){
            setNoticeVisible("新的密码不能为空",pswView1);
        }else if(psw2.isEmpty()){
            setNoticeVisible("确认密码不能为空",pswView2);
        }else if(!psw1.equals(psw2)){
            // No field is passed for a mismatch, since neither box alone is at fault.
            setNoticeVisible("两次输入密码不一致",null);
        }else if(psw1.length()<6||psw1.length()>12){
            setNoticeVisible("密码必须为6~12位",pswView2);
        }else{
            startnetxtActivity(psw1);
        }
    }

    private void startnetxtActivity(String psw1) {
        Intent intent = new Intent(this, RegisterFinish1Activity.class);
        intent.putExtra("username",username);
        intent.putExtra("psw",psw1);
        // The invite code is optional and is forwarded only when the launching intent supplied
        // one.
        if(yaoqing_code!=null){
            intent.putExtra("yaoqing_code",yaoqing_code);
        }
        startActivity(intent);
    }
}
