/*
 * Shows the user's grades by driving a hidden WebView through the school's sign-in and
 * term-selection pages with the stored credentials. The theme and the matching colors are resolved
 * from the night-mode preference before the layout is inflated. The WebView client then reacts to
 * each finished page by its URL. On the sign-in page it fills in and submits the form. On the term
 * page it clicks the first input. On the grades page it restyles the content, then reveals the
 * WebView and hides the progress bar. A per-client load counter shows an error dialog once too
 * many pages have loaded.
 */
package com.garroza.apps.hu_hub.grades;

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

public class GradesActivity extends AppCompatActivity {

    private WebView webView;
    private boolean nightMode;
    private String backgroundColor, primaryColor;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Get app preferences
        SharedPreferences preferences = getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", Context.MODE_PRIVATE);

        // Get night mode setting
        nightMode = preferences.getBoolean("NightModeStatus", false);

        // Check if night mode is enabled
        setTheme(nightMode ? R.style.NightModeDrawerActivityTheme : R.style.DayModeAppTheme);

        // The theme has to be set before super.onCreate and setContentView, or the inflated views
        // would not pick it up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grades);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);

        // Retrieve the colors in use
        backgroundColor = LoadingDialogs.getThemeColor(this, "windowBackground", android.R.attr.windowBackground);
        // Both colors are inserted as strings into the CSS that the night-mode script applies to
        // the grades page.
        primaryColor = LoadingDialogs.getThemeColor(this, "colorPrimary", com.mikepenz.materialize.R.attr.colorPrimary);

        Toolbar toolbar = findViewById(R.id.grades_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button

        final String username = CredentialCodec.decode(preferences.getString(CredentialCodec.encode("Username"), null));
        final String password = CredentialCodec.decode(preferences.getString(CredentialCodec.encode("Password"), null));

        // Set layout
        progressBar = findViewById(R.id.grades_progress_bar);
        webView = findViewById(R.id.grades_web_view);
        // Stays hidden while the sign-in and term pages load, so the user sees only the progress
        // bar until the grades page is styled.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);

        WebViewClient webViewClient = new WebViewClient() {
            // Counts every finished page, redirects included. It belongs to this client instance
            // and is never reset.
            int loadCount = 0;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                loadCount++;

                Log.d("HU Hub", String.format("Load count: %d, URL: %s", loadCount, webView.getUrl()));

                // JSONObject.quote turns each credential into a quoted JavaScript string literal
                // with quotes and backslashes escaped, so the values cannot break the injected
                // script.
                if (webView.getUrl().startsWith("https://login.harding.edu"))
                    webView.loadUrl("javascript:(function(){" +
                            "document.getElementById('username').value=" + JSONObject.quote(username) + ";" +
                            "document.getElementById('password').value=" + JSONObject.quote(password) + ";" +
                            "document.getElementsByName('submit')[0].click();" +
                            "})()");
                else if (webView.getUrl().endsWith("get_term")) {
                    // Submits the term form by clicking its first input element, so the term the
                    // form offers first is the one used.
                    webView.loadUrl("javascript:(function(){" +
                            "document.getElementsByTagName('input')[0].click();" +
                            "})()");
                } else if (webView.getUrl().endsWith("show_grades")) {

                    Log.d("HU Hub", String.format("Load count: %d, URL: %s", loadCount, "we are in bitches!!!"));

                    // This changes the grades page to have the same colors as the main screens' background color
                    if (nightMode) {
                        // Runs only in night mode and is queued before the hiding script. It
                        // paints the body and every cell with the theme background and adds white
                        // cell borders.
                        webView.loadUrl("javascript:(function(){" +
                                "document.body.style.background = '" + backgroundColor + "';" +
                                "document.getElementsByTagName('font')[0].style.color = '" + primaryColor + "';" +
                                "[].forEach.call(document.getElementsByTagName('table'), function(e){ e.style.border = '0'; e.cellSpacing = '0' });" +
                                "[].forEach.call(document.getElementsByTagName('td'), function(e){ e.style.cssText = 'background: " + backgroundColor + "; color: white; vertical-align: middle; border-top: 1px solid white; border-bottom: 1px solid white; padding: 5px;'; });" +
                                "})()");
                    }

                    // This hides the page title, the links and the line breaks
                    webView.loadUrl("javascript:(function(){" +
                            "document.getElementsByClassName('pagetitlediv')[0].style.display = 'none';" +
                            "[].forEach.call(document.getElementsByTagName('a'), function(e){ e.style.display = 'none'; });" +
                            "[].forEach.call(document.getElementsByTagName('br'), function(e){ e.style.display = 'none'; });" +
                            "})()");

                    // The page is revealed only on the grades URL. If that page never arrives, the
                    // progress bar stays visible.
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

                // This triggers on the fifth finished load. It is checked after the URL branches,
                // so a grades page that arrives as the fifth load is both revealed and followed by
                // the error dialog.
                if (loadCount > 4) {

                    LoadingDialogs.createLoadErrorDialog(GradesActivity.this).show();
                    webView.stopLoading();
                }

            }
        };


        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://ssb.pipeline.harding.edu/embed/zshgrde.get_term");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen at once instead of stepping back through the WebView's page
        // history.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the toolbar's up arrow to the same exit as the Back button.
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);
        onBackPressed(); // perform backPressed function
        return true;
    }
}
