/*
 * Tests the login screen, which signs in through a WebView. Clicking sign-in loads the login host.
 * When the form page finishes, a script fills in the fields. When the result page finishes, a
 * script hands the page HTML to the HTMLOUT bridge, which judges success from the HTML and the
 * URL. On success, encoded credentials are stored and home opens in a new task. On failure, the
 * error and sign-in button are shown again, ready for another attempt.
 */
package com.garroza.apps.hu_hub.login;

import static com.garroza.apps.hu_hub.AppTestSupport.finishPage;
import static com.garroza.apps.hu_hub.AppTestSupport.shownTexts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.garroza.apps.hu_hub.AppTestSupport;
import com.garroza.apps.hu_hub.MainActivity;
import com.garroza.apps.hu_hub.R;
import com.garroza.apps.hu_hub.util.CredentialCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private LoginActivity activity;
    private WebView webView;

    @Before
    public void openLogin() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        webView = activity.findViewById(R.id.login_web_view);
    }

    /**
     * Fills both fields and then clicks sign-in, which is the entry point of every login attempt
     * in these tests.
     */
    private void logIn(String username, String password) {
        ((EditText) activity.findViewById(R.id.login_username_field)).setText(username);
        ((EditText) activity.findViewById(R.id.login_password_field)).setText(password);
        activity.findViewById(R.id.login_sign_in_button).performClick();
    }

    private LoginFragment.LoginJsBridge bridge() {
        // HTMLOUT is the interface name the injected script calls as window.HTMLOUT.processHTML.
        // Calling the bridge directly feeds it the HTML and URL the script would pass.
        return (LoginFragment.LoginJsBridge) shadowOf(webView).getJavascriptInterface("HTMLOUT");
    }

    @Test
    public void offlineShowsSnackbarAndLoadsNothing() {
        AppTestSupport.goOffline();
        logIn("jdoe", "secret");
        assertTrue(shownTexts(activity).contains("No Internet Connection"));
        // A null last URL shows that the WebView never began loading while offline.
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void blankFieldShowsCredentialsError() {
        // A password of only spaces counts as blank, so the input is trimmed before the emptiness
        // check.
        logIn("jdoe", "   ");
        TextView error = activity.findViewById(R.id.login_error_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.credentials_error), error.getText().toString());
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void successfulLoginStoresEncodedCredentialsAndOpensMain() {
        logIn(" jdoe@harding.edu ", "pa\"ss");
        assertEquals("https://login.harding.edu/", shadowOf(webView).getLastLoadedUrl());

        finishPage(webView, "https://login.harding.edu/cas/login");
        // The fill script is run through loadUrl, so it shows up as the last loaded URL.
        String fill = shadowOf(webView).getLastLoadedUrl();
        assertTrue(fill, fill.contains("document.getElementById('username').value = \"jdoe\";"));
        assertTrue(fill, fill.contains("document.getElementById('password').value = \"pa\\\"ss\";"));

        // A second finish on the login path, here with a query, is expected to trigger the
        // HTML-reading script rather than another fill.
        finishPage(webView, "https://login.harding.edu/cas/login?result");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("window.HTMLOUT.processHTML("));

        // HTML containing "Log In Successful" on the login URL counts as success.
        bridge().processHTML("<head><h2>Log In Successful</h2></head>", "https://login.harding.edu/cas/login");

        SharedPreferences prefs = activity.getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", Context.MODE_PRIVATE);
        assertEquals("jdoe", CredentialCodec.decode(prefs.getString(CredentialCodec.encode("Username"), null)));
        assertEquals("pa\"ss", CredentialCodec.decode(prefs.getString(CredentialCodec.encode("Password"), null)));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Home must open with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void portalPageWithoutPhraseCountsAsSignedIn() {
        logIn("jdoe", "secret");
        finishPage(webView, "https://login.harding.edu/cas/login");
        finishPage(webView, "https://login.harding.edu/cas/login?result");
        // Even without the success phrase, HTML coming from the portal URL is treated as signed
        // in.
        bridge().processHTML("<head><title>Pipeline</title></head>", "https://pipeline.harding.edu/");

        SharedPreferences prefs = activity.getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", Context.MODE_PRIVATE);
        assertEquals("jdoe", CredentialCodec.decode(prefs.getString(CredentialCodec.encode("Username"), null)));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLoginShowsErrorAndStartsOver() {
        // Runs AsyncTask work inline on the calling thread, so failure handling started by the
        // bridge completes during the test. The idle after processHTML then runs the results
        // posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        logIn("jdoe", "wrong");
        finishPage(webView, "https://login.harding.edu/cas/login");
        finishPage(webView, "https://login.harding.edu/cas/login?result");

        // An error message on the login URL counts as failure, so nothing is stored and no screen
        // starts.
        bridge().processHTML("<head><p>Invalid credentials</p></head>", "https://login.harding.edu/cas/login");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_error_text).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_sign_in_button).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the next try fills the form again
        logIn("jdoe", "right");
        // After a failure the flow resets, so the next form finish injects the new password
        // "right".
        finishPage(webView, "https://login.harding.edu/cas/login");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"right\""));
    }
}
