/*
 * Tests the launcher's routing. An encoded username in storage opens the home screen, and an empty
 * store opens login. A legacy plain-text login preferences file is moved into the encoded store
 * and deleted before the home screen opens. Only create() is driven, so all of this has to happen
 * during creation.
 */
package com.garroza.apps.hu_hub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.garroza.apps.hu_hub.login.LoginActivity;
import com.garroza.apps.hu_hub.util.CredentialCodec;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String launchAndGetNextScreen() {
        // Only onCreate runs. The launcher must pick and start its next screen there.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).create().get();
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void encodedUsernameOpensMain() {
        AppTestSupport.storeCredentials("jdoe", "secret");
        assertEquals(MainActivity.class.getName(), launchAndGetNextScreen());
    }

    @Test
    public void nothingStoredOpensLogin() {
        assertEquals(LoginActivity.class.getName(), launchAndGetNextScreen());
    }

    @Test
    public void oldPlainLoginFileIsMigratedThenMainOpens() {
        // commit() writes synchronously, so the legacy entries exist on disk before the launcher
        // reads them.
        app.getSharedPreferences("com.garroza.apps.hu_hub.sp.login", Context.MODE_PRIVATE).edit()
                .putString("Username", "jdoe").putString("Password", "s3cret").commit();

        assertEquals(MainActivity.class.getName(), launchAndGetNextScreen());

        // Keys and values in the new store are both passed through CredentialCodec. Decoding the
        // value stored under the encoded "Username" key must give back the original plain value.
        assertEquals("jdoe", CredentialCodec.decode(AppTestSupport.prefs().getString(CredentialCodec.encode("Username"), null)));
        assertEquals("s3cret", CredentialCodec.decode(AppTestSupport.prefs().getString(CredentialCodec.encode("Password"), null)));
        // After migration the legacy entries must be cleared, and the file itself removed.
        assertNull(app.getSharedPreferences("com.garroza.apps.hu_hub.sp.login", Context.MODE_PRIVATE).getString("Username", null));
        // The preferences XML is located under the shared_prefs directory next to the files
        // directory, where Android keeps SharedPreferences files.
        assertFalse(new File(app.getFilesDir().getParent(), "shared_prefs/com.garroza.apps.hu_hub.sp.login.xml").exists());
    }
}
