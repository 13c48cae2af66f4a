/*
 * Test helper that plays the system's part under Robolectric. It resolves intents to activity
 * classes and drives them through their lifecycle, advances the main looper's virtual clock, and
 * reads back what the app asked the system for. Robolectric only records activities that the app
 * starts, so tests chain them with next. home relies on launch, idle and next being called in that
 * order.
 */
package com.evlatra.quickcapture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of running the app under Robolectric: it starts what Android would start.
 */
public final class AppHost {
    private AppHost() {
    }

    /** Starts the manifest's launcher activity, as the launcher would. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the launcher intent that the package manager derives from the manifest.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Launches the app and lets the 1 s splash pass: the home screen. What was started on the way,
     * its storage-permission request too, is taken off the records, as the system has handled it.
     */
    public static Activity home() {
        Activity splash = launch();
        idle(1000);
        Activity home = next(splash);
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    /** Starts the activity that the intent names. */
    public static Activity start(Intent intent) {
        try {
            // Only the class name of the intent's component is used, so an intent without an
            // explicit component cannot be started here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, post-create and resume and makes the activity visible, so
            // its views are laid out and can be clicked.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class name means the test setup is broken, so the test fails at once.
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity that the given one asked for last. */
    public static Activity next(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** The files that the app told the media scanner about. */
    public static List<Uri> mediaScanned() {
        List<Uri> scanned = new ArrayList<>();
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Matches the action string that the capture service sends, whatever the file.
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())) {
                scanned.add(broadcast.getData());
            }
        }
        return scanned;
    }

    public static void idle(long millis) {
        // Runs every main-looper task due within the given time and moves the virtual clock
        // forward by that amount, so posted delays pass instantly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
