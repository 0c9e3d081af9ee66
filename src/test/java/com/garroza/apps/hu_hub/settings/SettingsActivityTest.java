package com.garroza.apps.hu_hub.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.TypedValue;

import com.garroza.apps.hu_hub.AppTestSupport;
import com.garroza.apps.hu_hub.R;
import com.garroza.apps.hu_hub.calendar.CalendarActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void storeUser() {
        AppTestSupport.storeCredentials("jdoe", "secret");
    }

    private static SwitchPreferenceCompat nightModeSwitch(SettingsActivity activity) {
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.preference_fragment_container);
        return (SwitchPreferenceCompat) fragment.findPreference("night_mode_pref");
    }

    private static boolean isLightTheme(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void switchShowsStoredNightMode() {
        AppTestSupport.storeNightMode(true);
        assertTrue(nightModeSwitch(Robolectric.buildActivity(SettingsActivity.class).setup().get()).isChecked());
    }

    @Test
    public void turningNightModeOnStoresItRecreatesAndDarkensScreens() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity before = controller.get();
        assertFalse(nightModeSwitch(before).isChecked());
        assertTrue(isLightTheme(before));

        nightModeSwitch(before).callChangeListener(true);
        assertTrue(before.getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", Context.MODE_PRIVATE).getBoolean("NightModeStatus", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertNotSame(before, controller.get());
        assertFalse(isLightTheme(controller.get()));
        assertFalse(isLightTheme(Robolectric.buildActivity(CalendarActivity.class).setup().get()));
    }
}
