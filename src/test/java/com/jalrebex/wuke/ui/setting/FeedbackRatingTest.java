package com.jalrebex.wuke.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;
import com.jalrebex.wuke.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import server.WukeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackRatingTest extends ServerTestBase {

    /** Taps a row of the 设置 tab and returns the screen it opens. */
    private <T extends Activity> T open(int row, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.set)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static int star(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void feedbackIsSaved() throws Exception {
        login();
        YijianActivity yijian = open(R.id.yijian, YijianActivity.class);
        ((EditText) yijian.findViewById(R.id.yijian_edit)).setText("希望增加夜间模式");
        yijian.findViewById(R.id.yijian_submit).performClick();
        waitFor(yijian::isFinishing);
        assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
        Field feedback = WukeServer.class.getDeclaredField("feedback");
        feedback.setAccessible(true);
        assertTrue(feedback.get(server).toString().contains("suggestion=希望增加夜间模式"));
    }

    @Test
    public void ratingShowsScoresAndSavesOwn() throws Exception {
        String key = login();
        PinglunActivity pinglun = open(R.id.pingjia, PinglunActivity.class);
        ListView takers = (ListView) pinglun.findViewById(R.id.pingjia_list);
        waitFor(() -> takers.getAdapter() != null);
        assertEquals(R.drawable.yellow_star, star(pinglun, R.id.sys_img_5));
        assertEquals(5, takers.getAdapter().getCount());
        TextView name = (TextView) takers.getAdapter().getView(3, null, takers).findViewById(R.id.pingjia_name);
        assertEquals("刘洋", name.getText().toString());

        pinglun.findViewById(R.id.sys_img_3).performClick();
        pinglun.findViewById(R.id.pinglun_submit).performClick();
        waitFor(pinglun::isFinishing);
        assertEquals("感谢您的评价", ShadowToast.getTextOfLatestToast());
        assertTrue(post("User/good_review", "key", key).contains("\"system\":\"3\""));

        PinglunActivity again = open(R.id.pingjia, PinglunActivity.class);
        waitFor(() -> star(again, R.id.sys_img_3) == R.drawable.yellow_star);
        assertEquals(R.drawable.star, star(again, R.id.sys_img_4));
    }

    @Test
    public void emptyFeedbackAndNoStarAreRefused() throws Exception {
        login();
        YijianActivity yijian = open(R.id.yijian, YijianActivity.class);
        yijian.findViewById(R.id.yijian_submit).performClick();
        assertEquals("请输入", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(yijian.isFinishing());

        PinglunActivity pinglun = open(R.id.pingjia, PinglunActivity.class);
        pinglun.findViewById(R.id.pinglun_submit).performClick();
        assertEquals("您还没有评价", ShadowToast.getTextOfLatestToast());
        assertFalse(pinglun.isFinishing());
    }
}
