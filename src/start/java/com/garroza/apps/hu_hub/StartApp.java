package com.garroza.apps.hu_hub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garroza.apps.hu_hub.util.CredentialCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: the README's start command. It starts the app at LauncherActivity under
 * Robolectric, the app's host here, opens the screen the launcher routes to and prints that
 * screen's name and visible texts. With -Dhu_hub.user and -Dhu_hub.password the credentials are
 * stored first, encoded as the login screen stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("hu_hub.user");
        if (user != null)
            RuntimeEnvironment.getApplication().getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", Context.MODE_PRIVATE).edit()
                    .putString(CredentialCodec.encode("Username"), CredentialCodec.encode(user))
                    .putString(CredentialCodec.encode("Password"), CredentialCodec.encode(System.getProperty("hu_hub.password", "")))
                    .commit();

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("HU Hub opened " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("with a dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            // an empty field shows its hint
            TextView textView = (TextView) view;
            CharSequence text = textView.length() > 0 ? textView.getText() : textView.getHint();
            if (text != null)
                System.out.println("  " + text);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
