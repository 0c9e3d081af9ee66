package com.garroza.apps.hu_hub.schedule;

import static com.garroza.apps.hu_hub.AppTestSupport.finishPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.garroza.apps.hu_hub.AppTestSupport;
import com.garroza.apps.hu_hub.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduleByDayAndTimeActivityTest {

    private ScheduleByDayAndTimeActivity activity;
    private WebView webView;

    @Before
    public void openSchedule() {
        AppTestSupport.storeCredentials("jdoe", "secret");
        activity = Robolectric.buildActivity(ScheduleByDayAndTimeActivity.class).setup().get();
        webView = activity.findViewById(R.id.web_view);
    }

    @Test
    public void logsInThenShowsRestyledSchedule() {
        assertEquals("https://ssb.pipeline.harding.edu/embed/bwskfshd.P_CrseSchd", shadowOf(webView).getLastLoadedUrl());
        finishPage(webView, "https://login.harding.edu/cas/login");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("document.getElementById('username').value=\"jdoe\";"));
        assertEquals(View.INVISIBLE, webView.getVisibility());

        finishPage(webView, "https://ssb.pipeline.harding.edu/hrdg/bwskfshd.P_CrseSchd");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("document.getElementsByClassName('pagetitlediv')[0].style.display = 'none';"));
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
    }

    @Test
    public void fifthLoadShowsLoadErrorDialog() {
        for (int i = 0; i < 4; i++)
            finishPage(webView, "https://ssb.pipeline.harding.edu/elsewhere");
        assertNull(ShadowDialog.getLatestDialog());
        finishPage(webView, "https://ssb.pipeline.harding.edu/elsewhere");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
