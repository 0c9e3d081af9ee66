package com.garroza.apps.hu_hub.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garroza.apps.hu_hub.AppTestSupport;
import com.garroza.apps.hu_hub.R;
import com.mikepenz.aboutlibraries.ui.LibsSupportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private AboutActivity activity;

    @Before
    public void openAbout() {
        AppTestSupport.storeCredentials("jdoe", "secret");
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void showsVersionName() {
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.textview_version)).getText().toString());
    }

    @Test
    public void linksOpenTheirUrls() {
        int[] buttons = {R.id.url_developer_site, R.id.url_developer_github, R.id.url_developer_twitter, R.id.url_developer_linkedin, R.id.url_codeveloper_linkedin};
        String[] urls = {"https://developer-site.example", "https://github.com/example-developer", "https://twitter.com/exampledeveloper",
                "https://www.linkedin.com/in/example-developer/", "https://www.linkedin.com/in/example-codeveloper/"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent link = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(urls[i], link.getDataString());
            // ButterKnife takes one click a frame
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void licencesTextOpensLicencesListThatUpCloses() {
        activity.findViewById(R.id.textview_openSourceLicensesButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenSourceLicensesActivity.class.getName(), intent.getComponent().getClassName());

        OpenSourceLicensesActivity licences = Robolectric.buildActivity(OpenSourceLicensesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LibsSupportFragment fragment = (LibsSupportFragment) licences.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        RecyclerView list = fragment.getView().findViewById(R.id.cardListView);
        assertTrue(list.getAdapter().getItemCount() > 0);

        shadowOf(licences).clickMenuItem(android.R.id.home);
        assertTrue(licences.isFinishing());
    }
}
