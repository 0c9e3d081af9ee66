/*
 * Routes app start-up to one of three places. Users whose credentials are already in the misc
 * preferences go straight to MainActivity. Users with only the separate login preferences have
 * them migrated first and then go to MainActivity. Everyone else goes to LoginActivity. Every
 * branch calls finish(), so the launcher does not stay on the back stack.
 */
package com.garroza.apps.hu_hub;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garroza.apps.hu_hub.login.LoginActivity;
import com.garroza.apps.hu_hub.util.CredentialCodec;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics.getInstance(this);

        //get saved data if available
        SharedPreferences loginPreferences = getSharedPreferences("com.garroza.apps.hu_hub.sp.login", MODE_PRIVATE);
        SharedPreferences mainPreferences = getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", MODE_PRIVATE);
        // The key is looked up in its encoded form, and only its presence is checked.
        if (mainPreferences.getString(CredentialCodec.encode("Username"), null) != null){
            Intent mIntent = new Intent(LauncherActivity.this, MainActivity.class);
            startActivity(mIntent);
            finish();
        } else if (loginPreferences.getString("Username", null) != null){
            SharedPreferences.Editor editor = mainPreferences.edit();

            // Keys and values are both encoded before writing. apply() saves asynchronously; the
            // same in-process SharedPreferences instance already holds the new values in memory
            // for MainActivity.
            editor.putString(CredentialCodec.encode("Username"), CredentialCodec.encode(loginPreferences.getString("Username", null)));
            editor.putString(CredentialCodec.encode("Password"), CredentialCodec.encode(loginPreferences.getString("Password", null)));
            editor.putString(CredentialCodec.encode("FullName"), CredentialCodec.encode(loginPreferences.getString("FullName", null)));

            editor.apply();

            // commit() clears synchronously and reports success. Only then are the backing XML
            // file and any .bak copy removed from shared_prefs, beside the files directory, so a
            // failed clear leaves the old data on disk.
            boolean success = loginPreferences.edit().clear().commit();
            if (success){
                File file = new File(getApplicationContext().getFilesDir().getParent() + "/shared_prefs/com.garroza.apps.hu_hub.sp.login.xml");
                file.delete();

                file = new File(getApplicationContext().getFilesDir().getParent() + "/shared_prefs/com.garroza.apps.hu_hub.sp.login.xml.bak");
                if (file.exists())
                    file.delete();
            }

            Intent mIntent = new Intent(LauncherActivity.this, MainActivity.class);
            startActivity(mIntent);
            finish();
        } else {
            Intent mIntent = new Intent(LauncherActivity.this, LoginActivity.class);
            startActivity(mIntent);
            finish();
        }
    }
}
