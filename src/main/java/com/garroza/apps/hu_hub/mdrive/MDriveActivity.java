/*
 * Opens the M: drive site in a WebView that stays hidden behind a progress bar until the login is
 * passed. Whenever a page on the CAS login host finishes, a script fills in the stored username
 * and password and clicks submit. Any other finished page reveals the WebView. The credentials are
 * read from the shared preferences under encoded key names, decoded once in onCreate and captured
 * by the client. Downloads started by the page become FileDownloadRequest objects that download()
 * hands to the system DownloadManager. Back steps through the WebView history before it closes the
 * screen.
 */
package com.garroza.apps.hu_hub.mdrive;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garroza.apps.hu_hub.FileDownloadRequest;
import com.garroza.apps.hu_hub.R;
import com.garroza.apps.hu_hub.util.CredentialCodec;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

/**
 * The M: drive's web page, signed in with the stored credentials. Files the page offers are
 * handed to the DownloadManager.
 */
public class MDriveActivity extends AppCompatActivity {

    private WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Get app preferences
        SharedPreferences preferences = getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", Context.MODE_PRIVATE);

        // Check if night mode is enabled
        setTheme(preferences.getBoolean("NightModeStatus", false) ? R.style.NightModeDrawerActivityTheme : R.style.DayModeAppTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdrive);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = findViewById(R.id.mdrive_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button

        // Both the key name and the stored value are encoded, so the lookup uses
        // encode("Username"). A missing entry gives null, and decode passes null straight through.
        final String username = CredentialCodec.decode(preferences.getString(CredentialCodec.encode("Username"), null));
        final String password = CredentialCodec.decode(preferences.getString(CredentialCodec.encode("Password"), null));

        // Set layout
        progressBar = findViewById(R.id.mdrive_progress_bar);
        webView = findViewById(R.id.mdrive_web_view);
        // Kept invisible so the login form is never shown while the script fills it in.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The check reads the WebView's current URL, not the url argument. Each finish on
                // the login host runs the fill-and-submit script again.
                if (webView.getUrl().startsWith("https://login.harding.edu"))
                    webView.loadUrl("javascript:(function(){" +
                            "document.getElementById('username').value=" + JSONObject.quote(username) + ";" +
                            "document.getElementById('password').value=" + JSONObject.quote(password) + ";" +
                            "document.getElementsByName('submit')[0].click();" +
                            "})()");
                else {
                    // Past the login: show the drive
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // The content length is not carried into the request; DownloadManager gets its own
                // size from the response.
                download(new FileDownloadRequest(url, userAgent, contentDisposition, mimeType));
            }
        });

        webView.loadUrl("https://mdrive.harding.edu/");
    }

    /**
     * Saves the file to Downloads, sending the page's cookies so the drive lets it through.
     */
    private void download(FileDownloadRequest file) {
        // For example, a URL ending in /notes.pdf with no Content-Disposition header is saved as
        // notes.pdf. The same name is used for the notification title and for the file in
        // Downloads.
        String fileName = URLUtil.guessFileName(file.getUrl(), file.getContentDisposition(), file.getMimeType());

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(file.getUrl()));
        request.setMimeType(file.getMimeType());
        // CookieManager holds the session cookies the WebView received at login. DownloadManager
        // makes its own request, so it only sends them because they are added here.
        request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(file.getUrl()));
        // The WebView's user agent is passed on so the server sees the same client that started
        // the download.
        request.addRequestHeader("User-Agent", file.getUserAgent());
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key whether the WebView steps back or the screen
        // finishes.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack())
                webView.goBack();
            else
                finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here; every other item goes to the default
        // handling.
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);
        onBackPressed(); // perform backPressed function
        return true;
    }
}
