/*
 * Shows the preference list from preferences_main and wires its night-mode switch to the
 * NightModeStatus flag. The other screens read that flag in onCreate to choose a theme.
 * onActivityCreated sets the switch to the stored value and listens for changes. Each change saves
 * the flag and later recreates the activity so the new theme takes effect.
 */
package com.garroza.apps.hu_hub.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.garroza.apps.hu_hub.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle bundle, String root) {
        addPreferencesFromResource(R.xml.preferences_main);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the same preferences file and key that the other screens read to choose between the
        // light and dark themes.
        final SharedPreferences prefs = getActivity().getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", Context.MODE_PRIVATE);
        boolean isDarkThemeOn = prefs.getBoolean("NightModeStatus", false);
        getActivity().setTheme(isDarkThemeOn? R.style.DarkAppTheme : R.style.AppTheme);

        SwitchPreferenceCompat switchPreferenceCompat = ((SwitchPreferenceCompat) findPreference("night_mode_pref"));
        // Starts the switch from the stored flag, so it shows the theme that is actually in use.
        switchPreferenceCompat.setChecked(isDarkThemeOn);

        switchPreferenceCompat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object darkThemeOn) {
                // The new value comes from the switch itself. The listener runs before the switch
                // shows the change.
                boolean isDarkThemeOn = (Boolean) darkThemeOn ;
                prefs.edit().putBoolean("NightModeStatus", isDarkThemeOn).apply();
                // Runs half a second later, after this listener has returned; skipped if the
                // screen has been left by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // recreate() rebuilds the activity, and this fragment with it, so the new
                        // theme is applied.
                        if (isAdded()) getActivity().recreate();
                    }
                }, 500);
                // Returning true lets the switch keep the new checked state.
                return true;
            }
        });
    }
}
