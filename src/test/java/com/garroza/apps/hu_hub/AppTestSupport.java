/*
 * Test helpers shared by the Robolectric suites. They write the app's preference file the way the
 * app reads it, take the network away, feed page finishes and back presses to activities, and read
 * what is on screen. Credentials are stored with both the key and the value passed through
 * CredentialCodec.encode, which matches the app's lookup under the encoded key name. loadedUrls
 * only works in a suite that registers RecordingWebView through @Config shadows. That shadow keeps
 * every loaded URL, javascript: scripts included, in order.
 */
package com.garroza.apps.hu_hub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garroza.apps.hu_hub.util.CredentialCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * What the tests share: stored credentials, the network, the back key, finished pages and
 * shown texts.
 */
public final class AppTestSupport {

    /** The app's preference file, com.garroza.apps.hu_hub.sp.misc. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", Context.MODE_PRIVATE);
    }

    public static void storeCredentials(String username, String password) {
        // commit writes synchronously, so an activity built right after this call already sees the
        // values in onCreate.
        prefs().edit()
                .putString(CredentialCodec.encode("Username"), CredentialCodec.encode(username))
                .putString(CredentialCodec.encode("Password"), CredentialCodec.encode(password))
                .commit();
    }

    public static void storeNightMode(boolean on) {
        prefs().edit().putBoolean("NightModeStatus", on).commit();
    }

    public static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo returns null, which the app's connectivity
        // check treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The browser has arrived at url and tells the page's client so. */
    public static void finishPage(WebView webView, String url) {
        // The entry is pushed first so that getUrl and canGoBack already report the new page when
        // the client's onPageFinished reads them.
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    public static boolean pressBack(Activity activity) {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** loads - 1 finished pages go by quietly; the last one brings the load-error dialog. */
    public static void assertLoadErrorDialogAt(WebView webView, int loads) {
        // With loads = 5, four off-target finishes go by, the check confirms no dialog exists yet,
        // and the fifth finish must show one.
        for (int i = 1; i < loads; i++)
            finishPage(webView, "https://pipeline.harding.edu/elsewhere");
        // A dialog left over from earlier in the same test would fail this check, so callers reset
        // ShadowDialog between uses.
        assertNull(ShadowDialog.getLatestDialog());
        finishPage(webView, "https://pipeline.harding.edu/elsewhere");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    public static List<String> loadedUrls(WebView webView) {
        // The cast throws ClassCastException unless RecordingWebView is the registered shadow for
        // WebView.
        return ((RecordingWebView) Shadow.extract(webView)).urls;
    }

    /** The texts of every shown TextView under the activity's window, Snackbars included. */
    public static List<String> shownTexts(Activity activity) {
        // Idling the main looper first runs posted work, such as showing a Snackbar, so its texts
        // are in the tree.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Only fully VISIBLE views count; an INVISIBLE or GONE view hides its whole subtree from
        // the list.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    /** A WebView shadow that keeps every URL and script the app loads, in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
            // The URL is recorded before the normal shadow behaviour, so getLastLoadedUrl and this
            // list stay in step.
            urls.add(url);
            super.loadUrl(url, additionalHttpHeaders);
        }
    }
}
