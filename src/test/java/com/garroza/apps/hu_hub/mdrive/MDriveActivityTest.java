/*
 * Tests the drive screen, which signs in through a WebView using the stored user. The WebView
 * first loads the drive page. On redirect to the login page, a fill script is injected while the
 * WebView stays invisible. Once the drive page finishes, the WebView is shown and the progress bar
 * hidden. Downloads offered by the page are passed to DownloadManager with the session cookie and
 * user agent.
 */
package com.garroza.apps.hu_hub.mdrive;

import static com.garroza.apps.hu_hub.AppTestSupport.finishPage;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.garroza.apps.hu_hub.AppTestSupport;
import com.garroza.apps.hu_hub.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class MDriveActivityTest {

    private MDriveActivity activity;
    private WebView webView;

    @Before
    public void openDrive() {
        // The quote in the password checks that the fill script escapes it.
        AppTestSupport.storeCredentials("jdoe", "pa\"ss");
        activity = Robolectric.buildActivity(MDriveActivity.class).setup().get();
        webView = activity.findViewById(R.id.mdrive_web_view);
    }

    @Test
    public void signsInWithStoredUserThenShowsDrive() {
        assertEquals("https://mdrive.harding.edu/", shadowOf(webView).getLastLoadedUrl());
        // The login URL carries the drive as its service parameter, the form a redirect from the
        // drive page takes.
        finishPage(webView, "https://login.harding.edu/cas/login?service=https://mdrive.harding.edu/");
        String fill = shadowOf(webView).getLastLoadedUrl();
        // This script writes "value=" with no spaces, unlike the login screen's fill script, so
        // the expected strings differ between the two tests.
        assertTrue(fill, fill.contains("document.getElementById('username').value=\"jdoe\";"));
        assertTrue(fill, fill.contains("document.getElementById('password').value=\"pa\\\"ss\";"));
        assertEquals(View.INVISIBLE, webView.getVisibility());

        finishPage(webView, "https://mdrive.harding.edu/");
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mdrive_progress_bar).getVisibility());
    }

    @Test
    public void offeredFilesAreEnqueuedWithCookiesInDownloads() {
        // The cookie set for the drive URL is expected to be copied into each request's Cookie
        // header.
        CookieManager.getInstance().setCookie("https://mdrive.harding.edu/", "session=abc");
        DownloadListener listener = shadowOf(webView).getDownloadListener();
        // The file name comes from the Content-Disposition header, so notes.pdf must become the
        // last segment of the destination path.
        listener.onDownloadStart("https://mdrive.harding.edu/files/1", "Agent/1", "attachment; filename=\"notes.pdf\"", "application/pdf", 10);
        listener.onDownloadStart("https://mdrive.harding.edu/files/2", "Agent/1", "attachment; filename=\"photo.jpg\"", "image/jpeg", 20);

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Requests are expected in the order offered, so index i matches files/(i + 1) and
        // names[i].
        assertEquals(2, downloads.getRequestCount());
        String[] names = {"notes.pdf", "photo.jpg"};
        for (int i = 0; i < 2; i++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(i));
            assertEquals("https://mdrive.harding.edu/files/" + (i + 1), request.getUri().toString());
            assertEquals(names[i], request.getDestination().getLastPathSegment());
            assertTrue(request.getDestination().getPath().contains("/Download/"));
            List<Pair<String, String>> headers = request.getRequestHeaders();
            assertTrue(headers.contains(Pair.create("Cookie", "session=abc")));
            assertTrue(headers.contains(Pair.create("User-Agent", "Agent/1")));
        }
    }
}
