/*
 * Robolectric checks of the launch flow and the home screen. The splash screen must hand over to
 * StartScreenSortActivity after exactly one second. The home screen must request storage
 * permission and take its start/stop label from the list of running services. Its services button
 * and drawer items must start the expected screens and intents. Each test gets its screens from
 * AppHost and reads what they started through Robolectric shadows; the static helpers find views
 * by id and act on them as a user would.
 */
package com.evlatra.quickcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evlatra.quickcapture.activitys.DashboardScreenActivity;
import com.evlatra.quickcapture.activitys.StartScreenSortActivity;
import com.evlatra.quickcapture.activitys.SuportActivity;
import com.evlatra.quickcapture.others.ScreenshortSetting;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Reads the label that the tests expect to say Start or Stop, depending on whether
     * ScreenshortSetting is listed as running.
     */
    static String startStopText(Activity home) {
        return ((TextView) home.findViewById(R.id.on_name_screenshort)).getText().toString();
    }

    /**
     * Runs the drawer menu item with that id through the menu's own dispatch, with no flags, so
     * the activity's item-selected handling runs without the drawer having to be opened.
     */
    static void selectDrawerItem(Activity home, int id) {
        ((NavigationView) home.findViewById(R.id.navigation_screen)).getMenu().performIdentifierAction(id, 0);
    }

    /** Taps the navigation icon of the screen's toolbar. */
    static void tapToolbarIcon(Activity screen) {
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.screen_tolbar);
        // The navigation icon is a button the toolbar makes itself, so it is found by type among
        // the toolbar's children; every ImageButton child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
    }

    @Test
    public void launchOpensTheHomeScreenAfterOneSecond() {
        // The time is taken before launch so that the wait below ends 999 ms after it, whatever
        // launch itself cost: if launch takes 40 ms, 959 ms is left to idle.
        long launchedAt = SystemClock.uptimeMillis();
        Activity splash = AppHost.launch();
        assertTrue(splash instanceof DashboardScreenActivity);
        AppHost.idle(launchedAt + 999 - SystemClock.uptimeMillis());
        // At 999 ms nothing may have been started yet; one more millisecond reaches the 1 s mark,
        // where the sort screen must be the next start and the splash must be finishing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppHost.idle(1);
        assertEquals(StartScreenSortActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeAsksForStorageAndShowsStartOrStopFromTheRunningService() {
        Activity home = AppHost.home();
        // Index 1 of the last permission request must be WRITE_EXTERNAL_STORAGE, so the order in
        // which the home screen lists its permissions matters.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[1]);
        assertEquals("Start", startStopText(home));
        // With no service running the label reads Start; once ScreenshortSetting is listed as
        // running in the shadow ActivityManager, a fresh AppHost.home() must read Stop.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), ScreenshortSetting.class);
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setServices(Collections.singletonList(running));
        assertEquals("Stop", startStopText(AppHost.home()));
    }

    @Test
    public void servicesButtonAndDrawerItemOpenInstructionsWhoseIconGoesBack() {
        Activity home = AppHost.home();
        home.findViewById(R.id.servises_img_btna).performClick();
        // The started screen is only looked for after 300 ms of idle time, so a start that is
        // posted with a delay of up to that long is still seen.
        AppHost.idle(300);
        Activity instructions = AppHost.next(home);
        assertTrue(instructions instanceof SuportActivity);
        // The toolbar icon must finish the instructions screen, so it acts as back.
        tapToolbarIcon(instructions);
        assertTrue(instructions.isFinishing());

        // The drawer item is only checked for starting the same SuportActivity; that screen is not
        // driven again here.
        selectDrawerItem(home, R.id.navigation_servises);
        assertEquals(SuportActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerItemsRateShareAndClose() {
        Activity home = AppHost.home();
        // Rating opens this page with ACTION_VIEW, and sharing ends its plain text with it, so
        // both must build exactly the same address.
        String storePage = "https://play.google.com/store/apps/details?id=com.evlatra.quickcapture";
        selectDrawerItem(home, R.id.navigation_star);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(storePage, rate.getDataString());

        selectDrawerItem(home, R.id.navigation_uplode);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(storePage));

        // Close must start an ACTION_MAIN intent with the HOME category, which brings up the
        // launcher rather than only finishing the screen.
        selectDrawerItem(home, R.id.navigation_close);
        Intent close = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, close.getAction());
        assertTrue(close.hasCategory(Intent.CATEGORY_HOME));
    }
}
