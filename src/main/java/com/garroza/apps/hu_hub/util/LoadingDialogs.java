package com.garroza.apps.hu_hub.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.garroza.apps.hu_hub.login.LoginActivity;

/**
 * Helpers shared by the screens: dialogs, opening other screens and links, and logging out.
 */
public class LoadingDialogs {

    /**
     * Html.fromHtml without flags is deprecated from API 24.
     */
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        return Html.fromHtml(html);
    }

    /**
     * Removes the stored credentials and opens the login screen as a new task.
     */
    public static void logOut(Activity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", Context.MODE_PRIVATE).edit();
        editor.remove(CredentialCodec.encode("Username"));
        editor.remove(CredentialCodec.encode("Password"));
        editor.apply();

        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the screen when a network is available or being established, else shows the same
     * Snackbar as the home screen on the given view.
     */
    public static void openActivity(Activity activity, Class screen, View view) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
            activity.startActivity(new Intent(activity, screen));
        else
            Snackbar.make(view, "No Internet Connection", Snackbar.LENGTH_LONG).show();
    }

    /**
     * The colour the current theme gives the attribute, as a CSS "#rrggbb" string for the
     * restyling scripts. name labels the attribute in the log.
     */
    public static String getThemeColor(Context context, String name, int attribute) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attribute, value, true);
        String color = String.format("#%06x", value.data & 0xFFFFFF);
        Log.d("HU Hub", String.format("Theme color %s: %s", name, color));
        return color;
    }

    /**
     * Shown when a page keeps loading without reaching its goal; its button closes the screen.
     */
    public static AlertDialog createLoadErrorDialog(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle("Couldn't load page")
                .setMessage("The page could not be loaded. Please try again later.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .create();
    }
}
