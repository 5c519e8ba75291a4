/*
 * Profile page for one order taker whose id arrives in the id extra. requestData posts that id
 * with the login key to JIEDANYUAN. On success code 1, the single record under list is stored in
 * map, and setData fills the avatar, name, star rating and labelled text fields from it. Other
 * codes and failures leave the views as they are laid out.
 */
package com.jalrebex.wuke.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.utils.imageUtils.NormalImageLoader;
import com.jalrebex.wuke.view.Circledisplayers.CircleBitmapDisplayer;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

public class JiedanyuanAvtivity extends BaseActivity {
    private String id;
    private NormalImageLoader imageLoader;
    private ImageView head;
    private TextView name;
    private RatingBar ratingBar;
    private TextView phone;
    private TextView id1;
    private TextView yeji;
    private TextView wancheng;
    private TextView jianjie;
    /**
     * Unlike the list screens, the list entry in this response holds one record, not an array.
     */
    private LinkedTreeMap<String, String> map;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_jiedanyuan;
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        setTitleText("个人详情");

        // Avatars are drawn as circles, with head_defult shown as the placeholder image.
        imageLoader = new NormalImageLoader(context, new CircleBitmapDisplayer(), R.drawable.head_defult);
        head = (ImageView) findViewById(R.id.head);
        name = (TextView) findViewById(R.id.name);
        ratingBar = (RatingBar) findViewById(R.id.rating);
        phone = (TextView) findViewById(R.id.phone);
        id1 = (TextView) findViewById(R.id.id);
        yeji = (TextView) findViewById(R.id.yeji);
        wancheng = (TextView) findViewById(R.id.wancheng);
        jianjie = (TextView) findViewById(R.id.jianjie);

        requestData();
    }

    @Override
    public void onClick(View v) {

    }

    private void requestData() {
        RequestParams params = new RequestParams();
        params.put("key", loginUtils.getKey(context));
        params.put("id", id);
        RequestUtils.ClientPost(Config.JIEDANYUAN, params, new NetCallBack(context) {
            @Override
            public void onMyStart() {

            }

            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode == 1) {
                    map = (LinkedTreeMap<String, String>) resultBean.getData().get("list");
                    setData();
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

    private void setData() {
        imageLoader.displayImage(map.get("photo"), head);
        name.setText(map.get("name"));
        // star arrives as a string and is parsed for the rating bar. A missing or non-numeric
        // value makes parseFloat throw.
        ratingBar.setRating(Float.parseFloat(map.get("star")));
        phone.setText("电话：" + map.get("phone"));
        id1.setText("工号：" + map.get("jobnum"));
        yeji.setText("业绩：" + map.get("performance") + "单");
        // Turns a fraction into a whole percent by truncating. For example, "0.856" becomes 85.6,
        // then 85, and is shown as "85%".
        wancheng.setText("完成率：" + (int) (Float.parseFloat(map.get("completionrate")) * 100) + "%");
        jianjie.setText(map.get("content"));
    }
}
