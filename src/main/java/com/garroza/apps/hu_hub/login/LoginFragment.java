package com.garroza.apps.hu_hub.login;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garroza.apps.hu_hub.MainActivity;
import com.garroza.apps.hu_hub.R;
import com.garroza.apps.hu_hub.util.CredentialCodec;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class LoginFragment extends Fragment {

    private String username, password;
    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout formLayout;
    private EditText usernameField, passwordField;
    private Button loginButton;
    private TextView errorText;
    private SharedPreferences prefs;

    private int loginStage = 0;

    /**
     * JavaScript bridge to retreive html data when login has finished.
     */
    class LoginJsBridge {

        @JavascriptInterface
        public void processHTML(String html, String url) {
            Log.d("HU Hub", "url: " + url + " processHTML: " + html);

            if (html.contains("Log In Successful") || url.equals("https://pipeline.harding.edu/"))
                saveCredentialsAndOpenMain();
            else
                // login failed: show the error and reset the process
                new LoginTask().execute();
        }

    }

    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * We just got the login credentials verified, therefore lets open the
     * MainActivity.
     *
     */
    private void saveCredentialsAndOpenMain() {

        // Save username & password in SharedPreferences
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CredentialCodec.encode("Username"), CredentialCodec.encode(username));
        editor.putString(CredentialCodec.encode("Password"), CredentialCodec.encode(password));
        editor.apply();

        // Open main activity
        Intent mainActivity = new Intent(getActivity(), MainActivity.class);
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainActivity);
    }

    /**
     * Display the credentials error message to the user
     *
     */
    private void showCredentialsError() {
        // If we didn't get a valid login, display error message
        progressBar.setVisibility(View.INVISIBLE);
        errorText.setText(R.string.credentials_error);
        errorText.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hide the soft keyboard from user's screen
     *
     */
    private void hideKeyboard() {

        View current = getActivity().getCurrentFocus();
        if (current != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(current.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Checks whether a network connection is available or being established.
     *
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        FirebaseAnalytics.getInstance(getActivity());

        // Get the shared preferences used to store user credentials
        prefs = getActivity().getSharedPreferences("com.garroza.apps.hu_hub.sp.misc", Context.MODE_PRIVATE);

        // Initialise some views
        progressBar = view.findViewById(R.id.login_progress_bar);
        formLayout = view.findViewById(R.id.login_form);
        errorText = view.findViewById(R.id.login_error_text);
        errorText.setVisibility(View.GONE);
        usernameField = view.findViewById(R.id.login_username_field);
        passwordField = view.findViewById(R.id.login_password_field);

        // This allows the ENTER key to function as the equivalent for clicking on the button
        passwordField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButton.performClick();
                    return true;
                }
                return false;
            }
        });

        // Use a custom user agent for the login page
        webView = view.findViewById(R.id.login_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
        webView.addJavascriptInterface(new LoginJsBridge(), "HTMLOUT");

        // Handler for when the user clicks login
        loginButton = view.findViewById(R.id.login_sign_in_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isNetworkAvailable()) {
                    Snackbar.make(getView(), "No Internet Connection", Snackbar.LENGTH_LONG).show();
                    return;
                }

                username = StringUtils.trim(usernameField.getText().toString());
                if (username.endsWith("@harding.edu"))
                    username = username.substring(0, username.lastIndexOf("@"));

                password = StringUtils.trim(passwordField.getText().toString());

                // We don't allow blank user credentials
                if (username.equals("") || password.equals("")) {

                    // If we didn't get a valid login, display error message
                    showCredentialsError();
                    hideKeyboard();

                } else {

                    // This listener fires every time the page has loaded.
                    // We use it within the login process
                    webView.setWebViewClient(new WebViewClient() {

                        public void onPageFinished(WebView view, String url) {

                            loginStage++;

                            // Fill in and submit the login form
                            if (loginStage == 1)
                                webView.loadUrl("javascript: {" +
                                        "document.getElementById('username').value = " + JSONObject.quote(username) + "; " +
                                        "document.getElementById('password').value = " + JSONObject.quote(password) + "; " +
                                        "document.getElementsByName('submit')[0].click();" +
                                        "};");

                                // Hand the resulting page to the JavaScript bridge
                            else if (loginStage == 2)
                                webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>',window.location.href);");
                        }
                    });

                    hideKeyboard();
                    formLayout.requestFocus();

                    progressBar.setVisibility(View.VISIBLE);
                    loginButton.setVisibility(View.INVISIBLE);
                    errorText.setVisibility(View.INVISIBLE);
                    webView.loadUrl("https://login.harding.edu/");
                }
            }
        });

        return view;
    }

    /**
     * Shows the credentials error and resets the login process after a
     * failed login.
     */
    private class LoginTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {

            // Login failed
            showCredentialsError();

            // Reset process
            loginStage = 0;

            super.onPostExecute(nothing);
        }
    }
}
