package com.garroza.apps.hu_hub.calendar;

import static com.garroza.apps.hu_hub.AppTestSupport.finishPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.garroza.apps.hu_hub.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    private CalendarActivity activity;
    private WebView webView;

    @Before
    public void openCalendar() {
        activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview_campuscalendar);
    }

    private boolean pressBack() {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loadsCalendarAndShowsItOnceFinished() {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://calendar.google.com/calendar/htmlembed?src=harding.edu_"));
        finishPage(webView, url);
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar_calendar_loading).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void linksLoadInside() {
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://calendar.google.com/event?eid=1"));
        assertEquals("https://calendar.google.com/event?eid=1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backStepsBackThenCloses() {
        shadowOf(webView).pushEntryToHistory("https://calendar.google.com/month");
        shadowOf(webView).pushEntryToHistory("https://calendar.google.com/event?eid=1");
        assertTrue(pressBack());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        assertTrue(pressBack());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upCloses() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
