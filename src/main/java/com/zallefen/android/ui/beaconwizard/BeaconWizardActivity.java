/*
 * Hosts the beacon setup wizard. onCreate logs a tutorial-begin analytics event and sets up the
 * toolbar. It then reads whether the screen was opened from help and places a
 * BeaconWizardFragment, built with that flag, into R.id.content. The fragment reports back through
 * onCompleted, either from its close menu item or from back on the first page: a cancel shows an
 * exit dialog whose choice may store the never-show preference, and a completion logs
 * tutorial-complete, opens MainActivity and finishes. On any later page, back just steps the pager
 * one page back.
 */
package com.zallefen.android.ui.beaconwizard;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallefen.android.R;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.MainActivity;
import com.zallefen.android.ui.beaconwizard.dialog.BeaconWizardExitDialogFragment;
import com.zallefen.android.ui.tutorial.dialog.ExitDialogListener;
import com.zallefen.android.ui.tutorial.listener.TutorialCompletionListener;

/**
 * Explanation screen for setting up the beacons.
 */
public class BeaconWizardActivity extends BaseIDMActivity implements TutorialCompletionListener {

    /**
     * canceled is true when the wizard is left before its last page. For example, closing on page
     * 1 of 3 gives true and shows the exit dialog; closing on page 3 of 3 gives false and leaves
     * at once.
     */
    @Override
    public void onCompleted(boolean canceled) {
        if (canceled) {
            BeaconWizardExitDialogFragment.newInstance((new ExitDialogListener() {
                @Override
                public void onCancelled(boolean neverShowAgain) {
                    // remember not to show the wizard again
                    if (neverShowAgain) {
                        // The never-show flag is set only if the user ticked the checkbox, so
                        // cancelling without it leaves the wizard eligible to appear again.
                        AppPreferences.setWizardNeverShow(BeaconWizardActivity.this, true);
                    }
                    // Leaving through the exit dialog is still logged as TUTORIAL_COMPLETE, with
                    // the same category and name as a normal finish, before MainActivity opens.
                    final Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "tutorial");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "beacon_wizard");
                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle);
                    // start main activity
                    final Intent intent = new Intent(BeaconWizardActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onRegistered(boolean neverShowAgain) {
                    // Only the preference is stored on this path; this activity neither starts
                    // MainActivity nor finishes.
                    if (neverShowAgain) {
                        AppPreferences.setWizardNeverShow(BeaconWizardActivity.this, true);
                    }
                }
            })).show(getSupportFragmentManager(), null);
        }
        else {
            final Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "tutorial");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "beacon_wizard");
            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle);
            //start the main activity
            startActivity(new Intent(this, MainActivity.class));
            // finish removes the wizard, so back from MainActivity does not return to it.
            finish();
        }

    }

    // =========================== CONSTANTS =========================== //

    private static final String PARAMETER_FROM_HELP = "PARAMETER_FROM_HELP";

    // =========================== DATA =========================== //

    private boolean fromHelp = false;
    /**
     * Set in onCreate; onBackPressed reads its pager, so it must exist before the first back
     * press.
     */
    private BeaconWizardFragment wizardFragment;

    // ==================== LIFE CYCLE ==================== //

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    protected void onResume() {
        super.onResume();

        setToolbarShadowColor(R.color.colorOrange);

        this.trackScreen("BeaconWizard", "BeaconWizardActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super lets FragmentActivity hand results of requests that BeaconWizardFragment
        // started back to it, where the bluetooth request code 2 is handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passing to super routes the fragment's permission request code 1 back to
        // BeaconWizardFragment.onRequestPermissionsResult.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {

        // The pager is null until the fragment's view exists; then back counts as a cancel, just
        // as on the first page. For example, on item 2 back moves to item 1, and on item 0 it
        // calls onCompleted(true).
        ViewPager viewPager = wizardFragment.getPager();
        if (viewPager != null && viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
        else {
            onCompleted(true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "tutorial");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "beacon_wizard");
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, bundle);

        setContentView(R.layout.activity_tutorials);

        ButterKnife.bind(this);

        // The toolbar is looked up again here and made the support action bar, while the bound
        // field is used only for the title color.
        Toolbar actionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(actionBarToolbar);
        setTitle(getString(R.string.tutorial_title));

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorTutorialGreyBlue));

        final Bundle extras = getIntent().getExtras();

        // Without extras fromHelp stays false and the intro page is shown.
        if (extras != null) {
            fromHelp = extras.getBoolean(PARAMETER_FROM_HELP, false);
        }

        // fromHelp becomes the fragment's skipFirstPage, which drops the intro page, and this
        // activity becomes its TutorialCompletionListener.
        wizardFragment = BeaconWizardFragment.newInstance(this, fromHelp);

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace puts a freshly created wizard fragment into R.id.content on every onCreate.
        transaction.replace(R.id.content, wizardFragment);
        transaction.commit();
    }

}
