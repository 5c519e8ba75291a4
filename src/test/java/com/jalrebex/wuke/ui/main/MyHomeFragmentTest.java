/*
 * Tests the my-home tab in both login states. Logged in, the header must show the nickname and
 * avatar the server returns, and tapping the avatar opens the profile screen for a result. Logged
 * out, the placeholder name shows and every listed entry opens login instead. myTab builds the
 * main screen and switches to this tab.
 */
package com.jalrebex.wuke.ui.main;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;
import com.jalrebex.wuke.ui.login.LoginActivity;
import com.jalrebex.wuke.ui.myinfo.MyInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyHomeFragmentTest extends ServerTestBase {

    private MainActivity myTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.myhome)).setChecked(true);
        // Idling the main looper runs the fragment switch before the caller looks up its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loggedInHeaderShowsNicknameAndAvatarFromDatas() throws Exception {
        // The nickname is set on the server with the key login() returns, before the tab loads.
        post("User/nickname", "key", login(), "nickname", "阿屋");
        MainActivity activity = myTab();
        TextView name = activity.findViewById(R.id.name);
        ImageView head = activity.findViewById(R.id.head_img);
        // the avatar is replaced by the picture loaded from the face URL
        waitFor(() -> name.getText().toString().equals("阿屋")
                && shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.head_defult);

        // Tapping the avatar while logged in must start MyInfoActivity for a result.
        head.performClick();
        assertEquals(MyInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void loggedOutEveryEntryOpensLogin() {
        // No login happens in this test, so the tab must show the placeholder name.
        MainActivity activity = myTab();
        assertEquals("昵称", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        for (int id : new int[]{R.id.head_img, R.id.fabu, R.id.order, R.id.jifen, R.id.yaoqing}) {
            activity.findViewById(id).performClick();
            // Each start is consumed here, so each entry's check sees only its own start.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
