/*
 * Tests the course list and the schedule-by-day-and-time screen. The course list signs in through
 * a WebView, fetches the schedule JSON and passes it through the HTMLOUT bridge to fill a
 * ListView. The day-and-time screen signs in and then restyles the schedule page. Other tests
 * cover the bad-JSON toast, the load-error dialogs and the offline check on the grid menu item.
 */
package com.garroza.apps.hu_hub.schedule;

import static com.garroza.apps.hu_hub.AppTestSupport.assertLoadErrorDialogAt;
import static com.garroza.apps.hu_hub.AppTestSupport.finishPage;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garroza.apps.hu_hub.AppTestSupport;
import com.garroza.apps.hu_hub.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The course list, and the schedule by day and time that its grid item opens. */
@RunWith(RobolectricTestRunner.class)
public class ClassScheduleActivityTest {

    private ClassScheduleActivity activity;
    private WebView webView;

    @Before
    public void openSchedule() {
        AppTestSupport.storeCredentials("jdoe", "secret");
        activity = Robolectric.buildActivity(ClassScheduleActivity.class).setup().get();
        // The WebView has no id, so it is taken as the last child of the content root. This only
        // works while the activity adds it after its layout.
        ViewGroup content = activity.findViewById(android.R.id.content);
        webView = (WebView) content.getChildAt(content.getChildCount() - 1);
    }

    private ClassScheduleActivity.CourseJsBridge bridge() {
        return (ClassScheduleActivity.CourseJsBridge) shadowOf(webView).getJavascriptInterface("HTMLOUT");
    }

    @Test
    public void logsInFetchesScheduleAndListsCourses() {
        finishPage(webView, "https://login.harding.edu/cas/login");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("document.getElementById('username').value=\"jdoe\";"));
        finishPage(webView, "https://pipeline.harding.edu/");
        // Reaching the portal page after sign-in must lead straight to the schedule API.
        assertEquals("https://pipeline.harding.edu/api/blocks/person-schedule", shadowOf(webView).getLastLoadedUrl());
        finishPage(webView, "https://pipeline.harding.edu/api/blocks/person-schedule");
        // The bridge receives the JSON as the page's body text.
        assertEquals("javascript:window.HTMLOUT.processJSON(document.body.innerText);", shadowOf(webView).getLastLoadedUrl());

        // The first course has only a title, and the list must still count it: two courses give
        // two rows.
        bridge().processJSON("{\"courses\":["
                + "{\"title\":\"BNEW 1120\"},"
                + "{\"title\":\"COMP 1500\",\"description\":\"Programming\",\"where\":\"Pryor 200\",\"time\":\"9:00 am\",\"days\":\"TR\",\"teacherName\":\"Sam Lee\",\"teacherEmail\":\"slee@harding.edu\"}]}");

        ListView list = activity.findViewById(R.id.courses_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.spinner).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        // Row layout: "title (description)", then where, then "time days", then teacher name and
        // email, each on its own line.
        assertEquals("COMP 1500 (Programming)\nPryor 200\n9:00 am TR\nSam Lee\nslee@harding.edu", row.getText().toString());
    }

    @Test
    public void jsonWithoutCoursesShowsToastAndCloses() {
        // JSON with no "courses" key gives a toast and closes the screen.
        bridge().processJSON("{\"showRosters\":false}");
        assertEquals("Couldn't load page. Contact the developer.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sixthLoadShowsLoadErrorDialogWhoseButtonCloses() {
        // The list screen's load-error threshold is 6 loads, while the day-and-time screen's is 5.
        assertLoadErrorDialogAt(webView, 6);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the button click run before the finish is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gridItemOpensByDayAndTimeOnlyWhenOnline() {
        shadowOf(activity).clickMenuItem(R.id.grid_view);
        assertEquals(ScheduleByDayAndTimeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AppTestSupport.goOffline();
        // While offline the grid item starts nothing and shows the snackbar instead.
        shadowOf(activity).clickMenuItem(R.id.grid_view);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(AppTestSupport.shownTexts(activity).contains("No Internet Connection"));
    }

    @Test
    public void byDayAndTimeLogsInThenShowsRestyledSchedule() {
        ScheduleByDayAndTimeActivity byDay = Robolectric.buildActivity(ScheduleByDayAndTimeActivity.class).setup().get();
        WebView page = byDay.findViewById(R.id.web_view);
        // The day-and-time screen loads the schedule page first and is redirected to sign in.
        assertEquals("https://ssb.pipeline.harding.edu/embed/bwskfshd.P_CrseSchd", shadowOf(page).getLastLoadedUrl());
        finishPage(page, "https://login.harding.edu/cas/login");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("document.getElementById('username').value=\"jdoe\";"));
        assertEquals(View.INVISIBLE, page.getVisibility());

        // On the schedule host, the injected script hides the page title, and the WebView is shown
        // while the progress bar is removed.
        finishPage(page, "https://ssbprod1.harding.edu/hrdg/bwskfshd.P_CrseSchd");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("document.getElementsByClassName('pagetitlediv')[0].style.display = 'none';"));
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, byDay.findViewById(R.id.pb).getVisibility());
        // Back finishes the day-and-time screen.
        AppTestSupport.pressBack(byDay);
        assertTrue(byDay.isFinishing());
    }

    @Test
    public void byDayAndTimeShowsLoadErrorDialogAtFifthLoad() {
        assertLoadErrorDialogAt(Robolectric.buildActivity(ScheduleByDayAndTimeActivity.class).setup().get().findViewById(R.id.web_view), 5);
    }
}
