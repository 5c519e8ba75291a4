/*
 * Shows one post in detail. The "id" extra is posted to `Config.TIEZI_DETIAL`. Only code 1 is
 * acted on: the `list` entry of the data is read as a single string map and written into the
 * header, author and content views. Other codes and failures leave the views as the layout drew
 * them.
 */
package com.jalrebex.wuke.ui.myHome;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.utils.Util;
import com.jalrebex.wuke.utils.imageUtils.NormalImageLoader;
import com.jalrebex.wuke.view.Circledisplayers.CircleBitmapDisplayer;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

public class TieziDetailActivity extends BaseActivity {
    private String id;
    private TextView typeView, titleView, timeView;
    private ImageView headView;
    private TextView nameView, phoneNumView, cityView, contentView;
    private NormalImageLoader mImageLoader;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_tiezi_detail;
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        setTitleText("帖子详情");
        // Draws the avatar through `CircleBitmapDisplayer`, with `R.drawable.head_defult` as the
        // loader's drawable argument.
        mImageLoader = new NormalImageLoader(context, new CircleBitmapDisplayer(), R.drawable.head_defult);
        typeView = (TextView) findViewById(R.id.type);
        titleView = (TextView) findViewById(R.id.tiezititle);
        timeView = (TextView) findViewById(R.id.time);
        headView = (ImageView) findViewById(R.id.head);
        nameView = (TextView) findViewById(R.id.name);
        phoneNumView = (TextView) findViewById(R.id.phoneNum);
        cityView = (TextView) findViewById(R.id.city);
        contentView = (TextView) findViewById(R.id.content);
        // Runs after every view is bound, because `setData` writes into all of them.
        requestData();
    }

    private void requestData() {
        RequestUtils.ClientPost(Config.TIEZI_DETIAL, new RequestParams("id", id), new NetCallBack(context) {
            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode == 1) {
                    // Here `list` is a single object, not the array that `MyFabuActivity` reads
                    // under the same key.
                    LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) resultBean.getData().get("list");
                    setData(map);
                }
            }

            @Override
            public void onMyFailure(Throwable error) {

            }

            @Override
            public void onMyStart() {


            }

            @Override
            public void onMyFinish() {

            }
        });


    }

    /**
     * Reads eight keys from the map. A missing key yields null for that field.
     */
    private void setData(LinkedTreeMap<String, String> map) {
        String face = map.get("face");
        String type = map.get("type_name");
        String title = map.get("title");
        String add_time = map.get("add_time");
        String nickname = map.get("nickname");
        // The phone line shows the post's `user_name` value.
        String phoneNum = map.get("user_name");
        String city = map.get("city");
        String content = map.get("content");
        mImageLoader.displayImage(face, headView);
        typeView.setText(type);
        titleView.setText(title);
        // `add_time` goes through `Util.timeMillis2Data1` rather than being shown raw.
        timeView.setText(Util.timeMillis2Data1(add_time));
        nameView.setText(nickname);
        phoneNumView.setText(phoneNum);
        cityView.setText(city);
        // Four leading spaces indent the first line of the content text.
        contentView.setText("    " + content);
    }

    @Override
    public void onClick(View v) {

    }
}
