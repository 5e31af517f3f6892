/*
 * Drives the beacon wizard activity under Robolectric by pressing its bottom button, answering its
 * dialogs and feeding back permission and activity results. It then checks the stored preferences,
 * the started service or activity and the texts on screen. Each test starts from a fresh wizard
 * that setUp builds after the backend is reset and image downloads are made to fail. The helpers
 * next and text wrap the button press and the text read that every test repeats. The looper is
 * idled after each press so that posted page changes and dialogs exist before the next check.
 */
package com.zallefen.android.ui.beaconwizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;
import com.zallefen.android.prefs.AppPreferences;
import com.zallefen.android.services.BeaconService;
import com.zallefen.android.ui.MainActivity;
import com.zallefen.android.ui.tutorial.TutorialCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;

/** The beacon wizard: its pages, permission, Bluetooth, the status page and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class BeaconWizardTest {

    /**
     * Built fresh for every test in setUp after Picasso has been replaced, so the wizard's first
     * image load already goes through the failing downloader.
     */
    private BeaconWizardActivity wizard;

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        Host.startProviders();
        // Has to run before the activity is built, because the first page starts its image load
        // while setup() brings the activity up.
        noOutsideImages();
        wizard = Robolectric.buildActivity(BeaconWizardActivity.class).setup().get();
    }

    @Test
    public void withPermissionAndBluetoothTheWizardTurnsBeaconScanningOn() throws Exception {
        // Both location permissions are granted up front, so the activation press goes straight to
        // the Bluetooth check instead of a permission request. Bluetooth is off, so the wizard
        // shows its enable dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals(wizard.getString(R.string.beacon_page1_title), text(R.id.tutorial_title));
        // The toolbar counts pages as current / total, starting at 1 of 3.
        assertEquals("1 / 3", text(R.id.tutorial_nav_toolbar_title));

        next();
        assertEquals(wizard.getString(R.string.beacon_explanation_cta), text(R.id.btn_register));
        // The press on page 2 starts the activation: first the permission check, then Bluetooth.
        next();
        // Bluetooth is off: the wizard asks to turn it on, and the system's answer comes back.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click posts its work; idling lets the enable request actually be started
        // before it is read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult enable = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // RESULT_OK stands for the user accepting, and this result is what lets the activation go
        // on to turn scanning on.
        shadowOf(wizard).receiveResult(enable.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        assertTrue(AppPreferences.isBeaconScanning(wizard));
        assertTrue(AppPreferences.isTutorialShown(wizard, TutorialCategory.BEACONWIZARD));
        // The service start is recorded on the application's shadow, not the activity's, so it is
        // read there.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BeaconService.class.getName(), service.getComponent().getClassName());
        assertEquals("START_SERVICE", service.getAction());
        // After activation the wizard sits on its status page with the activated text and button
        // label.
        assertEquals(wizard.getString(R.string.beacon_status_activated), text(R.id.txt_description));
        assertEquals(wizard.getString(R.string.beacon_status_activated_cta), text(R.id.btn_register));
    }

    @Test
    public void aRefusedLocationPermissionShowsScanningOff() {
        // No permission is granted in this test, so the press on page 2 leads to a runtime
        // permission request.
        next();
        next();
        // From Android 11 on, a joint foreground and background request is ignored: one comes after the other.
        ShadowActivity.PermissionsRequest request = shadowOf(wizard).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is also recorded on the application's shadow, so the wizard's later permission
        // checks see fine location as held.
        wizard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        request = shadowOf(wizard).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, request.requestedPermissions);
        // Denying background location ends the activation without turning scanning on.
        wizard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        assertFalse(AppPreferences.isBeaconScanning(wizard));
        assertEquals(wizard.getString(R.string.beacon_status_deactivated), text(R.id.txt_description));
        // A refusal still lands on the last page, which shows the deactivated state.
        assertEquals("3 / 3", text(R.id.tutorial_nav_toolbar_title));
    }

    @Test
    public void backOnTheFirstPageAsksAndCanLeaveForGood() {
        // Moves to page 2 so that the first back press has a page to go back to.
        next();
        wizard.onBackPressed();
        assertEquals("1 / 3", text(R.id.tutorial_nav_toolbar_title));
        // On page 1, back no longer steps back; it shows the exit dialog instead.
        wizard.onBackPressed();
        ShadowLooper.idleMainLooper();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticking the never-show box before pressing the positive button is what makes the wizard
        // store the never-show flag.
        exit.findViewById(R.id.tutorials_never_show).performClick();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(AppPreferences.isWizardNeverShow(wizard));
        // Leaving opens the main screen and finishes the wizard, so back does not return to it.
        assertEquals(MainActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }

    /**
     * Presses the bottom button, which serves as the forward and action button on every page. It
     * then idles the main looper so the posted results of the click are visible.
     */
    private void next() {
        wizard.findViewById(R.id.btn_register).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The id must name a TextView in the wizard's current layout; the text is returned as a plain
     * string for comparison.
     */
    private String text(int id) {
        return ((TextView) wizard.findViewById(id)).getText().toString();
    }

    /** Picasso's downloads go nowhere: the intro page's image is on a fixed outside address. */
    public static void noOutsideImages() throws ReflectiveOperationException {
        // Picasso keeps its shared instance in a private static field. Setting that field by
        // reflection replaces the instance for every later image load in the process, until the
        // field is set again.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, new Picasso.Builder(TestBackend.context()).downloader(new Downloader() {
            @Override
            public Response load(Uri uri, int networkPolicy) throws IOException {
                // Every load fails with an IOException that carries the address, so no request
                // leaves the test and the image simply counts as failed.
                throw new IOException("no outside host here: " + uri);
            }

            // Nothing to release, since no connection is ever opened.
            @Override
            public void shutdown() {
            }
        }).build());
    }
}
