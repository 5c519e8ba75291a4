/*
 * Checks that the launcher entry opens MainActivity and that MyApplication.getInstance() returns
 * the running application. Each bottom tab must then put its own fragment in the container, with a
 * view from that fragment's layout present. The main looper is idled before each lookup so the
 * pending fragment change has run.
 */
package com.jalrebex.wuke.ui.main;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.jalrebex.wuke.MyApplication;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTestBase {

    @Test
    public void launcherStartsOnHomeAndTabsShowTheirPages() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.jalrebex.wuke");
        // The package's launch intent must resolve to MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The screens reach the app through MyApplication.getInstance(): it is the running application.
        assertSame(activity.getApplication(), MyApplication.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
        // The home fragment must be in the container first, before any tab is changed.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment) instanceof HomeFragment);
        assertNotNull(activity.findViewById(R.id.guohu));

        ((RadioButton) activity.findViewById(R.id.myhome)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Checking a tab's radio button swaps the fragment, and a view from the new layout must be
        // found.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment) instanceof MyHomeFragment);
        assertNotNull(activity.findViewById(R.id.head_img));

        ((RadioButton) activity.findViewById(R.id.set)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment) instanceof SetFragment);
        assertNotNull(activity.findViewById(R.id.set_exit));
    }
}
