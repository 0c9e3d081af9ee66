/*
 * Shows a Google Maps page for Harding University inside a WebView, with the theme picked from the
 * stored night-mode flag. The progress bar stays up until a page finishes, and then the WebView is
 * shown. Links followed in the page load in the same WebView. The back key steps through the
 * WebView history and closes the screen once there is no earlier page. The toolbar's up arrow
 * calls onBackPressed.
 */
package com.garroza.apps.hu_hub.map;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garroza.apps.hu_hub.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MapActivity extends AppCompatActivity {

  private WebView webView;
  private ProgressBar progressBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    SharedPreferences settings = getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", MODE_PRIVATE);
    // The theme has to be set before super.onCreate and setContentView so the inflated views use
    // it. A missing NightModeStatus key counts as day mode.
    setTheme(settings.getBoolean("NightModeStatus", false) ? R.style.AppTheme_NoActionBar_Dark : R.style.AppTheme_NoActionBar);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_map);

    // Obtain the FirebaseAnalytics instance.
    FirebaseAnalytics.getInstance(this);

    progressBar = findViewById(R.id.progressbar_map_loading);
    webView = findViewById(R.id.webview_campusmap);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        // This runs after every finished page, not only the first one; repeating it just keeps the
        // same visibility.
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps navigation inside this WebView instead of
        // handing the link to another app.
        webView.loadUrl(url);
        return true;
      }
    });
    webView.loadUrl("https://www.google.com/maps/place/Harding+University");

    setSupportActionBar(findViewById(R.id.toolbar_map));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes the back key in both cases, so the default back handling never runs
    // for it.
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
      if (webView.canGoBack()) {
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
    // Handle item selection
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
