/*
 * Robolectric tests for the chapel and grades screens, run in night mode with RecordingWebView so
 * every loaded script can be inspected. Each test drives the flow by hand with finishPage. A
 * login-host page gets a credentials script, the term page gets a script that clicks the first
 * input, and the result page gets restyling scripts, in a different order on each screen. Each
 * stored password holds a quote, so the assertions show how each screen escapes it: chapel puts it
 * in a single-quoted literal, grades in a double-quoted one.
 */
package com.garroza.apps.hu_hub;

import static com.garroza.apps.hu_hub.AppTestSupport.assertLoadErrorDialogAt;
import static com.garroza.apps.hu_hub.AppTestSupport.finishPage;
import static com.garroza.apps.hu_hub.AppTestSupport.loadedUrls;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.garroza.apps.hu_hub.chapel.ChapelActivity;
import com.garroza.apps.hu_hub.grades.GradesActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Both log in, submit the term page and restyle the result at night with the theme's colours. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.RecordingWebView.class)
public class ChapelAndGradesTest {

    @Before
    public void nightMode() {
        // @Before runs before chapel() or grades() builds the activity, so onCreate already reads
        // night mode as on.
        AppTestSupport.storeNightMode(true);
    }

    private static WebView chapel() {
        AppTestSupport.storeCredentials("jdoe", "pa'ss");
        return Robolectric.buildActivity(ChapelActivity.class).setup().get().findViewById(R.id.webview_chapel);
    }

    private static WebView grades() {
        AppTestSupport.storeCredentials("jdoe", "pa\"ss");
        return Robolectric.buildActivity(GradesActivity.class).setup().get().findViewById(R.id.grades_web_view);
    }

    @Test
    public void chapelLogsInSubmitsTermAndShowsRestyledInfo() {
        WebView webView = chapel();
        assertEquals("https://ssb.pipeline.harding.edu/embed/zwskchpl.P_GetTerm", shadowOf(webView).getLastLoadedUrl());
        finishPage(webView, "https://login.harding.edu/cas/login");
        // The stored pa'ss has to appear with its quote escaped inside the single-quoted
        // JavaScript literal.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("document.getElementById('password').value='pa\\'ss';"));
        finishPage(webView, "https://ssb.pipeline.harding.edu/embed/zwskchpl.P_GetTerm");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("document.getElementsByTagName('input')[0].click();"));

        finishPage(webView, "https://ssb.pipeline.harding.edu/embed/zwskchpl.P_GetChapel_Info");
        List<String> scripts = loadedUrls(webView);
        // On the chapel info page the last two scripts are the title hider and then the night
        // restyle.
        assertTrue(scripts.get(scripts.size() - 2).contains("getElementsByClassName('pagetitlediv')[0].style.display = 'none'"));
        String night = scripts.get(scripts.size() - 1);
        assertTrue(night, night.contains("document.body.style.background = '#303030';"));
        assertTrue(night, night.contains("e.style.color = '#1e88e5'"));
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void gradesLogInSubmitTermAndShowRestyledGrades() {
        WebView webView = grades();
        assertEquals("https://ssb.pipeline.harding.edu/embed/zshgrde.get_term", shadowOf(webView).getLastLoadedUrl());
        finishPage(webView, "https://login.harding.edu/cas/login");
        // Here the password sits in a double-quoted literal, so its double quote is the one that
        // gets escaped.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("document.getElementById('password').value=\"pa\\\"ss\";"));
        finishPage(webView, "https://ssb.pipeline.harding.edu/embed/zshgrde.get_term");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("document.getElementsByTagName('input')[0].click();"));

        finishPage(webView, "https://ssb.pipeline.harding.edu/embed/zshgrde.show_grades");
        List<String> scripts = loadedUrls(webView);
        // On the grades page the order is reversed: the night restyle comes first and the title
        // hider last.
        String night = scripts.get(scripts.size() - 2);
        assertTrue(night, night.contains("document.body.style.background = '#303030';"));
        assertTrue(night, night.contains("style.color = '#1e88e5'"));
        assertTrue(scripts.get(scripts.size() - 1).contains("getElementsByClassName('pagetitlediv')[0].style.display = 'none'"));
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void fifthLoadShowsLoadErrorDialog() {
        // Four off-target finishes go by quietly and the fifth shows the dialog. Reset clears that
        // dialog so the grades run starts with none.
        assertLoadErrorDialogAt(chapel(), 5);
        ShadowDialog.reset();
        assertLoadErrorDialogAt(grades(), 5);
    }
}
