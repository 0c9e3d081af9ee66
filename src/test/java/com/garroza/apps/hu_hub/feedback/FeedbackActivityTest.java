package com.garroza.apps.hu_hub.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.garroza.apps.hu_hub.AppTestSupport;
import com.garroza.apps.hu_hub.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private FeedbackActivity activity;

    @Before
    public void openFeedback() {
        AppTestSupport.storeCredentials("jdoe", "secret");
        ShadowBuild.setManufacturer("google");
        ShadowBuild.setModel("google pixel 3");
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    /** An app on the device that handles this action for this scheme. */
    private void installHandler(String action, String scheme) {
        ComponentName handler = new ComponentName("com.example." + scheme, "Handler");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    @Test
    public void rateOpensStoreListing() {
        activity.findViewById(R.id.app_rating_button).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.garroza.apps.hu_hub", market.getDataString());
    }

    @Test
    public void rateFallsBackToWebWithoutStore() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installHandler(Intent.ACTION_VIEW, "http");
        activity.findViewById(R.id.app_rating_button).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.garroza.apps.hu_hub", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void mailButtonsWriteToTheirAddresses() {
        installHandler(Intent.ACTION_SENDTO, "mailto");
        int[] buttons = {R.id.app_suggestion_button, R.id.app_dislike_button, R.id.app_report_button};
        String[] addresses = {"feature.request@hubapp.example", "feedback@hubapp.example", "bug.report@hubapp.example"};
        String[] subjects = {"Feature Request", "Dislike Feedback", "Bug Report"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent email = shadowOf(activity).getNextStartedActivity();
            assertEquals("mailto:" + addresses[i], email.getDataString());
            assertEquals("HU Hub vc1: " + subjects[i], email.getStringExtra(Intent.EXTRA_SUBJECT));
            String body = email.getStringExtra(Intent.EXTRA_TEXT);
            assertEquals("\n\n\nLogged in as: jdoe@harding.edu\nDevice: Google Pixel 3\nOS: " + Build.VERSION.RELEASE, body.substring(body.indexOf("****\n") + 4));
        }
    }
}
