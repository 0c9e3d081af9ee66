/*
 * Robolectric tests for the drawer's feedback, about, licences and settings screens. A user is
 * stored before every test because the feedback mail includes the logged-in address. Links and
 * mails are checked through the intents the screens start, read back with getNextStartedActivity.
 * installHandler adds fake apps to the package manager so intents of a given action and scheme can
 * resolve. The night-mode tests reach the switch through the settings fragment and judge the theme
 * by its isLightTheme attribute.
 */
package com.garroza.apps.hu_hub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.TextView;

import com.garroza.apps.hu_hub.about.AboutActivity;
import com.garroza.apps.hu_hub.about.OpenSourceLicensesActivity;
import com.garroza.apps.hu_hub.calendar.CalendarActivity;
import com.garroza.apps.hu_hub.feedback.FeedbackActivity;
import com.garroza.apps.hu_hub.settings.SettingsActivity;
import com.garroza.apps.hu_hub.settings.SettingsFragment;
import com.mikepenz.aboutlibraries.ui.LibsSupportFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/** Feedback, About with its licences, and Settings. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @Before
    public void storeUser() {
        AppTestSupport.storeCredentials("jdoe", "secret");
    }

    /** An app on the device that handles this action for this scheme. */
    private static void installHandler(String action, String scheme) {
        // The package name comes from the scheme, for example com.example.mailto, so handlers for
        // different schemes do not collide.
        ComponentName handler = new ComponentName("com.example." + scheme, "Handler");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // The activity is registered first and the filter is then attached to it, so the package
        // manager resolves matching intents to this component.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    private static String clickAndGetData(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // ButterKnife takes one click a frame
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the oldest started intent from the queue. If the click
        // started nothing, it returns null and this line throws.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private static boolean isLightTheme(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        // The attribute resolves to a non-zero value in light themes and zero in dark ones.
        return value.data != 0;
    }

    private static SwitchPreferenceCompat nightModeSwitch(SettingsActivity activity) {
        // The settings fragment sits in preference_fragment_container, and the switch is found by
        // its key night_mode_pref.
        return (SwitchPreferenceCompat) ((SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.preference_fragment_container)).findPreference("night_mode_pref");
    }

    @Test
    public void rateOpensStoreListingElseTheWebPage() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Robolectric does not check activity resolution by default here, so the market intent is
        // started even though no app handles it.
        assertEquals("market://details?id=com.garroza.apps.hu_hub", clickAndGetData(feedback, R.id.app_rating_button));

        // Once resolution is checked, the market intent has no handler and only http does. The
        // assertion expects the screen to fall back to the web listing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installHandler(Intent.ACTION_VIEW, "http");
        assertEquals("http://play.google.com/store/apps/details?id=com.garroza.apps.hu_hub", clickAndGetData(feedback, R.id.app_rating_button));
    }

    @Test
    public void feedbackMailsNameVersionUserDeviceAndOs() {
        ShadowBuild.setManufacturer("google");
        // The expected "Device: Google Pixel 3" shows how the screen formats this manufacturer and
        // model pair.
        ShadowBuild.setModel("google pixel 3");
        // Without a mailto handler the send intents would not resolve; with one, each button's
        // mail can be started and checked.
        installHandler(Intent.ACTION_SENDTO, "mailto");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        int[] buttons = {R.id.app_suggestion_button, R.id.app_dislike_button, R.id.app_report_button};
        String[] addresses = {"feature.request@hubapp.example", "feedback@hubapp.example", "bug.report@hubapp.example"};
        String[] subjects = {"Feature Request", "Dislike Feedback", "Bug Report"};
        // The three arrays are matched by index: each button must mail its own address with its
        // own subject.
        for (int i = 0; i < buttons.length; i++) {
            feedback.findViewById(buttons[i]).performClick();
            Intent email = shadowOf(feedback).getNextStartedActivity();
            assertEquals("mailto:" + addresses[i], email.getDataString());
            assertEquals("HU Hub vc1: " + subjects[i], email.getStringExtra(Intent.EXTRA_SUBJECT));
            assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("****\n\n\nLogged in as: jdoe@harding.edu\nDevice: Google Pixel 3\nOS: " + Build.VERSION.RELEASE));
        }
    }

    @Test
    public void aboutShowsVersionAndOpensLinks() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.textview_version)).getText().toString());
        // Each link is read from the ACTION_VIEW intent that the click starts, via
        // clickAndGetData.
        assertEquals("https://developer-site.example", clickAndGetData(about, R.id.url_developer_site));
        assertEquals("https://github.com/example-developer", clickAndGetData(about, R.id.url_developer_github));
        assertEquals("https://twitter.com/exampledeveloper", clickAndGetData(about, R.id.url_developer_twitter));
        assertEquals("https://www.linkedin.com/in/example-developer/", clickAndGetData(about, R.id.url_developer_linkedin));
        assertEquals("https://www.linkedin.com/in/example-codeveloper/", clickAndGetData(about, R.id.url_codeveloper_linkedin));
    }

    @Test
    public void licencesTextOpensFilledLicencesListThatUpCloses() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.textview_openSourceLicensesButton).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(OpenSourceLicensesActivity.class.getName(), intent.getComponent().getClassName());

        // The activity is built with the intent the About screen started, so it gets the same
        // extras the real launch would.
        OpenSourceLicensesActivity licences = Robolectric.buildActivity(OpenSourceLicensesActivity.class, intent).setup().get();
        // The licences fragment finishes attaching only after posted work runs on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        LibsSupportFragment fragment = (LibsSupportFragment) licences.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // A non-zero item count is enough to show that the licences list was filled.
        assertTrue(((RecyclerView) fragment.getView().findViewById(R.id.cardListView)).getAdapter().getItemCount() > 0);

        shadowOf(licences).clickMenuItem(android.R.id.home);
        assertTrue(licences.isFinishing());
    }

    @Test
    public void nightModeSwitchShowsStoredValue() {
        AppTestSupport.storeNightMode(true);
        assertTrue(nightModeSwitch(Robolectric.buildActivity(SettingsActivity.class).setup().get()).isChecked());
    }

    @Test
    public void turningNightModeOnStoresItRecreatesAndDarkensScreens() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity before = controller.get();
        assertFalse(nightModeSwitch(before).isChecked());
        assertTrue(isLightTheme(before));

        // callChangeListener runs the switch's change listener as a user toggle would, without
        // setting the checked state itself.
        nightModeSwitch(before).callChangeListener(true);
        assertTrue(AppTestSupport.prefs().getBoolean("NightModeStatus", false));
        // Idling for 500 ms lets any delayed work posted by the listener, such as the recreation,
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // After the recreation the controller holds a new activity instance, so get() must return
        // a different object.
        assertNotSame(before, controller.get());
        assertFalse(isLightTheme(controller.get()));
        // A screen built afterwards reads the same stored flag, so it starts in the dark theme
        // too.
        assertFalse(isLightTheme(Robolectric.buildActivity(CalendarActivity.class).setup().get()));

        // Night mode is turned off again and the activity destroyed, so the flag and pending posts
        // do not carry over.
        nightModeSwitch(controller.get()).callChangeListener(false);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
