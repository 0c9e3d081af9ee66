package com.garroza.apps.hu_hub.map;

import static com.garroza.apps.hu_hub.AppTestSupport.finishPage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.garroza.apps.hu_hub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void loadsCampusMapAndShowsItOnceFinished() {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview_campusmap);
        assertEquals("https://www.google.com/maps/place/Harding+University", shadowOf(webView).getLastLoadedUrl());
        finishPage(webView, "https://www.google.com/maps/place/Harding+University");
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar_map_loading).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
