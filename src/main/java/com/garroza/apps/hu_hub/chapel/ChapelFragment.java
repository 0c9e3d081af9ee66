/*
 * Opens a portal's chapel information page in a hidden WebView and drives it by script. After each
 * finished page it checks the current URL. On the login page it fills and submits the form with
 * the stored username and password. On the term page it clicks the first input. On the chapel page
 * it hides the title block, restyles the page for night mode and then reveals the WebView. The
 * fields set in onCreateView are read later by the page-finished callback, and loadCount caps how
 * many finished pages may pass before the user sees a load error.
 */
package com.garroza.apps.hu_hub.chapel;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garroza.apps.hu_hub.R;
import com.garroza.apps.hu_hub.util.CredentialCodec;
import com.garroza.apps.hu_hub.util.LoadingDialogs;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * A simple {@link Fragment} subclass.
 */
public class ChapelFragment extends Fragment {

  /**
   * Read from preferences through CredentialCodec in onCreateView, then injected into the login
   * form by script.
   */
  private String username;
  private String password;
  private String backgroundColor;
  private String primaryColor;
  /**
   * Counts finished page loads for the life of this fragment; it is never reset.
   */
  private int loadCount = 0;
  private WebView webView;
  private ProgressBar progressBar;
  private boolean nightMode;

  // Escapes a value for use inside a single-quoted JavaScript string literal.
  private static String escapeForJs(String value) {
    if (value == null) {
      return null;
    }
    return value.replace("\\", "\\\\").replace("'", "\\'");
  }

  @SuppressLint("ResourceType")
  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_chapel, container, false);

    // Obtain the FirebaseAnalytics instance.
    FirebaseAnalytics.getInstance(getActivity());

    SharedPreferences settings = getActivity().getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", Context.MODE_PRIVATE);
    // Read once here, so a later change to the preference takes effect only when the view is
    // created again.
    nightMode = settings.getBoolean("NightModeStatus", false);

    // These theme colors are spliced into the night-mode script as CSS color values.
    backgroundColor = LoadingDialogs.getThemeColor(getActivity(), "windowBackground", android.R.attr.windowBackground);
    primaryColor = LoadingDialogs.getThemeColor(getActivity(), "colorPrimary", com.mikepenz.materialize.R.attr.colorPrimary);

    final Toolbar toolbar = view.findViewById(R.id.toolbar_chapel);
    ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
    ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // The preference key is stored encoded as well, so both the lookup key and the stored value go
    // through CredentialCodec.
    username = CredentialCodec.decode(settings.getString(CredentialCodec.encode("Username"), null));
    password = CredentialCodec.decode(settings.getString(CredentialCodec.encode("Password"), null));

    progressBar = view.findViewById(R.id.progressbar_chapel_loading);
    webView = view.findViewById(R.id.webview_chapel);
    // Kept invisible while the script moves through the login and term pages, so the user sees
    // only the final chapel page.
    webView.setVisibility(View.INVISIBLE);
    // JavaScript must be enabled for the javascript: URLs loaded below to run.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        loadCount++;

        // Logs the WebView's current URL rather than the url argument; the branches below also
        // test that current URL.
        Log.d("HU Hub", String.format("Load count: %d, URL: %s", loadCount, webView.getUrl()) );

        //Login page
        if (webView.getUrl().startsWith("https://login.harding.edu")) {
          // The values are escaped so that a quote or backslash in the stored credentials cannot
          // end the JavaScript string literal early; the form is submitted by clicking the first
          // element named submit.
          webView.loadUrl("javascript:(function(){" +
              "document.getElementById('username').value='" + escapeForJs(username) + "';" +
              "document.getElementById('password').value='" + escapeForJs(password) + "';" +
              "document.getElementsByName('submit')[0].click();" +
              "})()");
        } else if (webView.getUrl().endsWith("P_GetTerm")) {
          // On the term page, the first input element on the page is clicked, which accepts
          // whatever that input selects.
          webView.loadUrl("javascript:(function(){" +
              "document.getElementsByTagName('input')[0].click();" +
              "})()");
        } else if (webView.getUrl().endsWith("P_GetChapel_Info")) {
          Log.d("HU Hub", String.format("Load count: %d, URL: %s", loadCount, "we are inside bitches!!!") );
          webView.loadUrl("javascript:(function(){" +
            "document.getElementsByClassName('pagetitlediv')[0].style.display = 'none';" +
          "})()");

          // Night mode paints the body with the theme's window background and white text, and
          // gives every div except the page body and header wrappers the primary color.
          if (nightMode) {
            webView.loadUrl("javascript:(function(){" +
                "document.body.style.background = '" + backgroundColor + "';" +
                "document.body.style.color = 'white';" +
                "[].forEach.call(document.getElementsByTagName('div'), function(e){ " +
                  "if(e.className != 'pagebodydiv' && e.className != 'headerwrapperdiv' ) { " +
                    "e.style.color = '" + primaryColor + "' } });" +
              "})()");
          }

          // The chapel page is the only branch that reveals the content and hides the progress
          // bar.
          webView.setVisibility(View.VISIBLE);
          progressBar.setVisibility(View.GONE);
        }

        // Once more than four pages have finished, that is on the fifth, the error dialog is shown
        // and loading stops; because the count is never reset, every later finish shows the dialog
        // again.
        if (loadCount > 4) {
          LoadingDialogs.createLoadErrorDialog(getActivity()).show();
          webView.stopLoading();
        }
      }
    });
    webView.setWebChromeClient(new WebChromeClient());
    // The first request is the term page; from there the callback handles whichever login, term or
    // chapel page the WebView lands on.
    webView.loadUrl("https://ssb.pipeline.harding.edu/embed/zwskchpl.P_GetTerm");

    return view;
  }
}
