/*
 * Shows the chapel screen by giving SingleFragmentActivity a new ChapelFragment from its
 * createFragment hook.
 */
package com.garroza.apps.hu_hub.chapel;

import android.app.Fragment;

import com.garroza.apps.hu_hub.util.SingleFragmentActivity;

public class ChapelActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new ChapelFragment();
    }
}
