/*
 * Drives AboutActivity under Robolectric against scripted backend answers and checks which child
 * its view flipper shows. Child 1 appears once the HTML arrives. Child 2 appears after a dropped
 * connection or a 500. Child 0 appears at once after a retry tap. Each test registers its answer
 * with TestBackend.on before building the activity, takes the request with TestBackend.next, and
 * then polls the main looper until the flipper reaches the expected child.
 */
package com.zallefen.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.zallefen.android.Host;
import com.zallefen.android.R;
import com.zallefen.android.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** About: the server's HTML page, or the error view with its retry. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * Written as method, space, path, the form TestBackend.on takes; substring(4) cuts the four
     * characters "GET " so the rest can be compared with the recorded request's path.
     */
    private static final String ABOUT = "GET /appservice/api/v1/HtmlData/Localized/en/mobilehtml-about";

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        Host.startProviders();
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp's threads); fails after 5 s. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms gives the 5 s limit; each round idles the main looper so the
        // callbacks posted there from the network threads get to run.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Checked once more after the loop, so a condition met on the last round still passes and
        // one never met fails with this message.
        assertTrue("not within 5 s", condition.getAsBoolean());
    }

    @Test
    public void showsTheServersHtmlPage() throws Exception {
        TestBackend.on(ABOUT, 200, "{\"htmlText\":\"<h1>Credits</h1><p>100% by team #1</p>\"}");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(ABOUT.substring(4), TestBackend.next().getPath());
        ViewFlipper flipper = about.findViewById(R.id.viewFlipper);
        // Polled rather than asserted at once, because the answer is handled off the main thread
        // and only shows after the looper runs its callback.
        waitFor(() -> flipper.getDisplayedChild() == 1);
        // Loaded as plain text, so a percent sign or hash is not read as URL encoding.
        String page = shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<body><h1>Credits</h1><p>100% by team #1</p></body>"));
    }

    @Test
    public void aFailureOrAnErrorAnswerShowsTheErrorViewWhoseRetryLoadsAgain() throws Exception {
        // DISCONNECT makes the first load fail without any HTTP answer, the case behind the first
        // switch to child 2.
        TestBackend.on(ABOUT, TestBackend.DISCONNECT, "");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ViewFlipper flipper = about.findViewById(R.id.viewFlipper);
        TestBackend.next();
        waitFor(() -> flipper.getDisplayedChild() == 2);

        // A 500 with an empty body must lead to the same error child as the dropped connection.
        TestBackend.on(ABOUT, 500, "");
        about.findViewById(R.id.buttonRetry).performClick();
        // Child 0 is shown synchronously by the tap itself, before the retried request has even
        // been taken from the backend.
        assertEquals(0, flipper.getDisplayedChild());
        TestBackend.next();
        waitFor(() -> flipper.getDisplayedChild() == 2);

        // The third answer succeeds, so a retry still loads after two failures in a row.
        TestBackend.on(ABOUT, 200, "{\"htmlText\":\"<p>Again</p>\"}");
        about.findViewById(R.id.buttonRetry).performClick();
        TestBackend.next();
        waitFor(() -> flipper.getDisplayedChild() == 1);
    }
}
