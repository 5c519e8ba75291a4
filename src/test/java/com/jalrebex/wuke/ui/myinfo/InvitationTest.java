package com.jalrebex.wuke.ui.myinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RadioButton;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;
import com.jalrebex.wuke.sharesdk.onekeyshare.EditPageActivity;
import com.jalrebex.wuke.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InvitationTest extends ServerTestBase {

    @Test
    public void inviteCodeIsSharedToWechatQqAndWeibo() throws Exception {
        login();
        loginUtils().setCode(context(), "ABC123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.myhome)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.yaoqing).performClick();
        InvitationFriendsActivity invite = Robolectric.buildActivity(InvitationFriendsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        String text = "屋客邀请您的加入,我的邀请码是：ABC123,点击下载屋客";
        invite.findViewById(R.id.wechat).performClick();
        invite.findViewById(R.id.qq).performClick();
        invite.findViewById(R.id.sina).performClick();
        // OnekeyShare in dialog mode opens its edit page from the application context, then shares on 分享.
        Robolectric.buildActivity(EditPageActivity.class, shadowOf(invite.getApplication()).getNextStartedActivity()).setup();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("ShareSDK");
        assertEquals(3, shares.size());
        String link = "http://203.0.113.10/down/";
        assertEquals("Wechat title=屋客分享 text=" + text + " url=" + link, shares.get(0).msg);
        assertEquals("QQ title=屋客分享 text=" + text + " url=" + link, shares.get(1).msg);
        assertEquals("SinaWeibo title=null text=" + text + link + " url=null", shares.get(2).msg);
    }
}
