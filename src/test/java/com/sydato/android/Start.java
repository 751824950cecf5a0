/*
 * Runs as a JUnit test under Robolectric with native graphics, so the real layout can be drawn
 * into a bitmap. App starts the StubServer and sets the host properties before the real
 * application init runs. The test then follows at most five activity hops and settles the main
 * looper after each one. stopServer clears the properties and stops the server once the class is
 * done.
 */
package com.sydato.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.app.receiver.ExternalIntentReceiver;
import com.sydato.android.home.HomeActivity;
import com.sydato.rest.Settings;
import com.sydato.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start command (see README): the app, through its own Application, with the server stand-in
 * on loopback. It opens the launcher, or hands -Dlink=gb://... to ExternalIntentReceiver as a
 * tapped link would, follows the screens the app opens, prints the texts of each and writes the
 * last one to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Static because App.onCreate creates it, and the test and stopServer use it afterwards.
     */
    private static StubServer server;

    /** The app's Application, started once the server stand-in runs and the app points at it. */
    public static class App extends SydatoApplication {
        @Override
        public void onCreate() {
            try {
                server = new StubServer();
                // A start failure aborts the application start with IllegalStateException.
                server.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(Settings.API_HOST, server.url());
            System.setProperty(Settings.METRICS_HOST, server.url());
            System.setProperty(Settings.GOOGLE_ACCOUNTS_HOST, server.url() + "/google");
            System.setProperty(Settings.GOOGLE_TOKEN_HOST, server.url() + "/google");
            System.setProperty(Settings.LINKEDIN_HOST, server.url() + "/linkedin");
            System.setProperty(Settings.TWITTER_HOST, server.url() + "/twitter");
            System.out.println("Server stand-in at " + server.url());
            super.onCreate();
        }
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(Settings.API_HOST);
        System.clearProperty(Settings.METRICS_HOST);
        System.clearProperty(Settings.GOOGLE_ACCOUNTS_HOST);
        System.clearProperty(Settings.GOOGLE_TOKEN_HOST);
        System.clearProperty(Settings.LINKEDIN_HOST);
        System.clearProperty(Settings.TWITTER_HOST);
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // Without -Dlink the value is empty and HomeActivity opens as the launcher would start it.
        String link = System.getProperty("link", "");
        Activity activity = link.isEmpty()
                ? Robolectric.buildActivity(HomeActivity.class,
                        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
                : Robolectric.buildActivity(ExternalIntentReceiver.class,
                        new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        settle();
        // The limit of five hops stops a screen that keeps opening others from running forever; an
        // intent with no explicit component ends the chain.
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            // Each screen is printed before the reference moves on to the next activity.
            print(activity);
            System.out.println("-> opens " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(nextClass, next).setup().get();
            settle();
        }
        print(activity);
        // Only the latest toast is printed, whichever screen showed it.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast\n  " + ShadowToast.getTextOfLatestToast());
        }
        writePng(activity.getWindow().getDecorView(), new File("target/start.png"));
        // These counts cover the whole run, not just the last screen.
        System.out.println("Devices registered: " + server.billing.deviceCount() + ", guide pings: " + server.billing.pings().size());
    }

    /** Lets the server's answers arrive and the main thread run what they post. */
    private static void settle() throws InterruptedException {
        // Sixty rounds of 50 ms, about three seconds: the looper clock advances while the real
        // sleep gives the server's threads time to answer, and the final idle runs whatever is
        // still due.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        // Only the most recent dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any of its ancestors is hidden, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(View view, File file) throws IOException {
        // Each side is at least 1 because createBitmap rejects zero sizes, which a view that was
        // never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates target/ when it is missing so the stream can open.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getPath());
    }
}
