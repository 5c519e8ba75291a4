/*
 * Builds an invitation message that carries the signed-in user's invitation code and lets the user
 * share it to one of three social platforms. initView starts the sharing SDK and sends taps on the
 * three rows to onClick. WeChat and QQ shares go straight through ShareSDK platform objects, while
 * the Weibo row goes through showShare and the one-key share editor. The share text has to be
 * filled by initData before any tap, since every path reads it.
 */
package com.jalrebex.wuke.ui.myinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.sharesdk.onekeyshare.OnekeyShare;
import com.jalrebex.wuke.ui.BaseActivity;

public class InvitationFriendsActivity extends BaseActivity {


    RelativeLayout wechat;
    RelativeLayout sina;
    RelativeLayout qq;
    TextView title;

    private int share_icon = R.drawable.icon_48;
    /**
     * The title is sent only on the WeChat and QQ shares; the Weibo path sends just the text
     * followed by the download link.
     */
    private String share_title = "屋客分享";
    private String share_text = "";
    private String share_url = "http://203.0.113.10/down/";
    private String share_img_url = "http://203.0.113.10//Data/upload/aboutUpload/20151211/566a6a3f9ca7c.png";
    private Bitmap share_bitmap;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_invitation_friends;
    }

    @Override
    protected void initData() {
        // The code comes from the stored login state, so the text matches the account that is
        // signed in when this screen starts.
        share_text = "屋客邀请您的加入,我的邀请码是：" + loginUtils.getCode(context) + ",点击下载屋客";
    }

    @Override
    protected void initView() {
        // The SDK is started before any row can be tapped, because getPlatform and OnekeyShare in
        // the click handlers rely on it.
        ShareSDK.initSDK(this);
        wechat = (RelativeLayout) findViewById(R.id.wechat);
        sina = (RelativeLayout) findViewById(R.id.sina);
        qq = (RelativeLayout) findViewById(R.id.qq);
        title = (TextView) findViewById(R.id.title);
        title.setText("邀请好友");
        wechat.setOnClickListener(this);
        sina.setOnClickListener(this);
        qq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat: {
                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.setTitle(share_title);
                sp.setText(share_text);
                sp.setImageUrl(share_img_url);//网络图片　url
                sp.setUrl(share_url);//网页链接url
                // The webpage share type makes WeChat show the title, text and image as a card
                // that links to the download URL.
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform sharepf = ShareSDK.getPlatform(Wechat.NAME);
                sharepf.share(sp);
            }
            break;
            case R.id.qq: {
                QQ.ShareParams qq_sp = new QQ.ShareParams();
                qq_sp.setTitle(share_title);
                qq_sp.setText(share_text);
                // QQ takes the link through setTitleUrl, so tapping the shared title opens the
                // download page.
                qq_sp.setTitleUrl(share_url);
                qq_sp.setImageUrl(share_img_url);//网络图片　url
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.share(qq_sp);
            }
            break;
            case R.id.sina: {
                showShare(SinaWeibo.NAME);
            }
            break;
        }
    }


    private void showShare(String platform) {
        final Context context = getApplicationContext();
        OnekeyShare oks = new OnekeyShare();
        // The link is joined straight onto the text with no separator, because this path sets no
        // separate URL field.
        oks.setText(share_text + share_url);
        if (platform != null) {
            oks.setPlatform(platform);
        }

        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.show(context);
    }

}
