/*
 * Splash screen that loads the registration tutorials, records install-referrer campaign data
 * once, and then moves on to StartActivity. onCreate starts the tutorial request, and whether it
 * succeeds or fails, navigateNext forwards any group, list id, owner and name extras, then
 * schedules the start screen after 1.5 s and a pulse animation after 2 s. Install-referrer checks
 * run on a single background thread, store a preference flag once a referrer has been read, and
 * post the analytics logging back to the main thread.
 */
package com.zallefen.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.zallefen.android.App;
import com.zallefen.android.R;
import com.zallefen.android.models.Tutorial;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.services.ApiProvider;
import com.zallefen.android.ui.start.StartActivity;
import com.zallefen.android.ui.tutorial.TutorialCategory;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseIDMActivity {

    @BindView(R.id.spinner)
    protected LinearLayout spinnerLayout;

    @BindView(R.id.leftCircle)
    protected ImageView leftCircle;

    @BindView(R.id.centerCircle)
    protected ImageView centerCircle;

    @BindView(R.id.rightCircle)
    protected ImageView rightCircle;

    /**
     * One background thread per activity instance, used to open the referrer connection off the
     * main thread.
     */
    private final Executor referrerExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // Stays hidden until startPulseAnimationsNow shows it.
        spinnerLayout.setVisibility(View.GONE);
        checkInstallReferrer();

        final TutorialCategory category = TutorialCategory.REGISTRATION;
        ApiProvider.getApi().getTutorials(category.toString(), App.getLanguageCode()).enqueue(new Callback<List<Tutorial>>() {
            @Override
            public void onResponse(Call<List<Tutorial>> call, Response<List<Tutorial>> response) {
                if (response.isSuccessful()) {
                    // Tutorials are saved only on a successful response; navigation goes ahead
                    // either way, so a network failure still leaves the splash.
                    AppPreferences.saveTutorials(SplashActivity.this, category, response.body());
                }
                navigateNext();
            }

            @Override
            public void onFailure(Call<List<Tutorial>> call, Throwable t) {
                navigateNext();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        trackScreen("SplashScreen", "SplashActivity");
    }

    void checkInstallReferrer() {
        // The flag is set only after a referrer has been read, so a setup code other than OK or a
        // RemoteException leads to a new attempt on the next launch.
        if (getPreferences(Context.MODE_PRIVATE).getBoolean("CHECKED_INSTALL_REFERRER", false)) {
            return;
        }

        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(SplashActivity.this).build();
        referrerExecutor.execute(() -> fetchReferrer(referrerClient));
    }

    private void fetchReferrer(final InstallReferrerClient referrerClient) {
        startReferrerConnection(referrerClient);
    }

    void startReferrerConnection(final InstallReferrerClient referrerClient) {
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }

            @Override
            public void onInstallReferrerSetupFinished(int code) {
                // 0: connection established
                if (code == InstallReferrerClient.InstallReferrerResponse.OK) {
                    // On a RemoteException the flag stays unset, so the next launch tries again.
                    try {
                        ReferrerDetails details = referrerClient.getInstallReferrer();
                        trackInstallReferrer(details);
                        getPreferences(Context.MODE_PRIVATE).edit().putBoolean("CHECKED_INSTALL_REFERRER", true).apply();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return;
                    }
                    referrerClient.endConnection();
                }
            }
        });
    }

    private void trackInstallReferrer(final ReferrerDetails details) {
        // Posts the parsing and logging to the main looper.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // For utm_source=a&utm_medium=b the pairs give source a and medium b; a pair
                // without exactly one equals sign is skipped, keys match ignoring case, and a
                // repeated key keeps its last value.
                String[] params = details.getInstallReferrer().split("&");
                String source = null;
                String medium = null;
                String campaign = null;
                for (String param : params) {
                    String[] keyValues = param.split("=");
                    if (keyValues.length == 2) {
                        String key = keyValues[0];
                        String value = keyValues[1];
                        if (key.equalsIgnoreCase("utm_source")) {
                            source = value;
                        }
                        if (key.equalsIgnoreCase("utm_medium")) {
                            medium = value;
                        }
                        if (key.equalsIgnoreCase("utm_campaign")) {
                            campaign = value;
                        }
                    }
                }
                // Only keys that were found are added, so a referrer without UTM pairs logs both
                // events with an empty bundle.
                Bundle bundle = new Bundle();
                if (source != null) {
                    bundle.putString("source", source);
                }
                if (medium != null) {
                    bundle.putString("medium", medium);
                }
                if (campaign != null) {
                    bundle.putString("campaign", campaign);
                }
                analytics.logEvent("app_open", bundle);
                analytics.logEvent("campaign_details", bundle);
            }
        });
    }

    private void startNextScreen(final Intent nextScreen) {
        startActivity(nextScreen);
        finish();
    }

    private void startPulseAnimations() {
        startPulseAnimationsNow();
    }

    /**
     * Extras are forwarded only when group is present; listId, listOwner and listName are copied
     * only if they are also there.
     */
    private void navigateNext() {
        Intent startScreenIntent = new Intent(SplashActivity.this, StartActivity.class);

        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null && intentBundle.containsKey("group")) {
            Bundle bundle = new Bundle();
            bundle.putString("group", intentBundle.getString("group"));
            if (intentBundle.containsKey("listId")) {
                bundle.putString("listId", intentBundle.getString("listId"));
            }
            if (intentBundle.containsKey("listOwner")) {
                bundle.putString("listOwner", intentBundle.getString("listOwner"));
            }
            if (intentBundle.containsKey("listName")) {
                bundle.putString("listName", intentBundle.getString("listName"));
            }
            startScreenIntent.putExtras(bundle);
        }

        // Both delays count from when the tutorial request completes.
        new Handler().postDelayed(() -> startNextScreen(startScreenIntent), 1500);
        new Handler().postDelayed(this::startPulseAnimations, 2000);
    }

    /**
     * Each circle gets a freshly loaded animation, with durations of 800, 600 and 400 ms and
     * offsets of 0, 200 and 400 ms, so all three first cycles end together at 800 ms.
     */
    private void startPulseAnimationsNow() {
        spinnerLayout.setVisibility(View.VISIBLE);

        Animation pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
        pulse.setDuration(800);
        pulse.setStartOffset(0);
        leftCircle.startAnimation(pulse);

        pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
        pulse.setDuration(600);
        pulse.setStartOffset(200);
        centerCircle.startAnimation(pulse);

        pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
        pulse.setDuration(400);
        pulse.setStartOffset(400);
        rightCircle.startAnimation(pulse);
    }
}
