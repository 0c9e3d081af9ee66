/*
 * Hosts the settings screen inside the app's navigation drawer. onCreate builds the drawer and, on
 * a fresh start only, adds SettingsFragment to the preference container. onResume marks the drawer
 * entry for this screen, and the back key closes an open drawer before leaving the screen.
 */
package com.garroza.apps.hu_hub.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.garroza.apps.hu_hub.DrawerActivity;
import com.garroza.apps.hu_hub.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikepenz.materialdrawer.Drawer;

public class SettingsActivity extends DrawerActivity {

    /**
     * Built in onCreate; onBackPressed and onResume rely on it being set.
     */
    private Drawer drawer;

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen()) drawer.closeDrawer();
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        FirebaseAnalytics.getInstance(this);

        drawer = buildDrawer(this);

        // After recreation, the fragment manager restores the existing fragment itself, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            SettingsFragment preferenceFragment = new SettingsFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.preference_fragment_container, preferenceFragment);
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Highlights the drawer entry with identifier 4 each time the screen returns; false keeps
        // the entry's click handling from running again.
        drawer.setSelection(4L, false);
    }
}
