package com.garroza.apps.hu_hub.util;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garroza.apps.hu_hub.R;

/**
 * A screen that shows one framework fragment, made by createFragment, in its content view.
 */
public abstract class SingleFragmentActivity extends AppCompatActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences settings = getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", MODE_PRIVATE);
        setTheme(settings.getBoolean("NightModeStatus", false) ? R.style.AppTheme_NoActionBar_Dark : R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().add(android.R.id.content, createFragment()).commit();
    }
}
