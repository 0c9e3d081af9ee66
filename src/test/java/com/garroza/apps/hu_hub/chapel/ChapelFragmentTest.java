package com.garroza.apps.hu_hub.chapel;

import static com.garroza.apps.hu_hub.AppTestSupport.finishPage;
import static com.garroza.apps.hu_hub.AppTestSupport.loadedUrls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.garroza.apps.hu_hub.AppTestSupport;
import com.garroza.apps.hu_hub.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.RecordingWebView.class)
public class ChapelFragmentTest {

    private WebView webView;

    @Before
    public void openChapelAtNight() {
        AppTestSupport.storeCredentials("jdoe", "pa'ss");
        AppTestSupport.storeNightMode(true);
        webView = Robolectric.buildActivity(ChapelActivity.class).setup().get().findViewById(R.id.webview_chapel);
    }

    @Test
    public void logsInSubmitsTermAndShowsRestyledChapelInfo() {
        assertEquals("https://ssb.pipeline.harding.edu/embed/zwskchpl.P_GetTerm", shadowOf(webView).getLastLoadedUrl());
        finishPage(webView, "https://login.harding.edu/cas/login");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("document.getElementById('password').value='pa\\'ss';"));
        finishPage(webView, "https://ssb.pipeline.harding.edu/embed/zwskchpl.P_GetTerm");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("document.getElementsByTagName('input')[0].click();"));

        finishPage(webView, "https://ssb.pipeline.harding.edu/embed/zwskchpl.P_GetChapel_Info");
        List<String> scripts = loadedUrls(webView);
        assertTrue(scripts.get(scripts.size() - 2).contains("getElementsByClassName('pagetitlediv')[0].style.display = 'none'"));
        String night = scripts.get(scripts.size() - 1);
        assertTrue(night, night.contains("document.body.style.background = '#303030';"));
        assertTrue(night, night.contains("e.style.color = '#1e88e5'"));
        assertEquals(View.VISIBLE, webView.getVisibility());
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
