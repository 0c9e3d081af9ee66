/*
 * Builds the feedback screen, whose buttons either open the app's store listing or start a
 * pre-filled email to one of three addresses. onCreate reads the stored username and the package
 * version code once, and the click listeners capture both. Each email button builds a subject from
 * the version code and a body from the username, getDeviceName and the OS release, then hands them
 * to sendFeedbackEmail. The drawer built in onCreate is shared with onBackPressed and onResume, so
 * onCreate must run before either.
 */
package com.garroza.apps.hu_hub.feedback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garroza.apps.hu_hub.DrawerActivity;
import com.garroza.apps.hu_hub.R;
import com.garroza.apps.hu_hub.util.CredentialCodec;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikepenz.iconics.context.IconicsLayoutInflater;
import com.mikepenz.materialdrawer.Drawer;

public class FeedbackActivity extends DrawerActivity {

    private Drawer navigationDrawer;

    /**
     * Upper-cases only the first letter of each whitespace-separated run and leaves every other
     * character unchanged. For example, "acme 3dx" becomes "Acme 3Dx": the digit is copied without
     * clearing the flag, so the following letter is still capitalized. Null or empty input is
     * returned as is.
     */
    private static String toTitleCase(String str) {

        if (TextUtils.isEmpty(str)) {
            return str;
        }

        // conversion to array of chars to perform looping
        char[] arr = str.toCharArray();
        // set when the next letter should be replaced with upper case
        boolean capitalizeCharacter = true;
        // define the result variable
        String result = "";

        // iterate the char array
        for (char ch : arr) {
            // the first letter at the start or after whitespace is upper cased
            if (capitalizeCharacter && Character.isLetter(ch)) {
                result += Character.toUpperCase(ch);
                // change the flag
                capitalizeCharacter = false;
            } else {
                // whitespace means the next letter must be capitalized
                if (Character.isWhitespace(ch)) {
                    capitalizeCharacter = true;
                }
                result += ch;
            }
        }
        // return the modified String
        return result;
    }

    /**
     * ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle that scheme. If none
     * resolves, the method returns and nothing is shown to the user.
     */
    private void sendFeedbackEmail(String recipient, String subject, String templateText) {

        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:" + recipient));
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, templateText);

        if (email.resolveActivity(getPackageManager()) != null)
            startActivity(email);
    }

    /**
     * The startsWith check is case-sensitive and keeps the manufacturer from appearing twice.
     * Manufacturer "acme" with model "acme X1" gives "Acme X1". With model "Z2" it gives "Acme
     * Z2", and only the manufacturer part is title-cased.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return toTitleCase(model);
        } else {
            return toTitleCase(manufacturer) + " " + model;
        }
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, Back closes it instead of leaving the screen.
        if (navigationDrawer.isDrawerOpen()) {
            navigationDrawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // This must run before super.onCreate, because a layout inflater accepts only one factory
        // and the support base class installs its own during onCreate.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);

        // Get App preferences
        final android.content.SharedPreferences prefs = getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", Context.MODE_PRIVATE);

        // Get user credentials
        final String username = CredentialCodec.decode(prefs.getString(CredentialCodec.encode("Username"), null));

        // Initialise the navigation drawer
        navigationDrawer = buildDrawer(this);

        // Get version code for app
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Captured as final so the three email listeners can embed it in their subjects.
        final int versionCode = pInfo.versionCode;

        TextView textView = findViewById(R.id.app_rating_button);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                // NO_HISTORY keeps the store page out of this app's back stack, and NEW_DOCUMENT
                // with MULTIPLE_TASK opens it as a separate task.
                int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;

                goToMarket.addFlags(flags);
                try {
                    // The toast appears before the launch, so it also shows when the web fallback
                    // is used.
                    Toast.makeText(getApplicationContext(), "Thank you! :)", Toast.LENGTH_SHORT).show();
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app handles the market: scheme, so the same
                    // listing opens in a browser instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        textView = findViewById(R.id.app_suggestion_button);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With version code 12, the subject ends in "vc12: Feature Request". The other two
                // buttons follow the same pattern.
                String emailSubject = "HU Hub vc" + versionCode + ": Feature Request";
                // The placeholder banner asks the user to delete it. The appended lines give the
                // stored username, the device name and the OS release.
                String emailContent = "**** Do you have an idea for a cool new feature that you think could be the next big thing? We are all 👂s! Remove this text to prove you are not a robot. ****\n\n\nLogged in as: " + username + "@harding.edu" + "\nDevice: " + getDeviceName() + "\nOS: " + android.os.Build.VERSION.RELEASE;

                sendFeedbackEmail("feature.request@hubapp.example", emailSubject, emailContent);
            }
        });

        textView = findViewById(R.id.app_dislike_button);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String emailSubject = "HU Hub vc" + versionCode + ": Dislike Feedback";
                String emailContent = "**** Write your feedback here. Remove this text to prove you are not a robot. ****\n\n\nLogged in as: " + username + "@harding.edu" + "\nDevice: " + getDeviceName() + "\nOS: " + android.os.Build.VERSION.RELEASE;

                sendFeedbackEmail("feedback@hubapp.example", emailSubject, emailContent);
            }
        });

        textView = findViewById(R.id.app_report_button);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String emailSubject = "HU Hub vc" + versionCode + ": Bug Report";
                String emailContent = "**** Describe the problem and provide enough information for us to know how to replicate the problem. Remove this text to prove you are not a robot. ****\n\n\nLogged in as: " + username + "@harding.edu" + "\nDevice: " + getDeviceName() + "\nOS: " + android.os.Build.VERSION.RELEASE;

                sendFeedbackEmail("bug.report@hubapp.example", emailSubject, emailContent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks drawer item 2 as selected each time the screen returns. Passing false stops that
        // item's click handler from running again.
        navigationDrawer.setSelection(2L, false);
    }
}
