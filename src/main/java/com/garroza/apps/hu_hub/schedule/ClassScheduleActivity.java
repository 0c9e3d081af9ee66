/*
 * Shows the signed-in user's course list by driving a hidden WebView through the portal login and
 * reading the schedule JSON it returns. onCreate reads the saved credentials and starts the
 * WebView at the login page. The WebViewClient then moves page by page: it fills in the login
 * form, asks the portal for the schedule, and passes the response text to CourseJsBridge. The
 * bridge parses that text with Gson and hands an adapter to populateCourses, which swaps the
 * spinner for the list on the UI thread. The toolbar grid item opens ScheduleByDayAndTimeActivity
 * for the timetable view.
 */
package com.garroza.apps.hu_hub.schedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garroza.apps.hu_hub.R;
import com.garroza.apps.hu_hub.util.CredentialCodec;
import com.garroza.apps.hu_hub.util.LoadingDialogs;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import org.json.JSONObject;

public class ClassScheduleActivity extends AppCompatActivity {

    private static final String TAG = ClassScheduleActivity.class.getSimpleName();

    /**
     * Built in code rather than inflated, and kept hidden; it is only used to sign in and fetch
     * data, and onDestroy releases it.
     */
    private WebView webView;
    @BindView(android.R.id.content)
    ViewGroup contentView;
    @BindView(R.id.courses_list)
    ListView coursesList;
    /**
     * Decoded once in onCreate and read later by the injected login script.
     */
    private String username, password;
    @BindView(R.id.spinner)
    ProgressBar spinner;

    private void populateCourses(final ListView coursesList, final ArrayAdapter<Schedule.Course> coursesListAdapter) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                coursesList.setAdapter(coursesListAdapter);
                spinner.setVisibility(View.GONE);
                coursesList.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // keep the default theme.
        SharedPreferences prefs = getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", Context.MODE_PRIVATE);
        setTheme(prefs.getBoolean("NightModeStatus", false)? R.style.DarkAppTheme : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_schedule);
        ButterKnife.bind(this);
        FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        username = CredentialCodec.decode(prefs.getString(CredentialCodec.encode("Username"), null));
        password = CredentialCodec.decode(prefs.getString(CredentialCodec.encode("Password"), null));

        // Uses the application context and fills the content root, but stays GONE, so only the
        // spinner and later the list are seen.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setVisibility(View.GONE);
        contentView.addView(webView);

        webView.getSettings().setJavaScriptEnabled(true);
        // The name "HTMLOUT" must match the window.HTMLOUT call in the script loaded on the
        // schedule page.
        webView.addJavascriptInterface(new CourseJsBridge(), "HTMLOUT");

        webView.setWebViewClient(new WebViewClient() {
            // Counts every finished page load for the life of this activity, including the loads
            // the injected scripts trigger.
            private int loadCount = 0;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadCount++;
                Log.d("HU Hub", String.format("Load count: %d, URL: %s", loadCount, webView.getUrl()));

                // Routes by the current URL. A login page gets the credential script
                // (JSONObject.quote turns each value into an escaped JS string literal). The
                // portal root means login worked, so the schedule endpoint is requested. The
                // schedule response has its body text passed to the bridge.
                if (webView.getUrl().startsWith("https://login.harding.edu")) {
                    // Fill in the stored credentials and submit the login form
                    webView.loadUrl("javascript:(function(){document.getElementById('username').value=" + JSONObject.quote(username) + ";document.getElementById('password').value=" + JSONObject.quote(password) + ";document.getElementsByName('submit')[0].click();})()");
                } else if (webView.getUrl().endsWith("pipeline.harding.edu/")) {
                    Log.d("HU Hub", String.format("Load count: %d, URL: %s", loadCount, "we are in bitches!!!"));
                    webView.loadUrl("https://pipeline.harding.edu/api/blocks/person-schedule");
                } else if (webView.getUrl().endsWith("person-schedule")) {
                    webView.loadUrl("javascript:window.HTMLOUT.processJSON(document.body.innerText);");
                }

                // Guards against a login loop, such as a rejected password that keeps reloading
                // the login page. From the sixth finished load on, the error dialog is shown and
                // loading stops.
                if (loadCount > 5) {
                    LoadingDialogs.createLoadErrorDialog(ClassScheduleActivity.this).show();
                    webView.stopLoading();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://login.harding.edu/");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_class_schedule_activity, menu);
        MenuItem item = menu.findItem(R.id.grid_view);
        item.setIcon(new IconicsDrawable(this, CommunityMaterial.Icon.cmd_timetable).color(Color.BLACK).sizeDp(24).respectFontBounds(true));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.grid_view:
                // contentView is passed so LoadingDialogs can work against this screen's root view
                // when it opens the timetable activity.
                LoadingDialogs.openActivity(ClassScheduleActivity.this, ScheduleByDayAndTimeActivity.class, contentView);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView that was built by hand before the activity goes away.
        webView.destroy();
        super.onDestroy();
    }

    class CourseJsBridge {
        @JavascriptInterface
        public void processJSON(String json) {
            // Gson maps the JSON body onto Schedule. Empty input gives null, and a body without
            // the expected field gives null courses; both take the error branch.
            Schedule courseList = new Gson().fromJson(json, Schedule.class);
            if (courseList != null && courseList.getCourses() != null) {
                // ArrayAdapter fills the course_display TextView of each row with the Course's
                // toString().
                ArrayAdapter<Schedule.Course> courseArrayAdapter = new ArrayAdapter<>(ClassScheduleActivity.this, R.layout.simple_course_list_item, R.id.course_display, courseList.getCourses());
                populateCourses(coursesList, courseArrayAdapter);
            } else {
                Toast.makeText(ClassScheduleActivity.this, "Couldn't load page. Contact the developer.", Toast.LENGTH_LONG).show();
                // Logs the parsed object when there is one, then always the raw JSON text, before
                // the screen closes.
                Log.e(TAG, "Something went wrong with the schedule response." + (courseList != null ? "\nSchedule object content: " + courseList.toString() : "") + "\nJSON String: " + json);
                ClassScheduleActivity.this.finish();
            }
        }
    }
}
