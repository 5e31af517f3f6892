/*
 * Shows the web login page in a WebView and lets that page hand a login result back to the app
 * through a JavaScript bridge named deviceApi. onCreateView sets up the WebView, records each page
 * URL as it starts loading, and loads either the default login path plus the device language or a
 * path given to newInstance. The bridge methods open and postMessage act only while the current
 * page has the same scheme, host and port as the login_url resource. postMessage can store a
 * returned token, add it as a bearer header to the shared API client and finish the activity.
 */
package com.zallefen.android.ui.account;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import browser.BrowserTab;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.BaseFragment;

import json.JsonName;

import java.util.Locale;

import session.SessionManager;

public class NewLoginFragment extends BaseFragment {

    @BindView(R.id.webView)
    protected
    WebView webView;

    /**
     * Written on the UI thread in onCreateView and read by the bridge methods, which WebView
     * invokes on its own background thread; volatile makes the write visible to that thread.
     */
    private volatile Uri loginUri;
    /**
     * Updated at the start of each page load, so isLoginPage judges the page that is loading now
     * rather than the first one loaded.
     */
    private volatile String currentPageUrl;

    /**
     * A null or empty path makes onCreateView fall back to the default login page.
     */
    public static NewLoginFragment newInstance(final String path) {

        final NewLoginFragment fragment = new NewLoginFragment();
        final Bundle args = new Bundle();
        args.putString("EXTRA_PATH", path);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Opens url in a separate browser tab built with default options, not in this WebView.
     */
    private void launchCustomTab(final String url) {

        final BrowserTab customTabsIntent = new BrowserTab.Builder()
                .build();

        customTabsIntent.launch(requireContext(), Uri.parse(url));
    }

    /**
     * Scheme and host are compared case-insensitively and port exactly; the path is ignored, so
     * any page on the login origin passes. A page that names port 443 does not match a login_url
     * that omits its port, because getPort returns -1 for the latter. Returns false until both the
     * login URI and a first page URL exist.
     */
    private boolean isLoginPage() {

        // Each volatile field is read once into a local, so the checks below use one consistent
        // pair of values even if a new page starts meanwhile.
        final Uri base = loginUri;
        final String pageUrl = currentPageUrl;
        if (base == null || pageUrl == null) {
            return false;
        }
        final Uri page = Uri.parse(pageUrl);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first drops items added by the host, so the menu is exactly main_menu with
        // about and preferences hidden.
        menu.clear();
        inflater.inflate(R.menu.main_menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_about);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        final MenuItem preferencesItem = menu.findItem(R.id.action_preferences);
        if (preferencesItem != null) {
            preferencesItem.setVisible(false);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_login_new, container, false);
        ButterKnife.bind(this, view);

        setHasOptionsMenu(true);

        // Must be set before any page loads; while it is null, isLoginPage returns false and the
        // bridge ignores every call.
        loginUri = Uri.parse(getString(R.string.login_url));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {

                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
        // The bridge is reachable only from page JavaScript, so JavaScript must be enabled for
        // deviceApi to be called at all.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Bridge exposed to the login page as "deviceApi"
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void open(final String url) {

                // Ignored unless the current page is on the login origin, so a page reached by
                // navigating away cannot open tabs.
                if (!isLoginPage()) {
                    return;
                }
                launchCustomTab(url);
            }

            @JavascriptInterface
            public boolean postMessage(String result, String origin) {

                // Returns true only when the activity is finished; false covers a foreign origin,
                // an empty result and any result whose statusModal is not close.
                if (!isLoginPage()) {
                    return false;
                }
                if (!TextUtils.isEmpty(result)) {
                    // A result such as {"jwt": token, "statusModal": "close"} saves the token,
                    // shows the success toast and finishes the activity; one with only statusModal
                    // close finishes without saving anything.
                    final LoginResult loginResult = new Gson().fromJson(result, LoginResult.class);
                    if (!TextUtils.isEmpty(loginResult.jwt)) {
                        SessionManager.saveToken(getContext(), loginResult.jwt);
                        // Adding the header to the shared API client lets later requests carry the
                        // token without reading it back from SessionManager.
                        App.getInstance().getApiClient().addDefaultHeader("Authorization", String.format("Bearer %s", loginResult.jwt));
                        Toast.makeText(requireContext(), getString(R.string.login_success), Toast.LENGTH_LONG).show();
                    }

                    // A result without statusModal leaves the screen open.
                    if ("close".equalsIgnoreCase(loginResult.statusModal)) {
                        requireActivity().finish();
                        return true;
                    }
                }

                return false;
            }
        }, "deviceApi");

        // With no path the URL joins login_url, login_path and the lowercase language code, so a
        // German device ends in de; a given path is appended to login_url directly.
        String url;
        String path = null;
        if (getArguments() != null) {
            path = getArguments().getString("EXTRA_PATH");
        }
        if (TextUtils.isEmpty(path)) {
            url = String.format("%s%s%s", getString(R.string.login_url), getString(R.string.login_path), Locale.getDefault().getLanguage());
        } else {
            url = String.format("%s%s", getString(R.string.login_url), path);
        }

        webView.loadUrl(url);

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        getActivity().setTitle(getString(R.string.login));
        ((BaseIDMActivity) getActivity()).trackScreen("Login", "LoginFragment");
    }

    @Override
    public void configureActionBar() {

        if (getActivity() instanceof BaseIDMActivity) {
            ActionBar actionBar = ((BaseIDMActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
                actionBar.setTitle(getResources().getString(R.string.login));
            }
        }
    }

    /**
     * Filled by Gson from the JSON posted by the page; a missing key leaves its field null, which
     * both TextUtils.isEmpty and the equalsIgnoreCase call accept.
     */
    private static class LoginResult {
        @JsonName("jwt")
        String jwt;
        @JsonName("statusModal")
        String statusModal;

    }
}
