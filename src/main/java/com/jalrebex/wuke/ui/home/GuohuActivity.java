/*
 * Transfer home screen with a search box and four buttons. Search, place-order and recommend each
 * check the login state first and open LoginActivity instead when the user is not logged in. The
 * procedures button opens DbshouxuActivity without that check. A search starts only when the box
 * is not empty, and passes the typed text as the key extra that GuoHuSearchResultActivity sends to
 * the server.
 */
package com.jalrebex.wuke.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.ui.login.LoginActivity;

/**
 * 过户
 *
 */
public class GuohuActivity extends BaseActivity {

    private EditText keyTextView;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_guohu;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        keyTextView = (EditText) findViewById(R.id.keyText);

        View searchView = findViewById(R.id.search);
        View xiadanView = findViewById(R.id.xiadan);
        View tuijianView = findViewById(R.id.tuijian);
        View shouxuView = findViewById(R.id.shouxu);


        searchView.setOnClickListener(this);
        xiadanView.setOnClickListener(this);
        tuijianView.setOnClickListener(this);
        shouxuView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                // Uses return rather than break, so after the redirect to login the rest of the
                // handler is skipped.
                if (!loginUtils.getisLogined(context)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                String s = keyTextView.getText().toString();
                // An empty box does nothing and shows no message.
                if (!s.equals("")) {
                    Intent intent = new Intent(GuohuActivity.this, GuoHuSearchResultActivity.class);
                    intent.putExtra("key", s);
                    startActivity(intent);
                }
                break;

            case R.id.xiadan:
                if (!loginUtils.getisLogined(context)) {
                    Intent intent1 = new Intent(context, LoginActivity.class);
                    startActivity(intent1);
                    return;
                }

                Intent intent2 = new Intent(GuohuActivity.this, XiadanActicity.class);
                startActivity(intent2);
                break;

            case R.id.tuijian:
                if (!loginUtils.getisLogined(context)) {
                    Intent intent3 = new Intent(context, LoginActivity.class);
                    startActivity(intent3);
                    return;
                }
                Intent intent4 = new Intent(GuohuActivity.this, TuijianActivity.class);
                startActivity(intent4);
                break;


            // No login check is made here; the procedures page opens for any user.
            case R.id.shouxu:
                Intent intent3 = new Intent(this, DbshouxuActivity.class);
                startActivity(intent3);
                break;

            default:
                break;
        }
    }

}
