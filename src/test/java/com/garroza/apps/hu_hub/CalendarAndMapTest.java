/*
 * Robolectric tests for the calendar and campus map screens. Each screen must load its page into a
 * WebView, hide the progress bar and show the WebView once the page finishes. For the calendar the
 * tests also check that links stay inside, that back steps through history and then closes, and
 * that up closes. The calendar activity and its WebView are fields, so JUnit's new instance per
 * test method gives every test a fresh screen.
 */
package com.garroza.apps.hu_hub;

import static com.garroza.apps.hu_hub.AppTestSupport.finishPage;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.garroza.apps.hu_hub.calendar.CalendarActivity;
import com.garroza.apps.hu_hub.map.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarAndMapTest {

    private final CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
    private final WebView calendarView = calendar.findViewById(R.id.webview_campuscalendar);

    @Test
    public void calendarLoadsAndShowsOnceFinished() {
        String url = shadowOf(calendarView).getLastLoadedUrl();
        // Only the address prefix is fixed; the URL is passed on as the failure message so a
        // mismatch shows it.
        assertTrue(url, url.startsWith("https://calendar.google.com/calendar/htmlembed?src=harding.edu_"));
        finishPage(calendarView, url);
        assertEquals(View.GONE, calendar.findViewById(R.id.progressbar_calendar_loading).getVisibility());
        assertEquals(View.VISIBLE, calendarView.getVisibility());
    }

    @Test
    public void calendarLinksLoadInside() {
        // Returning true means the app handled the link itself, by loading it into the same
        // WebView, which the next assertion checks.
        assertTrue(shadowOf(calendarView).getWebViewClient().shouldOverrideUrlLoading(calendarView, "https://calendar.google.com/event?eid=1"));
        assertEquals("https://calendar.google.com/event?eid=1", shadowOf(calendarView).getLastLoadedUrl());
    }

    @Test
    public void calendarBackStepsBackThenCloses() {
        // With two entries, the first back press steps back once and the screen stays open. The
        // second finds no earlier entry and finishes the activity.
        shadowOf(calendarView).pushEntryToHistory("https://calendar.google.com/month");
        shadowOf(calendarView).pushEntryToHistory("https://calendar.google.com/event?eid=1");
        assertTrue(AppTestSupport.pressBack(calendar));
        assertEquals(1, shadowOf(calendarView).getGoBackInvocations());
        assertFalse(calendar.isFinishing());
        assertTrue(AppTestSupport.pressBack(calendar));
        assertTrue(calendar.isFinishing());
    }

    @Test
    public void calendarUpCloses() {
        // clickMenuItem sends the home id through onOptionsItemSelected, the same path as the
        // toolbar's up arrow.
        shadowOf(calendar).clickMenuItem(android.R.id.home);
        assertTrue(calendar.isFinishing());
    }

    @Test
    public void mapLoadsCampusMapAndShowsOnceFinished() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        WebView webView = map.findViewById(R.id.webview_campusmap);
        assertEquals("https://www.google.com/maps/place/Harding+University", shadowOf(webView).getLastLoadedUrl());
        finishPage(webView, "https://www.google.com/maps/place/Harding+University");
        assertEquals(View.GONE, map.findViewById(R.id.progressbar_map_loading).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
