/*
 * "My" tab showing the user's avatar and nickname. When logged in, these come from Config.MY_INFO,
 * requested with the login key. When logged out, a default image and "昵称" are shown. Every click
 * opens LoginActivity for logged-out users. Logged-in users go to the profile, order, integral,
 * posts or invitation screens. The profile screen uses request code 500, and its return reruns
 * loadData to refresh the header.
 */
package com.jalrebex.wuke.ui.main;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.login.LoginActivity;
import com.jalrebex.wuke.ui.myHome.MyFabuActivity;
import com.jalrebex.wuke.ui.myinfo.IntegralActivity;
import com.jalrebex.wuke.ui.myinfo.InvitationFriendsActivity;
import com.jalrebex.wuke.ui.myinfo.MyInfoActivity;
import com.jalrebex.wuke.ui.myinfo.MyOrderActivity;
import com.jalrebex.wuke.utils.imageUtils.CacheSDImageLoader;
import com.jalrebex.wuke.view.Circledisplayers.CircleBitmapDisplayer;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

/**
 * 我的页面
 */
public class MyHomeFragment extends BaseFragment {

    private ImageView headView;
    private CacheSDImageLoader headImageLoader;
    private TextView nameView;
    private View fabuView;
    private RelativeLayout order,jifen,yaoqing;

    @Override
    public View creatView(LayoutInflater inflater) {
        // One loader is created per view build and used only to show the avatar, with a
        // CircleBitmapDisplayer.
        headImageLoader = new CacheSDImageLoader(ctx, new CircleBitmapDisplayer());
        View linearLayout = inflater.inflate(R.layout.fragment_myhome, null, false);

        headView = (ImageView) linearLayout.findViewById(R.id.head_img);
        nameView = (TextView) linearLayout.findViewById(R.id.name);
        fabuView = linearLayout.findViewById(R.id.fabu);

        order = (RelativeLayout) linearLayout.findViewById(R.id.order);
        jifen = (RelativeLayout) linearLayout.findViewById(R.id.jifen);
        yaoqing = (RelativeLayout) linearLayout.findViewById(R.id.yaoqing);
        order.setOnClickListener(this);
        jifen.setOnClickListener(this);
        headView.setOnClickListener(this);
        fabuView.setOnClickListener(this);
        yaoqing.setOnClickListener(this);


        return linearLayout;
    }

    @Override
    protected void loadData() {
        boolean logined = loginUtils.getisLogined(ctx);
        // The header shows defaults immediately when logged out and waits for the network only
        // when logged in.
        if (logined) {
            requestData();
        } else {
            headView.setImageResource(R.drawable.head_defult);
            nameView.setText("昵称");
        }
    }

    private void requestData() {
        RequestParams params = new RequestParams("key", loginUtils.getKey(ctx));
        RequestUtils.ClientPost(Config.MY_INFO, params, new NetCallBack(ctx) {
            @Override
            public void onMyStart() {

            }

            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode == 1) {
                    LinkedTreeMap<String, Object> listMap = (LinkedTreeMap<String, Object>) resultBean.getData().get("list");
                    // toString assumes "face" is present in the response. An empty string falls
                    // back to the default avatar.
                    String head_img_url = listMap.get("face").toString();
                    if(head_img_url.isEmpty()){
                        headView.setImageResource(R.drawable.head_defult);
                    }else{
                        headImageLoader.displayImage(head_img_url, headView);//加载头像
                    }

                    String nickname = listMap.get("nickname").toString();
                    // An empty nickname falls back to the placeholder "昵称", the same one shown
                    // when logged out.
                    nameView.setText(nickname.isEmpty() ? "昵称" : nickname);

                }else{
                    // Any code other than 1 shows the server's message as a long toast and leaves
                    // the header unchanged.
                    Toast.makeText(ctx,resultBean.getMsg(),Toast.LENGTH_LONG).show();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Comes from the avatar click. resultCode is ignored, so the header reloads each time
            // the profile screen closes.
            case 500:
                loadData();//刷新头像
                break;
        }

    }

    @Override
    protected void mOnClick(View v) {



        // The login check comes before the switch, so every clickable view leads to LoginActivity
        // when logged out.
        if (!loginUtils.getisLogined(ctx)) {
            Intent intent = new Intent(ctx, LoginActivity.class);
            startActivity(intent);
        } else {
            switch (v.getId()) {
                case R.id.head_img:
                    Intent intent1;
                    if (loginUtils.getisLogined(ctx)) {
                        intent1 = new Intent(ctx, MyInfoActivity.class);
                    }else{
                        intent1 = new Intent(ctx, LoginActivity.class);
                    }
                    // Request code 500 is what onActivityResult uses to reload the avatar and
                    // nickname.
                    startActivityForResult(intent1, 500);
                    break;
                case R.id.order://订单
                    Intent order = new Intent(ctx, MyOrderActivity.class);
                    startActivity(order);
                    break;

                case R.id.jifen://积分
                    Intent integral = new Intent(ctx, IntegralActivity.class);
                    startActivity(integral);
                    break;
                case R.id.fabu:
                    Intent fabu = new Intent(ctx, MyFabuActivity.class);
                    startActivity(fabu);
                    break;
                case R.id.yaoqing:
                    Intent friend = new Intent(ctx, InvitationFriendsActivity.class);
                    startActivity(friend);
                    break;
            }
        }

    }
}
