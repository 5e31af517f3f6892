package com.zallefen.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zallefen.android.ui.SplashActivity;
import com.zallefen.android.ui.beaconwizard.BeaconWizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): Robolectric plays the host. It launches SplashActivity as the launcher
 * would, then each activity that the app itself starts, taps Explore on the welcome screen, and
 * saves a PNG of every screen it reaches into target/screens. Needs the backend stand-in
 * (run-app.sh starts it); surefire leaves this class out of the ordinary test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        Host.startProviders();
        File folder = new File("target/screens");
        folder.mkdirs();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int screen = 1; activity != null && screen <= 8; screen++) {
            settle(10000);
            save(activity, new File(folder, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            // What a new user taps to get on: Explore, then closing the beacon wizard.
            View explore = activity.findViewById(R.id.explore_button);
            if (explore != null) {
                explore.performClick();
            }
            if (activity instanceof BeaconWizardActivity) {
                shadowOf(activity).clickMenuItem(R.id.action_tutorials_close);
                settle(1000);
                ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
                settle(1000);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Lets the main looper run while the app's requests to the backend come back. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
