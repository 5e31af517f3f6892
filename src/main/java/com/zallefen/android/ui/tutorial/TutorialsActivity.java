package com.zallefen.android.ui.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallefen.android.R;
import com.zallefen.android.models.Tutorial;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.ui.BaseIDMActivity;
import com.zallefen.android.ui.MainActivity;
import com.zallefen.android.ui.account.AccountActivity;
import com.zallefen.android.ui.tutorial.dialog.ExitDialogListener;
import com.zallefen.android.ui.tutorial.dialog.TutorialExitDialogFragment;
import com.zallefen.android.ui.tutorial.listener.TutorialCompletionListener;

import java.util.List;

/**
 * Hosts the tutorial pager for one category and decides where the user goes when the tutorial
 * ends.
 */
public class TutorialsActivity extends BaseIDMActivity implements TutorialCompletionListener {

    @Nullable
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    // presets (via intent extras)
    private TutorialCategory category;
    /**
     * Defaults to false when the extra is absent.
     */
    private boolean fromHelp = false;

    private TutorialsFragment fragment;

    /**
     * fromToolbarNav is true for close, back on the first page, or toolbar navigation; false
     * otherwise.
     */
    @Override
    public void onCompleted(boolean fromToolbarNav) {

        // check if opened via Help in MainActivity, then simply finish
        if (fromHelp) {
            // Opened from Help, the tutorial only closes, with no dialog, analytics or
            // registration.
            finish();
            return;
        }

        // check if navigation from toolbar, then show exit dialog; otherwise simply start account activity
        if (fromToolbarNav) {

            // show exit dialog
            TutorialExitDialogFragment.newInstance(new ExitDialogListener() {
                // Registering keeps this activity alive, so back from the account screen returns
                // to the tutorial.
                @Override
                public void onRegistered(boolean dontShowAgain) {
                    // The never-show flag is saved before navigating, so onResume finishes this
                    // activity if the user comes back.
                    if(dontShowAgain) {
                        AppPreferences.setTutorialsNeverShow(TutorialsActivity.this, true);
                    }
                    //Build the bundle parameters
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "tutorial");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "tutorial");
                    //Log the event
                    FirebaseAnalytics.getInstance(TutorialsActivity.this.getApplicationContext())
                            .logEvent("tutorial_complete", params);
                    // start account activity for registration
                    Intent intent = new Intent(TutorialsActivity.this, AccountActivity.class);
                    intent.putExtra("type", "registration");
                    TutorialsActivity.this.startActivity(intent);
                }

                // Cancelling logs the same completion event as registering.
                @Override
                public void onCancelled(boolean dontShowAgain) {
                    if(dontShowAgain) {
                        AppPreferences.setTutorialsNeverShow(TutorialsActivity.this, true);
                    }
                    //Build the bundle parameters
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "tutorial");
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "tutorial");
                    //Log the event
                    FirebaseAnalytics.getInstance(TutorialsActivity.this.getApplicationContext())
                            .logEvent("tutorial_complete", params);
                    // go to main screen and finish
                    Intent intent = new Intent(TutorialsActivity.this, MainActivity.class);
                    TutorialsActivity.this.startActivity(intent);
                    // Finishing after starting main keeps the tutorial off the back stack.
                    TutorialsActivity.this.finish();
                }
            }).show(getSupportFragmentManager(), null);

        } else {

            // start account activity for registration
            Intent intent = new Intent(this, AccountActivity.class);
            intent.putExtra("type", "registration");
            startActivity(intent);
            finish();
        }
    }

    /**
     * Back steps one page left; on the first page, or with no pager, it acts like closing.
     */
    @Override
    public void onBackPressed() {

        // get fragments view pager for custom navigation
        ViewPager viewPager = fragment.getPager();

        // check if we have a view pager and if we can go backwards
        if(viewPager != null && viewPager.getCurrentItem() > 0) {
            // Page indexes start at 0, so the current item is above 0 whenever a previous page
            // exists.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            // perform toolbar nav
            onCompleted(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Build the bundle parameters
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "tutorial");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "tutorial");
        //Log the event
        FirebaseAnalytics.getInstance(this).logEvent("tutorial_begin", params);

        // The view binding runs after the layout is set, since it looks the views up in it.
        setContentView(R.layout.activity_tutorials);
        ButterKnife.bind(this);

        // setup toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(getString(R.string.tutorial_title));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorTutorialGreyBlue));

        // get intent extras
        final Bundle extras = getIntent().getExtras();

        // check extras
        if(extras == null) {
            // Without extras there is no category, so the activity closes at once.
            finish();
            return;
        }

        // get tutorial category from intent extras
        String categoryString = extras.getString("TUTORIAL_CATEGORY");
        if(categoryString == null || categoryString.equals("")) {
            finish();
            return;
        }
        // valueOf throws for any string that is not exactly a constant name, for example
        // "REGISTRATION".
        this.category = TutorialCategory.valueOf(categoryString);

        // get from help flag
        this.fromHelp = extras.getBoolean("TUTORIAL_FROM_HELP", false);

        // check tutorials
        List<Tutorial> tutorials = AppPreferences.getTutorials(this, category);
        // With no tutorials for the category nothing is shown and the activity closes.
        if(tutorials.size() <= 0) {
            finish();
            return;
        }

        // instantiate fragment
        fragment = TutorialsFragment.newInstance(tutorials, this);

        // The pager fragment is placed into the content container; fragment stays null on the
        // early-exit paths above.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, fragment);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tutorials, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            // The close menu item follows the same completion path as back on the first page.
            case R.id.action_tutorials_close :
                onCompleted(true);
                return true;
            default :
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        setToolbarShadowColor(R.color.colorOrange);

        // check if tutorials are disabled
        if(!fromHelp && AppPreferences.isTutorialsNeverShow(this)) {
            // Tutorials disabled, including by the dialog's checkbox, close the activity whenever
            // it resumes, unless the user asked for them from Help.
            finish();
        }

        // track screen
        trackScreen("Tutorial", "TutorialsActivity");

    }

}
