/*
 * Checks two parts of the home tab against the test server. The banner pager must show three
 * images loaded from the server, and a tapped banner must open its link in the in-app web page.
 * The city label starts a city list for a result; the chosen city's id is saved in preferences,
 * its name shown on the label, and a new post screen must show it too.
 */
package com.jalrebex.wuke.ui.main;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;
import com.jalrebex.wuke.ui.home.CitySelectActivity;
import com.jalrebex.wuke.ui.home.FatieActivity;
import com.jalrebex.wuke.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends ServerTestBase {

    @Test
    public void bannersShowAndATapOpensThatBannersPage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup parent = home.findViewById(R.id.viewpager_parent);
        // The pager is added to this parent asynchronously, so the test polls until it is there.
        waitFor(() -> parent.getChildCount() == 1);
        ViewGroup banners = (ViewGroup) parent.getChildAt(0);
        assertEquals(3, banners.getChildCount());
        // A drawable on the third image shows the pictures have loaded, not just that the views
        // exist.
        waitFor(() -> ((ImageView) banners.getChildAt(2)).getDrawable() != null);

        banners.getChildAt(1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TurnUrlActivity.class.getName(), intent.getComponent().getClassName());
        // The expected link is built from the wuke.host system property plus the procedures path.
        String url = System.getProperty("wuke.host") + "/index.php?s=/Procedures/procedures";
        assertEquals(url, intent.getStringExtra("url"));
        TurnUrlActivity page = Robolectric.buildActivity(TurnUrlActivity.class, intent).setup().get();
        // The web page must load exactly the url extra it was started with.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.guanyu_webview)).getLastLoadedUrl());
    }

    @Test
    public void pickedCityIsSavedShownOnTheLabelAndTakenByANewPost() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView city = home.findViewById(R.id.city);
        assertEquals("城市", city.getText().toString());

        // The label starts the list for a result, so the request comes from the for-result record
        // and the reply is delivered against it below.
        touch(city);
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CitySelectActivity.class.getName(), request.getComponent().getClassName());
        CitySelectActivity select = Robolectric.buildActivity(CitySelectActivity.class, request).setup().get();
        ListView list = select.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        // Ten cities come back; item 1 must save id 440300 and show 深圳市.
        assertEquals(10, list.getCount());
        list.performItemClick(null, 1, 1);
        assertTrue(select.isFinishing());
        // The id is already saved here, before the reply reaches the home screen.
        assertEquals("440300", SharedPreferencesUtil.getData(context(), "select_city_id", ""));

        shadowOf(home).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("深圳市", city.getText().toString());
        // FatieActivity is built without any intent, so the city it shows must come from stored
        // state.
        FatieActivity post = Robolectric.buildActivity(FatieActivity.class).setup().get();
        assertEquals("深圳市", ((TextView) post.findViewById(R.id.city_tv)).getText().toString());
    }
}
