/*
 * Robolectric tests of TutorialsActivity, showing registration tutorials that setUp saves into
 * AppPreferences before each test. The first test reaches the activity through the registration
 * help button of AccountActivity, pages through it, registers and goes back. The second closes it
 * through the menu dialog with never-show ticked. The third checks the pages after the system
 * recreates the activity.
 */
package com.zallefen.android.ui.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.models.Tutorial;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.ui.MainActivity;
import com.zallefen.android.ui.account.AccountActivity;
import com.zallefen.android.ui.account.LoginTest;
import com.zallefen.android.ui.beaconwizard.BeaconWizardTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The kept registration tutorials: paging, registering from them, the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class TutorialsTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        Host.startProviders();
        BeaconWizardTest.noOutsideImages();
        // Two tutorials are saved: the first has an empty image string and the second points its
        // image at the test backend's server.
        AppPreferences.saveTutorials(TestBackend.context(), TutorialCategory.REGISTRATION, Arrays.asList(
                new Tutorial("t1", "Welcome", "Plan your trip", ""),
                new Tutorial("t2", "Favourites", "Keep what you like", TestBackend.server().url("/t2.jpg").toString())));
    }

    @Test
    public void registrationHelpPagesThroughTheKeptTutorials() throws Exception {
        // Never-show is already set here, yet the activity opened from Help must not finish.
        AppPreferences.setTutorialsNeverShow(TestBackend.context(), true); // Help shows them all the same
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                new Intent().putExtra("type", "registration")).setup().get();
        LoginTest.tap(account, R.id.registration_help);
        Intent help = shadowOf(account).getNextStartedActivity();
        assertEquals(TutorialsActivity.class.getName(), help.getComponent().getClassName());

        // The activity is built from the very intent that Help started, so it gets exactly the
        // extras the account screen sent.
        TutorialsActivity tutorials = Robolectric.buildActivity(TutorialsActivity.class, help).setup().get();
        assertFalse(tutorials.isFinishing());
        ViewPager pager = tutorials.findViewById(R.id.tutorial_pager);
        // The toolbar title shows the 1-based page number over the number of tutorials.
        assertEquals("1 / 2", text(tutorials, R.id.tutorial_nav_toolbar_title));
        assertEquals("Welcome", text(pager.getChildAt(0), R.id.tutorial_title));
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("2 / 2", text(tutorials, R.id.tutorial_nav_toolbar_title));

        tutorials.findViewById(R.id.btn_register).performClick();
        // The register button starts an activity whose "type" extra is "registration".
        assertEquals("registration", shadowOf(tutorials).getNextStartedActivity().getStringExtra("type"));
        // The first back press on page two returns to page one instead of leaving. Only the second
        // back press finishes the activity.
        tutorials.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        tutorials.onBackPressed();
        assertTrue(tutorials.isFinishing());
    }

    @Test
    public void closingAsksAndNeverShowAgainIsKept() {
        // The category is passed by name in the TUTORIAL_CATEGORY extra.
        Intent intent = new Intent(TestBackend.context(), TutorialsActivity.class).putExtra("TUTORIAL_CATEGORY", "REGISTRATION");
        TutorialsActivity tutorials = Robolectric.buildActivity(TutorialsActivity.class, intent).setup().get();
        shadowOf(tutorials).clickMenuItem(R.id.action_tutorials_close);
        ShadowLooper.idleMainLooper();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.tutorials_never_show).performClick();
        // Never-show is ticked before the negative button is pressed, and that button both keeps
        // the flag and leaves the activity.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(AppPreferences.isTutorialsNeverShow(tutorials));
        assertEquals(MainActivity.class.getName(), shadowOf(tutorials).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorials.isFinishing());
        // Once the flag is kept, a new tutorials activity built with the same intent finishes
        // during setup.
        assertTrue(Robolectric.buildActivity(TutorialsActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void pagesRecreatedByTheSystemShowTheirTutorial() {
        Intent intent = new Intent(TestBackend.context(), TutorialsActivity.class).putExtra("TUTORIAL_CATEGORY", "REGISTRATION");
        // recreate() destroys the activity and builds it again, so the fragment manager holds both
        // restored pages and new ones.
        TutorialsActivity tutorials = Robolectric.buildActivity(TutorialsActivity.class, intent).setup().recreate().get();
        int pages = 0;
        for (androidx.fragment.app.Fragment page : tutorials.getSupportFragmentManager().getFragments()) {
            if (page instanceof TutorialItemFragment && page.getView() != null) {
                pages++;
                // A restored page that comes back without its tutorial would show an empty title
                // and fail this check.
                assertFalse(text(page.getView(), R.id.tutorial_title).isEmpty());
            }
        }
        assertTrue(pages > 2); // the ones restored by the system as well as the new pager's
    }

    /**
     * Looks up the id in the whole activity; the overload below looks only inside one page, so it
     * cannot pick up another page's title.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
