/*
 * Builds the shared navigation drawer and applies the saved light or dark theme for activities
 * that extend this class. A subclass's onCreate runs this onCreate first, which sets the theme and
 * then a layout. The subclass then calls buildDrawer once its own layout holding R.id.toolbar is
 * in place. buildDrawer reads the encoded username from the misc preferences for the header, and
 * its click listener either opens the chosen screen after a short delay or starts logout. Item
 * identifiers 1, 2, 4, 5 and 6 are what subclasses use to mark the current entry.
 */
package com.garroza.apps.hu_hub;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.garroza.apps.hu_hub.about.AboutActivity;
import com.garroza.apps.hu_hub.feedback.FeedbackActivity;
import com.garroza.apps.hu_hub.settings.SettingsActivity;
import com.garroza.apps.hu_hub.util.CredentialCodec;
import com.garroza.apps.hu_hub.util.LoadingDialogs;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

public class DrawerActivity extends AppCompatActivity {

    /**
     * Misc preferences and the night-mode flag read in onCreate; in the shown code they are used
     * only there, to pick the theme.
     */
    private SharedPreferences preferences;
    private boolean nightMode;

    /**
     * Returns the built drawer; callers keep it to open, close and select items. Preferences and
     * both builders use the passed activity, while the toolbar lookup, profile drawable and screen
     * launches use this instance, so callers pass this after setContentView, as MainActivity does.
     */
    public Drawer buildDrawer(final Activity activity) {
        // Get the stored username for the drawer header
        SharedPreferences preferences = activity.getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", MODE_PRIVATE);
        // Both the key and the stored value are in CredentialCodec's encoded form, matching what
        // LauncherActivity writes. The value is decoded on the next line, and the header shows an
        // empty email when the decoded result is null.
        String username = preferences.getString(CredentialCodec.encode("Username"), null);
        username = CredentialCodec.decode(username);

        // Initialise Drawer
        //Here we create the items for the navigation drawer
        final PrimaryDrawerItem home = new PrimaryDrawerItem().withName(R.string.drawer_item_home).withIcon(CommunityMaterial.Icon.cmd_home).withIdentifier(1L);
        final PrimaryDrawerItem feedback = new PrimaryDrawerItem().withName(R.string.drawer_item_feedback).withIcon(FontAwesome.Icon.faw_paper_plane).withIdentifier(2L);
        final PrimaryDrawerItem settings = new PrimaryDrawerItem().withName(R.string.drawer_item_settings).withIcon(CommunityMaterial.Icon.cmd_settings).withIdentifier(4L);
        final PrimaryDrawerItem about = new PrimaryDrawerItem().withName(R.string.drawer_item_about).withIcon(CommunityMaterial.Icon.cmd_account_circle).withIdentifier(5L);
        // Identifiers skip 3, and MainActivity.onResume selects identifier 1 (home). Log out is
        // not selectable, so tapping it does not leave it highlighted in the list.
        final PrimaryDrawerItem logout = new PrimaryDrawerItem().withName(R.string.drawer_item_log_out).withIcon(CommunityMaterial.Icon.cmd_logout).withSelectable(false).withIdentifier(6L);

        // Needs this activity's content view already set; otherwise findViewById returns null and
        // no toolbar is attached to the drawer.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Header (the area at the top of the drawer)
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(activity)
                .withHeaderBackground(R.drawable.drawer_header)
                .addProfiles(new IProfile[]{
                    new ProfileDrawerItem()
                    .withNameShown(false).withEmail(username == null? "" : username + "@harding.edu")
                    .withIcon(ContextCompat.getDrawable(this, R.drawable.drawer_profile_icon))})
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean current) {
                        return false;
                    }
                })
                .withSelectionListEnabledForSingleProfile(false)
                .build();

        //Create the drawer and remember the `Drawer` result object
        return new DrawerBuilder()
                .withActivity(activity)
                .withAccountHeader(headerResult)
                .withToolbar(toolbar)
                .addDrawerItems(home, feedback, about, settings, logout)
                .withDelayOnDrawerClose(300)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // The Handler is created on the UI thread, where the listener runs. Each
                        // launch is posted 500 ms later, which is after the 300 ms drawer-close
                        // delay set above, so the drawer has finished closing before the next
                        // screen appears.
                        Handler handler = new Handler();
                        if (drawerItem == home) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(DrawerActivity.this, MainActivity.class);
                                    // If a MainActivity is already in the task, CLEAR_TOP finishes
                                    // everything above it instead of stacking another copy on top.
                                    // The zero transition turns off the switch animation.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                }
                            }, 500);
                        } else if (drawerItem == feedback) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(DrawerActivity.this, FeedbackActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                }
                            }, 500);
                        } else if (drawerItem == about) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(DrawerActivity.this, AboutActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                }
                            }, 500);
                        } else if (drawerItem == settings) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(DrawerActivity.this, SettingsActivity.class);
                                    // Settings alone also adds NEW_TASK and calls finish() after
                                    // starting, so the screen that opened it does not stay on the
                                    // back stack.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                    finish();
                                }
                            }, 500);
                        } else if (drawerItem == logout) {
                            // Logout starts at once, without the delayed post, and receives this
                            // activity.
                            LoadingDialogs.logOut(DrawerActivity.this);
                        }
                        // Returning false leaves the drawer library's default after-click handling
                        // in place, which closes the drawer.
                        return false;
                    }
                })
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        preferences = getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", MODE_PRIVATE);
        nightMode = preferences.getBoolean("NightModeStatus", false);
        // The theme has to be set before super.onCreate so that views inflated afterwards use it.
        // A missing flag defaults to the light theme.
        setTheme(nightMode? R.style.AppTheme_Dark : R.style.AppTheme_Light);
        super.onCreate(savedInstanceState);

        // Subclasses that call super.onCreate get this layout first and may replace it with their
        // own setContentView.
        setContentView(R.layout.activity_drawer);
    }
}
