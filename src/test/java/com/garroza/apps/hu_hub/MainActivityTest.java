package com.garroza.apps.hu_hub;

import static com.garroza.apps.hu_hub.AppTestSupport.shownTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;

import com.garroza.apps.hu_hub.calendar.CalendarActivity;
import com.garroza.apps.hu_hub.chapel.ChapelActivity;
import com.garroza.apps.hu_hub.grades.GradesActivity;
import com.garroza.apps.hu_hub.map.MapActivity;
import com.garroza.apps.hu_hub.mdrive.MDriveActivity;
import com.garroza.apps.hu_hub.schedule.ClassScheduleActivity;
import com.mikepenz.materialdrawer.Drawer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final int[] CARDS = {R.id.cardExStor, R.id.calendarGroup, R.id.mapGroup, R.id.classGroup, R.id.chapelGroup, R.id.gradesGroup};
    private static final Class<?>[] SCREENS = {MDriveActivity.class, CalendarActivity.class, MapActivity.class, ClassScheduleActivity.class, ChapelActivity.class, GradesActivity.class};

    private MainActivity activity;

    @Before
    public void openHome() {
        AppTestSupport.storeCredentials("jdoe", "secret");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Drawer drawerOf(DrawerActivity activity) throws Exception {
        for (Field field : activity.getClass().getDeclaredFields())
            if (field.getType() == Drawer.class) {
                field.setAccessible(true);
                return (Drawer) field.get(activity);
            }
        throw new AssertionError("no drawer on " + activity);
    }

    /** Nothing is drawn here, so the drawer's slide is stepped frame by frame. */
    static void settle(DrawerLayout layout) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
    }

    @Test
    public void showsLoggedInUser() {
        assertTrue(shownTexts(activity).contains("Logged in as jdoe"));
    }

    @Test
    public void cardsOpenTheirScreensWhenOnline() {
        for (int i = 0; i < CARDS.length; i++) {
            activity.findViewById(CARDS[i]).performClick();
            assertEquals(SCREENS[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void cardsShowSnackbarWhenOffline() {
        AppTestSupport.goOffline();
        for (int card : CARDS) {
            activity.findViewById(card).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        assertTrue(shownTexts(activity).contains("No Internet Connection"));
    }

    @Test
    public void changelogShowsOncePerVersionAndFromInfoItem() {
        Dialog changelog = ShadowDialog.getLatestDialog();
        assertTrue(changelog.isShowing());
        changelog.dismiss();

        ShadowDialog.reset();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(second).clickMenuItem(R.id.menu_info);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backClosesOpenDrawerFirst() throws Exception {
        Drawer drawer = drawerOf(activity);
        drawer.openDrawer();
        settle(drawer.getDrawerLayout());
        assertTrue(drawer.isDrawerOpen());

        activity.onBackPressed();
        settle(drawer.getDrawerLayout());
        assertFalse(drawer.isDrawerOpen());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
