package com.jalrebex.wuke.ui.myHome;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;
import com.jalrebex.wuke.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyFabuTest extends ServerTestBase {

    @Test
    public void myPostsListOwnPostsNewestFirstAndOpenDetail() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.myhome)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fabu).performClick();
        MyFabuActivity mine = Robolectric.buildActivity(MyFabuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 3);
        assertEquals(View.GONE, mine.findViewById(R.id.noData).getVisibility());

        list.performItemClick(null, 2, 0);
        TieziDetailActivity detail = Robolectric.buildActivity(TieziDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.tiezititle);
        waitFor(() -> title.getText().toString().equals("二手房过户需要准备什么材料"));
        assertEquals("过户咨询", ((TextView) detail.findViewById(R.id.type)).getText().toString());
        assertEquals("13800000000", ((TextView) detail.findViewById(R.id.phoneNum)).getText().toString());
    }

    @Test
    public void userWithoutPostsSeesNoDataAndTheServerMessage() throws Exception {
        String reply = post("User/register", "user_name", "13600000009", "password", "654321", "email", "a@b.cn");
        loginUtils().setKey(context(), reply.replaceAll("(?s).*\"key\"\\s*:\\s*\"([^\"]+)\".*", "$1"));
        loginUtils().setisLogined(context(), true);

        MyFabuActivity mine = Robolectric.buildActivity(MyFabuActivity.class).setup().get();
        waitFor(() -> mine.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals("您还没有发布过帖子", ShadowToast.getTextOfLatestToast());
    }
}
