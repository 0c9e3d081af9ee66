/*
 * Lists the licenses and versions of bundled libraries through the AboutLibraries fragment. The
 * light or dark theme comes from a shared preference flag, and the toolbar's up arrow acts like
 * back.
 */
package com.garroza.apps.hu_hub.about;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.garroza.apps.hu_hub.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikepenz.aboutlibraries.LibsBuilder;
import com.mikepenz.aboutlibraries.ui.LibsSupportFragment;

public class OpenSourceLicensesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or views inflate with
        // the default theme; an unsaved flag reads as false, which gives the light style.
        SharedPreferences settings = getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", MODE_PRIVATE);
        setTheme(settings.getBoolean("NightModeStatus", false) ? R.style.AppTheme_NoActionBar_Dark : R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_source_licensers);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);

        // The toolbar must become the action bar first, because getSupportActionBar returns the
        // bar set here.
        setSupportActionBar(findViewById(R.id.toolbar_licenses));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //create the fragment
        LibsSupportFragment fragment = new LibsBuilder()
                .withLicenseShown(true)
                .withVersionShown(true)
                .supportFragment();
        //add it to the activity
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow reports android.R.id.home; routing it to onBackPressed returns to the
            // previous screen instead of starting a parent activity.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
