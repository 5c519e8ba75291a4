/*
 * Base for the app's activities. onCreate wires up shared helpers, sets the layout a subclass
 * returns from mSetContentView, then calls initData and initView in that order. It also offers a
 * reused toast, a title setter and a notice line. setNoticeVisible relies on the MyTextWatch that
 * addTextChangLinstener attaches to the input views.
 */
package com.jalrebex.wuke.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrebex.wuke.MyApplication;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.utils.LoginUtils;
import com.jalrebex.wuke.utils.MyTextWatch;
import com.jalrebex.wuke.utils.imageUtils.CacheSDImageLoader;
import com.jalrebex.wuke.view.NoticeDialog;

/**
 * Activity基类
 *
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    public Context context;
    public CacheSDImageLoader imageLoader;


    public LoginUtils loginUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Helpers are built before setContentView so that subclass hooks can use context,
        // imageLoader, loginUtils and noticeDialog.
        context = this;
        imageLoader = new CacheSDImageLoader(this);
        loginUtils = MyApplication.getInstance().getLoginUtils();
        noticeDialog=new NoticeDialog(context);
        int  layoutId = mSetContentView();
        // The layout is set before initData and initView, so both may call findViewById; initData
        // runs first, which lets initView read the data it prepared.
        setContentView(layoutId);
        initData();
        initView();


    }

    protected abstract int mSetContentView();
    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 返回按钮
     * @param view
     */
    public void onBackClick(View view) {
        // Its public (View) signature fits an android:onClick binding in a layout.
        finish();
    }

    Toast toast;
    public  void showToast(String str) {
        // A single Toast is reused, so quick successive calls replace the shown text instead of
        // queuing new toasts.
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        }else {
            toast.setText(str);
        }
        toast.show();
    }
    public NoticeDialog noticeDialog;
    public void setTitleText(String title){
            // The current layout must contain R.id.title.
            TextView titleView=(TextView) findViewById(R.id.title);
        titleView.setText(title);
    }
    public MyTextWatch textWatch;
    public TextView noticeView;
    public void setNoticeVisible(String notice,EditText editView) {
        if (noticeView == null) {
            noticeView = (TextView) findViewById(R.id.notice);
        }
        // A null notice changes nothing; an empty one shows the notice view with its previous
        // text.
        if (notice != null) {
            if (!notice.isEmpty()) {
                noticeView.setText(notice);
            }
            noticeView.setVisibility(View.VISIBLE);
            if (editView==null){
                // Requires addTextChangLinstener to have run first, since textWatch is only
                // assigned there.
                textWatch.setAlltype(true);
            }else {
                textWatch.setAlltype(false);
                textWatch.setTypeBefore(editView);
            }
        }
    }
    public void addTextChangLinstener(TextView... editViews) {
        if (noticeView == null) {
            noticeView = (TextView) findViewById(R.id.notice);
        }
         textWatch = new MyTextWatch(noticeView,editViews);
        for (int i = 0; i < editViews.length; i++) {
            editViews[i].addTextChangedListener(textWatch);
        }
    }

}
