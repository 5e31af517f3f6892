/*
 * Decides at launch where the user goes next. It first starts a trip planner sync, then reads the
 * stored account and the discovered flag from AppPreferences. With no account but the discovered
 * flag set, it goes straight to the main screen. With a stored account, it checks the login
 * through AuthManager.login. Otherwise it shows a welcome screen whose explore, login and
 * registration buttons slide in. As the LoginCallback it opens the main screen on success or
 * error, and on invalid credentials it reopens login with an error key. openMainScreen forwards
 * the launch extras to MainActivity or routes to the beacon wizard, and finishes this activity on
 * every path.
 */
package com.zallefen.android.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallefen.android.R;
import com.zallefen.android.models.Account;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.tripplaner.sync.AuthManager;
import com.zallefen.android.tripplaner.sync.LoginCallback;
import com.zallefen.android.tripplaner.sync.TripPlanerSync;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.MainActivity;
import com.zallefen.android.ui.account.AccountActivity;
import com.zallefen.android.ui.account.LoginType;
import com.zallefen.android.ui.beaconwizard.BeaconWizardActivity;
import com.zallefen.android.ui.tutorial.TutorialCategory;

public class StartActivity extends BaseIDMActivity implements LoginCallback {
    /**
     * True while the login check of a stored account runs; its callback, not onResume, picks the
     * next screen then.
     */
    private boolean checkingLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);

        TripPlanerSync.syncTripplaners(this, null);

        Button exploreButton = (Button) findViewById(R.id.explore_button);
        // Every welcome widget starts hidden, and only the third branch below makes them visible;
        // the other two paths leave this screen without showing them.
        exploreButton.setVisibility(View.GONE);
        exploreButton.setOnClickListener(this::onExploreClicked);

        Button loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setVisibility(View.GONE);
        loginButton.setOnClickListener(this::onLoginClicked);

        Button registrationButton = (Button) findViewById(R.id.registration_button);
        registrationButton.setVisibility(View.GONE);
        registrationButton.setOnClickListener(this::onRegistrationClicked);

        TextView descriptionText = (TextView) findViewById(R.id.description_text);
        descriptionText.setVisibility(View.GONE);

        TextView loginTextView = (TextView) findViewById(R.id.login_text);
        loginTextView.setVisibility(View.GONE);

        // Check if user is logged in
        Account account = AppPreferences.getAccount(this);

        // A stored account is checked through AuthManager.login with this activity as callback,
        // so onSuccess, onError or onInvalidCredentials below picks the next screen.
        if (account == null && AppPreferences.isDiscovered(this)) {
            // User did not login, and already discovered. Proceed to main screen.
            openMainScreen();
        } else if (account != null) {
            // login has no check for an Apple login, so onResume goes on for it as before.
            checkingLogin = AppPreferences.getLoginType(this) != LoginType.APPLE;
            AuthManager.login(this, this);
        } else {
            // Show explore and login buttons.
            exploreButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            registrationButton.setVisibility(View.VISIBLE);
            descriptionText.setVisibility(View.VISIBLE);
            loginTextView.setVisibility(View.VISIBLE);

            // Animate in from bottom
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
            // The four views share one Animation instance, so they slide in together over 500 ms;
            // loginTextView is made visible but not animated.
            animation.setDuration(500);
            exploreButton.startAnimation(animation);
            loginButton.startAnimation(animation);
            registrationButton.startAnimation(animation);
            descriptionText.startAnimation(animation);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Account account = AppPreferences.getAccount(this);

        // This runs on every resume while no login check is pending, so an account stored while
        // another screen was on top, or the start-main flag, leads on to the main screen; the flag
        // is cleared first so it triggers only once.
        if (!checkingLogin && (account != null || AppPreferences.shouldStartMainActivity(this))) {
            AppPreferences.setStartMainActivity(this, false);
            openMainScreen();
        }

        trackScreen("WelcomeScreen", "StartActivity");
    }

    private void onExploreClicked(View view) {
        proceedToMain();
    }

    private void onLoginClicked(View view) {
        openLogin(null);
    }

    private void onRegistrationClicked(View view) {
        openRegistration();
    }

    /**
     * Marking the user as discovered makes the next launch take the first branch of onCreate and
     * skip the welcome UI.
     */
    private void proceedToMain() {
        AppPreferences.setDiscovered(this);
        openMainScreen();
    }

    /**
     * The wizard is offered unless the user chose never to see it or its tutorial is already
     * marked as shown.
     */
    private boolean shouldShowBeaconWizard() {
        return !AppPreferences.isWizardNeverShow(this) && !AppPreferences.isTutorialShown(this, TutorialCategory.BEACONWIZARD);
    }

    /**
     * error is an optional key passed to AccountActivity as the "error" extra; null sends no extra
     * at all.
     */
    private void openLogin(String error) {
        Intent intent = new Intent(this, AccountActivity.class);
        intent.putExtra("type", "login");
        if (error != null) {
            intent.putExtra("error", error);
        }

        startActivity(intent);
    }

    private void openMainScreen() {
        // The launch extras are copied to MainActivity, so a requested group survives this extra
        // hop.
        Bundle extras = getIntent().getExtras();

        Intent intent = new Intent(this, MainActivity.class);
        boolean hasGroupParam = false;
        if (extras != null) {
            intent.putExtras(extras);

            // Example: a "group" of "weather" gives true and skips the wizard, while "news" gives
            // false and lets shouldShowBeaconWizard decide.
            hasGroupParam = extras.containsKey("group")
                    && (extras.getString("group").equals("weather")
                    || extras.getString("group").equals("beacon"));
        }

        // if start activity is opened with group 'weather' or 'beacon', don't show wizard
        if (!hasGroupParam && shouldShowBeaconWizard()) {
            // The wizard intent is built fresh, so the forwarded extras are not passed on to
            // BeaconWizardActivity.
            intent = new Intent(this, BeaconWizardActivity.class);
            startActivity(intent);
        } else {
            startActivity(intent);
        }

        // finish runs on both paths, so this activity leaves the back stack once the next screen
        // is started.
        finish();
    }

    private void openRegistration() {
        Intent intent = new Intent(this, AccountActivity.class);
        intent.putExtra("type", "registration");

        startActivity(intent);
    }

    @Override
    public void onSuccess() {
        openMainScreen();
    }

    /**
     * An error is handled like success: the stored account is not logged out, and the user still
     * reaches the main screen.
     */
    @Override
    public void onError() {
        openMainScreen();
    }

    @Override
    public void onInvalidCredentials() {
        // AuthManager.logout runs before the login form reopens with the "login_wrong_password"
        // key.
        checkingLogin = false;
        AuthManager.logout(this);
        openLogin("login_wrong_password");
    }
}
