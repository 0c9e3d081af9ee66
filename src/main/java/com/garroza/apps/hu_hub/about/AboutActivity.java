/*
 * Shows the about screen inside the shared navigation drawer. It reads the installed package's
 * version name into a text view, opens the licenses screen on tap, and maps each of five link
 * buttons to a fixed web address that it passes to LoadingDialogs.openUrl. ButterKnife wires those
 * buttons to onClick through the generated binding, so the annotation's ID list and the switch
 * must stay in step. The drawer is built in onCreate and used by onBackPressed and onResume.
 */
package com.garroza.apps.hu_hub.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garroza.apps.hu_hub.DrawerActivity;
import com.garroza.apps.hu_hub.R;
import com.garroza.apps.hu_hub.util.LoadingDialogs;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikepenz.iconics.context.IconicsContextWrapper;
import com.mikepenz.materialdrawer.Drawer;

public class AboutActivity extends DrawerActivity {

  /**
   * Assigned by buildDrawer in onCreate; null until then.
   */
  private Drawer drawer;

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping the base context lets Iconics resolve icon references during layout inflation, so
    // it has to happen here, before any view exists.
    super.attachBaseContext(IconicsContextWrapper.wrap(newBase));
  }

  @Override
  public void onBackPressed() {
    // Back first closes an open drawer, and leaves the screen only when the drawer is already
    // closed.
    if (drawer.isDrawerOpen())
      drawer.closeDrawer();
    else
      super.onBackPressed();
  }

  @OnClick ({R.id.url_developer_site, R.id.url_developer_github, R.id.url_developer_twitter, R.id.url_developer_linkedin, R.id.url_codeveloper_linkedin})
  public void onClick(Button button) {
    // An ID with no matching case leaves this initial value unchanged when openUrl is called.
    String url = "";
    switch (button.getId()) {
      case R.id.url_developer_site: {
        url = "https://developer-site.example";
        break;
      }
      case R.id.url_developer_github: {
        url = "https://github.com/example-developer";
        break;
      }
      case R.id.url_developer_twitter: {
        url = "https://twitter.com/exampledeveloper";
        break;
      }
      case R.id.url_developer_linkedin: {
        url = "https://www.linkedin.com/in/example-developer/";
        break;
      }
      case R.id.url_codeveloper_linkedin: {
        url = "https://www.linkedin.com/in/example-codeveloper/";
        break;
      }
    }

    LoadingDialogs.openUrl(this, url);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_about);
    // Binding must follow setContentView, because the generated binding looks up all five button
    // IDs in the inflated layout and throws if any is absent.
    ButterKnife.bind(this);

    // Obtain the FirebaseAnalytics instance.
    FirebaseAnalytics.getInstance(this);

    drawer = buildDrawer(this);

    // Looks up this app's own package with flags 0; on NameNotFoundException the stack trace is
    // printed and pInfo stays null.
    PackageInfo pInfo = null;
    try {
      pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    String version = pInfo.versionName;
    TextView textViewVersion = findViewById(R.id.textview_version);
    textViewVersion.setText(String.format("Version %s", version));

    findViewById(R.id.textview_openSourceLicensesButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intentOpenLicense = new Intent(AboutActivity.this, OpenSourceLicensesActivity.class);
        startActivity(intentOpenLicense);
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Marks drawer item 5 as selected each time the screen comes back to the front; false keeps
    // that selection from firing the drawer's click handling.
    drawer.setSelection(5L, false);
  }

}
