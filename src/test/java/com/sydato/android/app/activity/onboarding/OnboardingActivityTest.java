/*
 * Tests the onboarding screen: the pager advances on a timer, skip finishes with an analytics exit
 * event, a touch keeps the pager from moving across a pause and resume, and a scanned QR code
 * leads HomeActivity to open that guide. Time passes by advancing the main looper's clock with
 * idleFor, not by real waiting.
 */
package com.sydato.android.app.activity.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.controller.urilauncher.AppLauncherProvider;
import com.sydato.android.feed.FeedTestEnv;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.home.view.HomeScannerView;
import com.sydato.util.router.UriLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Onboarding: the pages advance by themselves, and skip leaves it. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    @Test
    public void pagesAdvanceAndSkipLeavesWithItsExitEvent() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        // 3.5 seconds of looper time moves the pager exactly one page, from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.skip).performClick();
        assertTrue(activity.isFinishing());
        List<TrackerEvent> events = AnalyticsTrackerUtil.getTrackedEvents();
        // The skip click records the exit event last, so it is taken from the end of the tracked
        // list.
        TrackerEvent exit = events.get(events.size() - 1);
        assertEquals("GuidebookOnboardFlowExit", exit.getEvent());
        assertEquals("explore", exit.getProperty("mode"));
        // With the pager on item 1, the event reports screen_index as the string "2".
        assertEquals("2", exit.getProperty("screen_index"));
    }

    @Test
    public void aTouchedPagerStaysWhereTheUserLeftItAfterAPause() {
        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        // A down event at (10, 10) counts as the user touching the pager; after pause, resume and
        // 3.5 seconds it must still be on page 0.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(0, pager.getCurrentItem());
    }

    /** A 640x480 NV21 preview frame (the camera's default preview size) showing the link as a QR code. */
    private static byte[] qrFrame(String link) throws Exception {
        // The 400x400 code is centred in the 640x480 frame: (640 - 400) / 2 = 120 left and (480 -
        // 400) / 2 = 40 top, so pixel (120, 40) reads module (0, 0).
        BitMatrix code = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 400, 400);
        // NV21 size is 640 * 480 luma bytes (307200) plus half that again for interleaved chroma
        // (153600), 460800 bytes in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 128 is neutral chroma; the loop below overwrites only the luma plane, 0 for a dark
        // module and 255 elsewhere, leaving the chroma grey.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                boolean dark = x >= 120 && x < 520 && y >= 40 && y < 440 && code.get(x - 120, y - 40);
                frame[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void scanningAGuidesQrCodeOpensThatGuideFromTheHome() throws Exception {
        FeedTestEnv env = new FeedTestEnv().withSpace();
        try {
            UriLauncher.setLauncherProvider(new AppLauncherProvider());
            shadowOf(env.app).grantPermissions(Manifest.permission.CAMERA);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Home starts onboarding for a result; reusing that intent lets the result be handed
            // back to home further down.
            ShadowActivity.IntentForResult onboardingStart = shadowOf(home).getNextStartedActivityForResult();
            OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, onboardingStart.intent).setup().get();

            onboarding.findViewById(R.id.toggleScanner).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // The scanner's private camera field is read by reflection so the frame can be pushed
            // through the camera shadow's preview callback.
            Field field = HomeScannerView.class.getDeclaredField("camera");
            field.setAccessible(true);
            shadowOf((Camera) field.get(onboarding.findViewById(R.id.scannerView))).invokePreviewCallback(qrFrame("gb://guide/101"));

            assertTrue(onboarding.isFinishing());
            // The onboarding result is passed back to home by hand, and home then starts the guide
            // named in the scanned link.
            shadowOf(home).receiveResult(onboardingStart.intent, shadowOf(onboarding).getResultCode(), shadowOf(onboarding).getResultIntent());
            Intent guide = shadowOf(home).getNextStartedActivity();
            assertEquals(ContainerActivity.class.getName(), guide.getComponent().getClassName());
            assertEquals(101, guide.getIntExtra("guideId", 0));
        } finally {
            // The environment is made inside the test rather than in setup, so it is closed in
            // finally even when an assertion fails.
            env.close();
        }
    }
}
