/*
 * Home screen: a set of cards that each open a feature screen only when the device has a network
 * connection, plus the drawer inherited from DrawerActivity and a changelog dialog. onCreate sets
 * the theme and the icon-font inflater before super.onCreate, then inflates the layout, binds
 * container through ButterKnife and builds the drawer. Container and drawer must exist before the
 * click handlers, back button and onResume use them. The changelog dialog is built on each
 * creation, shown automatically the first time a new version code is seen, and reopened from the
 * info menu item.
 */
package com.garroza.apps.hu_hub;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garroza.apps.hu_hub.calendar.CalendarActivity;
import com.garroza.apps.hu_hub.chapel.ChapelActivity;
import com.garroza.apps.hu_hub.grades.GradesActivity;
import com.garroza.apps.hu_hub.map.MapActivity;
import com.garroza.apps.hu_hub.mdrive.MDriveActivity;
import com.garroza.apps.hu_hub.schedule.ClassScheduleActivity;
import com.garroza.apps.hu_hub.util.CredentialCodec;
import com.garroza.apps.hu_hub.util.LoadingDialogs;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.Iconics;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.context.IconicsLayoutInflater;
import com.mikepenz.materialdrawer.Drawer;

public class MainActivity extends DrawerActivity {

    /**
     * Set by buildDrawer in onCreate; onBackPressed and onResume rely on it being non-null.
     */
    private Drawer drawer;

    @BindView(R.id.main_ll)
    ViewGroup container;

    /**
     * Built in onCreate and used both for the automatic display on a new version and for the info
     * menu item.
     */
    AlertDialog changelogDialog;

    private boolean hasInternetConnection(){
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online; with no active network the result
        // is false.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    /**
     * container must already be bound by ButterKnife in onCreate.
     */
    void openIfOnline(Class activity){
        // Offline taps start nothing and only show the snackbar.
        if (hasInternetConnection()){
            Intent openIntent = new Intent(MainActivity.this, activity);
            startActivity(openIntent);
        } else
            Snackbar.make(container, "No Internet Connection", Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        //handle the back press :D close the drawer first and if the drawer is closed close the activity
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            // With the drawer closed, the default back handling finishes this activity.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Get preferences
        SharedPreferences preferences = getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", MODE_PRIVATE);
        setTheme(preferences.getBoolean("NightModeStatus", false)? R.style.AppTheme_Dark : R.style.AppTheme_Light);

        // The factory must be installed before super.onCreate: a LayoutInflater accepts only one
        // factory, and the AppCompat delegate sets its own during onCreate. IconicsLayoutInflater
        // wraps that delegate so both apply.
        LayoutInflaterCompat.setFactory(getLayoutInflater(),
                new IconicsLayoutInflater(getDelegate()));
        // This runs DrawerActivity.onCreate, which applies the same theme again and sets the
        // drawer layout; setContentView below replaces that layout.
        super.onCreate(savedInstanceState);

        // Fonts are registered before the layout is inflated, so icon references in it can be
        // resolved.
        Iconics.init(getApplicationContext());
        Iconics.registerFont(new CommunityMaterial());
        Iconics.registerFont(new FontAwesome());

        setContentView(R.layout.activity_main);

        // Fills container through MainActivity_ViewBinding; this must follow setContentView and
        // come before any snackbar uses container.
        ButterKnife.bind(this);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);

        // buildDrawer looks up the toolbar in the layout just set.
        drawer = buildDrawer(this);

        //On-click listeners for all the buttons
        findViewById(R.id.cardExStor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfOnline(MDriveActivity.class);
            }
        });
        findViewById(R.id.calendarGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfOnline(CalendarActivity.class);
            }
        });
        findViewById(R.id.mapGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfOnline(MapActivity.class);
            }
        });
        findViewById(R.id.classGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfOnline(ClassScheduleActivity.class);
            }
        });
        findViewById(R.id.chapelGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfOnline(ChapelActivity.class);
            }
        });
        findViewById(R.id.gradesGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIfOnline(GradesActivity.class);
            }
        });

        // Read with the encoded key and then decoded, the same way as the drawer header.
        String userName = preferences.getString(CredentialCodec.encode("Username"), null);
        userName = CredentialCodec.decode(userName);

        Snackbar.make(container, "Logged in as " + userName, Snackbar.LENGTH_SHORT).show();

        //changelog setup
        //build custom title
        TextView titleView = new TextView(this);
        Spanned spanned = LoadingDialogs.fromHtml(getString(R.string.changelog_title));
        titleView.setText(spanned);
        titleView.setGravity(Gravity.CENTER);
        // Context.getColor exists only from API 23 (M); older releases use the Resources variant
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            titleView.setTextColor(getColor(com.mikepenz.materialize.R.color.colorPrimary));
        } else{
            titleView.setTextColor(getResources().getColor(com.mikepenz.materialize.R.color.colorPrimary));
        }
        titleView.setTextSize(20);
        //build changelog dialog
        changelogDialog = new AlertDialog.Builder(this).create();
        changelogDialog.setCustomTitle(titleView);
        Spanned changelog = LoadingDialogs.fromHtml(getString(R.string.changelog));
        changelogDialog.setMessage(changelog);
        changelogDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The positive button is only available once the dialog is shown, so its text colour is
        // set in the show listener.
        changelogDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                changelogDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        });

        //show updated changelog
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // Shows the dialog once per new version. With nothing stored, the default 0 is below
            // any positive version code. For example, code 12 shows the dialog and stores 12, and
            // on the next start 12 < 12 is false, so it is skipped.
            if (preferences.getInt("ChangelogStatus", 0) < versionCode) {
                SharedPreferences.Editor editor = preferences.edit();
                //Apply the changelog change
                editor.putInt("ChangelogStatus", versionCode);
                editor.apply();
                changelogDialog.show();
            }
        } catch (Exception e) {
            // If the package info lookup fails, the changelog is skipped and only logged.
            Log.e("HU Hub", "Unable to get version code. Will not show changelog");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        //get and show changelog icon
        MenuItem menuItem = menu.findItem(R.id.menu_info);
        // The info icon is drawn from the icon font, in black at 24 dp.
        menuItem.setIcon(
                new IconicsDrawable(this, CommunityMaterial.Icon.cmd_alert_circle_outline)
                        .color(Color.BLACK)
                        .sizeDp(24)
                        .respectFontBounds(true));

        // Returning true makes the menu display.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_info: {
                // Reopens the dialog built in onCreate whatever the stored version is.
                changelogDialog.show();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * On every return to this screen, re-marks the home entry (identifier 1 in buildDrawer). The
     * false argument keeps its click listener from firing, which would otherwise relaunch
     * MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Set the selected drawer item
        drawer.setSelection(1L, false);
    }
}
