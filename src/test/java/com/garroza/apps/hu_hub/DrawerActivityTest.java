package com.garroza.apps.hu_hub;

import static com.garroza.apps.hu_hub.MainActivityTest.drawerOf;
import static com.garroza.apps.hu_hub.MainActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garroza.apps.hu_hub.about.AboutActivity;
import com.garroza.apps.hu_hub.feedback.FeedbackActivity;
import com.garroza.apps.hu_hub.login.LoginActivity;
import com.garroza.apps.hu_hub.settings.SettingsActivity;
import com.garroza.apps.hu_hub.util.CredentialCodec;
import com.mikepenz.materialdrawer.Drawer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

    @Before
    public void storeUser() {
        AppTestSupport.storeCredentials("jdoe", "secret");
    }

    private Intent choose(DrawerActivity activity, long item) throws Exception {
        drawerOf(activity).setSelection(item, true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void openDrawerHeaderShowsUserEmail() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Drawer drawer = drawerOf(activity);
        drawer.openDrawer();
        settle(drawer.getDrawerLayout());
        assertTrue(AppTestSupport.shownTexts(activity).contains("jdoe@harding.edu"));
    }

    @Test
    public void itemsOpenTheirScreensHalfASecondLater() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), choose(activity, 1L).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), choose(activity, 2L).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), choose(activity, 5L).getComponent().getClassName());
        assertFalse(activity.isFinishing());

        Intent settings = choose(activity, 4L);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachScreenReselectsItsItemOnResume() throws Exception {
        Class<?>[] screens = {MainActivity.class, FeedbackActivity.class, AboutActivity.class, SettingsActivity.class};
        long[] items = {1L, 2L, 5L, 4L};
        for (int i = 0; i < screens.length; i++) {
            ActivityController<? extends DrawerActivity> controller = Robolectric.buildActivity(screens[i].asSubclass(DrawerActivity.class)).setup();
            Drawer drawer = drawerOf(controller.get());
            drawer.setSelection(items[(i + 1) % items.length], false);
            controller.pause().resume();
            assertEquals(items[i], drawer.getCurrentSelection());
        }
    }

    @Test
    public void logOutRemovesCredentialsAndOpensLogin() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawerOf(activity).setSelection(6L, true);

        assertNull(activity.getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", Context.MODE_PRIVATE).getString(CredentialCodec.encode("Username"), null));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
