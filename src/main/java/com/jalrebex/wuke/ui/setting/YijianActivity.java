/*
 * Feedback screen that sends the text the user typed to the server together with the stored login
 * key. Submitting first needs non-empty text and then a non-empty key, and shows a notice dialog
 * for whichever is missing. The reply counts as accepted only when the code is 1 and the data's
 * "list" value prints as "1.0"; then a toast is shown and the screen closes, otherwise the server
 * message appears in the dialog.
 */
package com.jalrebex.wuke.ui.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.loopj.android.http.RequestParams;

/*
 *
 * 意见反馈
 * */
public class YijianActivity extends BaseActivity {

    EditText yijian_edit;//意见内容
    Button yijian_submit;//提交
    TextView title;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_yijian;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        yijian_edit= (EditText) findViewById(R.id.yijian_edit);
        yijian_submit= (Button) findViewById(R.id.yijian_submit);
        title = (TextView) findViewById(R.id.title);

        // The activity is the click listener, and onClick picks out the submit button by its id.
        yijian_submit.setOnClickListener(this);
        title.setText("意见反馈");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.yijian_submit://提交
                String yijian=yijian_edit.getText().toString();
                // The key is read again at each tap, so a login made while this screen is open is
                // used on the next submit.
                String key=loginUtils.getKey(this);

                // Text is checked before the key, so empty text with no login reports the missing
                // text first.
                if (yijian.isEmpty()){
                    noticeDialog.showNotie("请输入");
                }else if (key.isEmpty()){
                    noticeDialog.showNotie("您还没登陆");
                }else {
                    RequestParams params=new RequestParams();
                    params.put("key",key);
                    params.put("suggestion",yijian);
                    RequestUtils.ClientPost(Config.YIJIAN, params, new NetCallBack(context) {
                        @Override
                        public void onMySuccess(int successCode, JSONResultBean resultBean) {
                            // Code 0 shows the server message; a code other than 0 or 1 shows
                            // nothing.
                            if (successCode==0){
                                noticeDialog.showNotie(resultBean.getMsg());
                            }else if (successCode==1){

                                // Compares the printed form of the value, so it matches only when
                                // the value prints exactly as "1.0", not as "1".
                                if (resultBean.getData().get("list").toString().equals("1.0")) {
                                    showToast("意见反馈成功");
                                    finish();
                                    yijian_edit.setText("");
                                }else {
                                    noticeDialog.showNotie(resultBean.getMsg());
                                }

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


                break;
            default:
                break;
        }
    }
}
