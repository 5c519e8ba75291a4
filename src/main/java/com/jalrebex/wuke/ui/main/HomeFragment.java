/*
 * Home tab. creatView inflates the layout and sends clicks from the city, messages, tools,
 * transfer and share views to mOnClick. loadData shows the city saved under "select_city" and
 * loads the banner list from Config.HOME_PICS into a ViewPagerHolder. City selection returns with
 * request code 10, which rereads the saved city. onResume refreshes the red message dot from
 * Config.MESS_STATE for logged-in users.
 */
package com.jalrebex.wuke.ui.main;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.home.CitySelectActivity;
import com.jalrebex.wuke.ui.home.GuohuActivity;
import com.jalrebex.wuke.ui.home.MessActivity;
import com.jalrebex.wuke.ui.home.WukeShareActivity;
import com.jalrebex.wuke.ui.home.tools.DaikuanToolsActivity;
import com.jalrebex.wuke.ui.login.LoginActivity;
import com.jalrebex.wuke.utils.SharedPreferencesUtil;
import com.jalrebex.wuke.view.ViewPagerHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * HomeFragment
 */
public class HomeFragment extends BaseFragment {

    private LinearLayout viewpager_parent;
    private ImageView redIco;
    private TextView cityView;


    @Override
    public View creatView(LayoutInflater inflater) {
        // The view is inflated without attaching to a parent, because the fragment framework
        // attaches the returned view itself.
        View linearLayout = inflater.inflate(R.layout.fragment_home, null, false);

        View messLayout = linearLayout.findViewById(R.id.mess_rl);
        View managView = linearLayout.findViewById(R.id.gongju);
        View guohuView = linearLayout.findViewById(R.id.guohu);
        View share = linearLayout.findViewById(R.id.share);
        cityView = (TextView) linearLayout.findViewById(R.id.city);
        viewpager_parent = (LinearLayout) linearLayout.findViewById(R.id.viewpager_parent);
        redIco = (ImageView) linearLayout.findViewById(R.id.mess_redico);

        managView.setOnClickListener(this);
        messLayout.setOnClickListener(this);
        guohuView.setOnClickListener(this);
        share.setOnClickListener(this);
        cityView.setOnClickListener(this);
        return linearLayout;
    }


    @Override
    protected void loadData() {
        // Shows "城市" until a city has been saved. The cast assumes any stored value is a String.
        String localCity = (String) SharedPreferencesUtil.getData(ctx, "select_city", "城市");
        cityView.setText(localCity);
        RequestUtils.ClientGet(Config.HOME_PICS, new NetCallBack(ctx) {
            @Override
            public void onMyStart() {

            }

            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                // Only code 1 updates the banner. Other codes and failures leave the pager area
                // empty.
                if (successCode == 1) {
                    // Expects data.list.banner. Gson yields LinkedTreeMap for JSON objects parsed
                    // without a target type, so these casts depend on that shape.
                    LinkedTreeMap listMap = (LinkedTreeMap) resultBean.getData().get("list");
                    ArrayList<LinkedTreeMap<String, String>> banner = (ArrayList<LinkedTreeMap<String, String>>) listMap.get("banner");
                    setData(banner);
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

    /**
     * Splits each banner entry into its "picture" and "url" values at the same index. The i-th
     * image therefore pairs with the i-th link: two entries give [p0, p1] and [u0, u1]. An empty
     * banner gives two empty lists.
     */
    private void setData(ArrayList<LinkedTreeMap<String, String>> banner) {
        List<String> picurls = new ArrayList<String>();
        List<String> turn_url = new ArrayList<String>();
        for (int i = 0; i < banner.size(); i++) {
            LinkedTreeMap<String, String> stringStringLinkedTreeMap = banner.get(i);
            String picture = stringStringLinkedTreeMap.get("picture");
            String url = stringStringLinkedTreeMap.get("url");
            picurls.add(picture);
            turn_url.add(url);
        }
        // A new holder is built on each load and attached to viewpager_parent.
        ViewPagerHolder holder = new ViewPagerHolder(ctx, picurls);
        holder.setTurnUrl(turn_url);
        holder.setParent(viewpager_parent);
    }


    @Override
    protected void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.city:
                Intent intent1 = new Intent(ctx, CitySelectActivity.class);
                // Request code 10 is what onActivityResult uses to reread the chosen city.
                startActivityForResult(intent1, 10);
                break;
            case R.id.mess_rl:
                // The message list needs a login. Logged-out users are sent to LoginActivity
                // instead.
                if (!loginUtils.getisLogined(ctx)) {
                    Intent intent = new Intent(ctx, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent2 = new Intent(ctx, MessActivity.class);
                    startActivityForResult(intent2,11);
                }
                break;
            case R.id.gongju:
                Intent intent4 = new Intent(ctx, DaikuanToolsActivity.class);
                startActivity(intent4);
                break;
            case R.id.guohu:
                Intent intent3 = new Intent(ctx, GuohuActivity.class);
                startActivity(intent3);
                break;
            case R.id.share:
                Intent shareIntent = new Intent(ctx, WukeShareActivity.class);
                startActivity(shareIntent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the city label is reread whenever the city screen returns,
        // even if nothing was chosen.
        switch (requestCode) {
            case 10:
                String localCity = (String) SharedPreferencesUtil.getData(ctx, "select_city", "城市");
                cityView.setText(localCity);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged-out users get the dot hidden without any network call. INVISIBLE keeps its layout
        // space.
        if (!loginUtils.getisLogined(ctx)) {
            redIco.setVisibility(View.INVISIBLE);
        } else {
            RequestParams params = new RequestParams("key", loginUtils.getKey(ctx));
            RequestUtils.ClientPost(Config.MESS_STATE, params, new NetCallBack(ctx) {

                @Override
                public void onMyStart() {

                }

                @Override
                public void onMySuccess(int successCode, JSONResultBean resultBean) {
                    // Code 1 shows the dot and any other code hides it. A network failure leaves
                    // the dot as it was.
                    if(successCode==1){
                        redIco.setVisibility(View.VISIBLE);
                    }else{
                        redIco.setVisibility(View.INVISIBLE);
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

    }
}
