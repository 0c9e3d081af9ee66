/*
 * Robolectric tests for the home screen and for the navigation drawer shared by the home,
 * Feedback, About and Settings screens. Each test starts from a home activity built in openHome
 * after credentials are stored. The helpers work together: drawerOf finds a screen's Drawer by
 * reflection, settled advances its slide animation by hand, and choose selects an item and checks
 * that the next screen starts only after a 500 ms delay. Card clicks are matched to their target
 * screens through two parallel arrays.
 */
package com.garroza.apps.hu_hub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.garroza.apps.hu_hub.about.AboutActivity;
import com.garroza.apps.hu_hub.calendar.CalendarActivity;
import com.garroza.apps.hu_hub.chapel.ChapelActivity;
import com.garroza.apps.hu_hub.feedback.FeedbackActivity;
import com.garroza.apps.hu_hub.grades.GradesActivity;
import com.garroza.apps.hu_hub.login.LoginActivity;
import com.garroza.apps.hu_hub.map.MapActivity;
import com.garroza.apps.hu_hub.mdrive.MDriveActivity;
import com.garroza.apps.hu_hub.schedule.ClassScheduleActivity;
import com.garroza.apps.hu_hub.settings.SettingsActivity;
import com.garroza.apps.hu_hub.util.CredentialCodec;
import com.mikepenz.materialdrawer.Drawer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home screen, and the drawer that it shares with Feedback, About and Settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndDrawerTest {

    /**
     * CARDS and SCREENS are parallel: clicking the card at index i must start the screen at index
     * i. If CARDS grows without a matching SCREENS entry, cardsOpenTheirScreensWhenOnline throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] CARDS = {R.id.cardExStor, R.id.calendarGroup, R.id.mapGroup, R.id.classGroup, R.id.chapelGroup, R.id.gradesGroup};
    private static final Class<?>[] SCREENS = {MDriveActivity.class, CalendarActivity.class, MapActivity.class, ClassScheduleActivity.class, ChapelActivity.class, GradesActivity.class};

    /**
     * Rebuilt before every test, so each test starts from a freshly created home screen.
     */
    private MainActivity home;

    @Before
    public void openHome() {
        // Credentials must be stored before the activity is built, because the home screen reads
        // them on creation to show "Logged in as jdoe" and the drawer header.
        AppTestSupport.storeCredentials("jdoe", "secret");
        // setup() drives create, start and resume. The changelog test relies on this first build
        // having already shown the changelog dialog.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Only fields declared on the concrete class are scanned, not inherited ones, and the type
     * must be exactly Drawer. The first match is returned, and an AssertionError is thrown if
     * there is none.
     */
    static Drawer drawerOf(DrawerActivity activity) throws Exception {
        for (Field field : activity.getClass().getDeclaredFields())
            if (field.getType() == Drawer.class) {
                // Needed because the drawer field is normally private to the activity.
                field.setAccessible(true);
                return (Drawer) field.get(activity);
            }
        throw new AssertionError("no drawer on " + activity);
    }

    /** Nothing is drawn here, so the drawer's slide is stepped frame by frame. */
    static Drawer settled(Drawer drawer) {
        // The slide is stepped 100 frames of 16 ms each, about 1.6 s of looper time. Each
        // computeScroll call lets the DrawerLayout move one step, since no frame callbacks run
        // without drawing.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.getDrawerLayout().computeScroll();
        }
        return drawer;
    }

    /**
     * Selecting with fireOnClick true runs the item's listener. The immediate null check proves
     * the start is delayed. Idling 500 ms then releases it, so the returned intent is null if
     * nothing started even after the delay.
     */
    private static Intent choose(DrawerActivity activity, long item) throws Exception {
        drawerOf(activity).setSelection(item, true);
        // getNextStartedActivity removes the intent it returns, so this check also leaves the
        // queue empty for the read after the idle.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsLoggedInUser() {
        assertTrue(AppTestSupport.shownTexts(home).contains("Logged in as jdoe"));
    }

    @Test
    public void cardsOpenTheirScreensWhenOnline() {
        // Each read pops the intent started by the click just made, so every iteration sees only
        // its own card's target.
        for (int i = 0; i < CARDS.length; i++) {
            home.findViewById(CARDS[i]).performClick();
            assertEquals(SCREENS[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void cardsShowSnackbarWhenOffline() {
        // While offline, no card may start anything. The snackbar text is checked once, after all
        // six clicks.
        AppTestSupport.goOffline();
        for (int card : CARDS) {
            home.findViewById(card).performClick();
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        assertTrue(AppTestSupport.shownTexts(home).contains("No Internet Connection"));
    }

    @Test
    public void changelogShowsOncePerVersionAndFromInfoItem() {
        // This dialog comes from the build in openHome. After it is shown, ChangelogStatus is
        // expected to hold 1, marking it as seen.
        Dialog changelog = ShadowDialog.getLatestDialog();
        assertTrue(changelog.isShowing());
        assertEquals(1, AppTestSupport.prefs().getInt("ChangelogStatus", 0));
        changelog.dismiss();

        // Clearing the latest dialog makes the next null check mean the second build showed
        // nothing, because the status is already stored. The info menu item must still show the
        // dialog on demand.
        ShadowDialog.reset();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(second).clickMenuItem(R.id.menu_info);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backClosesOpenDrawerFirst() throws Exception {
        Drawer drawer = drawerOf(home);
        drawer.openDrawer();
        assertTrue(settled(drawer).isDrawerOpen());
        // The drawer header is expected to show the stored username with a mail domain appended.
        assertTrue(AppTestSupport.shownTexts(home).contains("jdoe@harding.edu"));

        // The first back press only closes the drawer and leaves the activity alive. The second
        // press finishes it.
        home.onBackPressed();
        assertFalse(settled(drawer).isDrawerOpen());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreensHalfASecondLater() throws Exception {
        // Drawer item identifiers are 1 for home, 2 for Feedback, 5 for About and 4 for Settings.
        // Choosing Feedback's own item from Feedback still starts FeedbackActivity, and none of
        // these three picks finishes the screen.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), choose(feedback, 1L).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), choose(feedback, 2L).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), choose(feedback, 5L).getComponent().getClassName());
        assertFalse(feedback.isFinishing());

        // Settings is the only item here that both sets FLAG_ACTIVITY_NEW_TASK and finishes the
        // current screen.
        Intent settings = choose(feedback, 4L);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void eachDrawerScreenReselectsItsItemOnResume() throws Exception {
        // screens and items are parallel: each screen must select the item at the same index on
        // resume.
        Class<?>[] screens = {MainActivity.class, FeedbackActivity.class, AboutActivity.class, SettingsActivity.class};
        long[] items = {1L, 2L, 5L, 4L};
        for (int i = 0; i < screens.length; i++) {
            ActivityController<? extends DrawerActivity> controller = Robolectric.buildActivity(screens[i].asSubclass(DrawerActivity.class)).setup();
            Drawer drawer = drawerOf(controller.get());
            // Selects the next screen's item without firing it, for example items[0] = 1 when i =
            // 3. The pause/resume cycle must then restore items[i].
            drawer.setSelection(items[(i + 1) % items.length], false);
            controller.pause().resume();
            assertEquals(items[i], drawer.getCurrentSelection());
        }
    }

    @Test
    public void logOutRemovesCredentialsAndOpensLogin() throws Exception {
        // Log out is item 6. Unlike the other items it is checked with no idle, so removing the
        // credentials and starting login happen during the selection itself.
        drawerOf(home).setSelection(6L, true);
        assertNull(AppTestSupport.prefs().getString(CredentialCodec.encode("Username"), null));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
