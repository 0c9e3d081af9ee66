/*
 * Hosts the login screen: the shared single-fragment activity shows a new LoginFragment as its
 * only content.
 */
package com.garroza.apps.hu_hub.login;

import android.app.Fragment;

import com.garroza.apps.hu_hub.util.SingleFragmentActivity;

public class LoginActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new LoginFragment();
    }
}
