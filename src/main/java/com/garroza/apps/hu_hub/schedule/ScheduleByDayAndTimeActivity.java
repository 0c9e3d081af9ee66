/*
 * Shows the weekly timetable as the portal's own schedule page in a WebView, restyled for a phone
 * screen. onCreate loads the schedule URL with the saved credentials at hand. The WebViewClient
 * fills in the login form whenever a login page finishes loading. Once the schedule page arrives,
 * it injects a styling script and reveals the page. onKeyDown maps the back key onto WebView
 * history until the schedule URL has been recorded in expectedUrl.
 */
package com.garroza.apps.hu_hub.schedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garroza.apps.hu_hub.R;
import com.garroza.apps.hu_hub.util.CredentialCodec;
import com.garroza.apps.hu_hub.util.LoadingDialogs;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

public class ScheduleByDayAndTimeActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * Set only when the schedule page loads, and compared in onKeyDown to decide whether back
     * should close the screen.
     */
    private String expectedUrl;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", Context.MODE_PRIVATE);
        setTheme(prefs.getBoolean("NightModeStatus", false)? R.style.DarkAppTheme : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_by_day_and_time);
        FirebaseAnalytics.getInstance(this);

        final String username = CredentialCodec.decode(prefs.getString(CredentialCodec.encode("Username"), null));
        final String password = CredentialCodec.decode(prefs.getString(CredentialCodec.encode("Password"), null));

        progressBar = findViewById(R.id.pb);
        webView = findViewById(R.id.web_view);
        // Kept INVISIBLE while the login pages load, so only the progress bar shows until the
        // restyled schedule is ready.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // A wide viewport, overview mode and an initial scale of 1 together fit the whole page
        // width on screen, and pinch zoom stays on without the on-screen buttons.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setInitialScale(1);

        // A one-element array, because the anonymous client can only capture effectively final
        // locals but still needs a count it can change.
        final int[] loadCount = {0};
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadCount[0]++;
                Log.d("HU Hub", String.format("Load count: %d, URL: %s", loadCount[0], webView.getUrl()));
                if (webView.getUrl().startsWith("https://login.harding.edu")) {
                    // Fill in the stored credentials and submit the login form
                    webView.loadUrl("javascript:(function(){document.getElementById('username').value=" + JSONObject.quote(username) + ";document.getElementById('password').value=" + JSONObject.quote(password) + ";document.getElementsByName('submit')[0].click();})()");
                } else if (webView.getUrl().endsWith("/hrdg/bwskfshd.P_CrseSchd")) {
                    // Stores the full URL as reached, so onKeyDown can compare it with the
                    // schedule address it checks for.
                    expectedUrl = webView.getUrl();
                    Log.d("HU Hub", String.format("Load count: %d, URL: %s", loadCount[0], "we are in bitches!!!"));
                    // Stretches the body and tables to full width, hides the title, footer and
                    // plaintable blocks, enlarges the info text, and turns links into plain text
                    // that cannot be tapped.
                    webView.loadUrl("javascript: (function() { document.body.style.width = '100%';document.getElementsByClassName('pagetitlediv')[0].style.display = 'none';document.getElementsByClassName('footerlinksdiv')[0].style.display = 'none';document.getElementsByClassName('datadisplaytable')[0].style.width = '100%';document.getElementsByClassName('infotext')[0].style.fontSize = '20px';document.getElementsByClassName('infotexttable')[0].style.width = Math.max(document.documentElement.clientWidth, window.innerWidth || 0) + 'px';[].forEach.call(document.getElementsByClassName('plaintable'), function(e){ e.style.display = 'none'; });[].forEach.call(document.getElementsByTagName('a'), function(e){ e.style.cssText = 'pointer-events: none; cursor: default; text-decoration: none; color: black;'});})()");
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

                // The limit here is lower than on the course list screen: the error dialog appears
                // from the fifth finished load on.
                if (loadCount[0] > 4) {
                    LoadingDialogs.createLoadErrorDialog(ScheduleByDayAndTimeActivity.this).show();
                    webView.stopLoading();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://ssb.pipeline.harding.edu/embed/bwskfshd.P_CrseSchd");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here: it steps back in the WebView history when
        // possible, otherwise, or once the schedule has been reached, it closes the screen.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // Goes back in history only while expectedUrl differs from that fixed schedule
            // address. Once they match, back closes the screen rather than stepping back into the
            // login pages.
            if (webView.canGoBack() && !"https://ssbprod1.harding.edu/hrdg/bwskfshd.P_CrseSchd".equals(expectedUrl)){
                webView.goBack();
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
