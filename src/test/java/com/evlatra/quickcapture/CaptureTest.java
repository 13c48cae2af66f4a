/*
 * Robolectric tests of the capture flow: from the home screen's Start/Stop button through the
 * consent screen to ScreenshortSetting, its floating button and the saved PNGs. They also cover
 * the restart after boot and the tick sound. Robolectric only records services that are started,
 * so each test binds the service controller's binder up front. After checking that the app asked
 * for the service, the test calls create and startCommand itself. Native graphics mode gives
 * bitmaps real pixels, which the PNG comparison needs, and the DeviceScreenCapture shadows are
 * registered for every test.
 */
package com.evlatra.quickcapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evlatra.quickcapture.activitys.ClearScreenServicesActivity;
import com.evlatra.quickcapture.activitys.StartScreenSortActivity;
import com.evlatra.quickcapture.others.ScreenshortSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.DeviceScreenCapture;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceScreenCapture.ProjectionManager.class, DeviceScreenCapture.Projection.class, DeviceScreenCapture.Reader.class})
public class CaptureTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // JUnit creates a new instance for each test, so each test gets a fresh controller and
    // service.
    private final ServiceController<ScreenshortSetting> service = Robolectric.buildService(ScreenshortSetting.class);
    // The preferences file in which the app keeps its serviceRunning flag.
    private final SharedPreferences prefs = app.getSharedPreferences("ScreenCapture", Context.MODE_PRIVATE);

    @Before
    public void serviceCanBeBound() {
        // Lets the app's bindService reach this controller's service; onBind ignores its intent,
        // so null is enough.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenshortSetting.class), service.get().onBind(null));
        // With overlay permission granted, Start goes straight to the consent request.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Taps Start on the home screen and answers the consent screen with the given result. */
    private StartScreenSortActivity tapStartAndAnswer(int resultCode, Intent data) {
        StartScreenSortActivity home = (StartScreenSortActivity) AppHost.home();
        home.findViewById(R.id.img_btn_start_stop).performClick();
        // Lets the delayed work posted by the tap run before the recorded request is read.
        AppHost.idle(300);
        ShadowActivity.IntentForResult consent = shadowOf(home).getNextStartedActivityForResult();
        // Request code 100 marks the screen-capture consent request throughout these tests.
        assertEquals(100, consent.requestCode);
        // Delivers the answer to onActivityResult as if the system consent screen had returned it.
        shadowOf(home).receiveResult(consent.intent, resultCode, data);
        return home;
    }

    /** Starts capture with consent; the host then runs the service that the app started. */
    private StartScreenSortActivity startCapture() {
        StartScreenSortActivity home = tapStartAndAnswer(Activity.RESULT_OK, new Intent());
        // Checks that the app asked for the service, then runs the service by hand on the next
        // line.
        assertEquals(ScreenshortSetting.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        service.create().startCommand(0, 1);
        // Lets the tasks posted during start run.
        AppHost.idle(10);
        return home;
    }

    /** The windows shown over other apps: the floating capture button. */
    private List<View> overlays() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // Keeps only windows of the overlay type that the service uses from API 26, leaving
            // out the activities' own windows.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    @Test
    public void startWithConsentRunsTheServiceAndShowsStop() {
        StartScreenSortActivity home = startCapture();
        assertEquals("Stop", LaunchTest.startStopText(home));
        // The toast shown on start uses the custom layout rather than plain text.
        assertEquals(R.id.custom_linear, ShadowToast.getLatestToast().getView().getId());
        assertTrue(prefs.getBoolean("serviceRunning", false));
        // Exactly one binding exists: the home screen's binding to the service.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(Activity.RESULT_OK, ((ApplicationSetting) app).getResultCode());
        // After consent, the home screen's task is moved to the back.
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertEquals(1, overlays().size());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    @Test
    public void refusedConsentShowsStartAndClearsTheFlag() {
        // The flag is set beforehand, so the test shows that refusal clears it.
        prefs.edit().putBoolean("serviceRunning", true).apply();
        StartScreenSortActivity home = tapStartAndAnswer(Activity.RESULT_CANCELED, null);
        assertEquals("Start", LaunchTest.startStopText(home));
        assertFalse(prefs.getBoolean("serviceRunning", true));
        // No service is requested after a refusal.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withoutOverlayPermissionStartOpensSettingsThenAsksConsentAfterOneSecond() {
        ShadowSettings.setCanDrawOverlays(false);
        StartScreenSortActivity home = (StartScreenSortActivity) AppHost.home();
        home.findViewById(R.id.img_btn_start_stop).performClick();
        AppHost.idle(300);
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        // 1234 is the overlay-settings request, separate from the consent request's 100.
        assertEquals(1234, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // The consent request comes one second after the return from settings: at 999 ms nothing
        // has been asked, and at 1000 ms the request appears.
        AppHost.idle(999);
        assertNull(shadowOf(home).peekNextStartedActivityForResult());
        AppHost.idle(1);
        assertEquals(100, shadowOf(home).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void eachTapOfTheFloatingButtonSavesTheTopWindowAsPng() {
        startCapture();
        View button = overlays().get(0);
        // Draws the button on its own into a bitmap of its laid-out size, to serve as the
        // reference image.
        Bitmap expected = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(expected));
        // Fails unless the button is visible and enabled, unlike a plain performClick.
        shadowOf(button).checkedPerformClick();
        // Each tap's frame is saved during this idle, before the next tap.
        AppHost.idle(10);
        shadowOf(button).checkedPerformClick();
        AppHost.idle(10);

        File[] files = new File(Environment.getExternalStorageDirectory(), "Screenshot Capture").listFiles();
        // The test expects two separate files, one per tap.
        assertEquals(2, files.length);
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // Only the top-left region of the saved image, at the button's size, is compared with the
        // reference drawing.
        assertTrue(Bitmap.createBitmap(saved, 0, 0, expected.getWidth(), expected.getHeight()).sameAs(expected));
        // The order of listFiles is not fixed, so both files are checked through the scanner
        // broadcasts rather than by index.
        assertTrue(AppHost.mediaScanned().containsAll(Arrays.asList(Uri.fromFile(files[0]), Uri.fromFile(files[1]))));
    }

    @Test
    public void stopStopsAndUnbindsTheServiceAndShowsStart() {
        StartScreenSortActivity home = startCapture();
        home.findViewById(R.id.img_btn_start_stop).performClick();
        AppHost.idle(300);
        // Stop asks the system to stop the service and unbinds; the controller still has to
        // destroy the service by hand below.
        assertEquals(ScreenshortSetting.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals("Start", LaunchTest.startStopText(home));
        assertFalse(prefs.getBoolean("serviceRunning", true));

        // destroy runs onDestroy, which must remove the floating button.
        service.destroy();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void projectionStoppedOutsideStopsTheServiceAndShowsStart() {
        StartScreenSortActivity home = startCapture();
        // Ends the projection from outside the app, the case that the service's onStop callback
        // handles.
        DeviceScreenCapture.lastProjection.stop();
        AppHost.idle(10);
        // The stopSelf call in that callback is recorded on the service's shadow.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("Start", LaunchTest.startStopText(home));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void leavingTheHomeScreenUnbindsAndCaptureGoesOn() {
        StartScreenSortActivity home = startCapture();
        home.onBackPressed();
        // Back followed by an explicit destroy: the home screen unbinds but does not stop the
        // service.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // The service keeps running after the home screen is gone.
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void bootWithTheFlagSetAsksConsentAndStartsTheService() {
        // With the flag off, boot starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle(10);
        assertNull(shadowOf(app).getNextStartedActivity());

        prefs.edit().putBoolean("serviceRunning", true).apply();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle(10);
        // Robolectric only records the intent sent after boot, so the test starts
        // ClearScreenServicesActivity by hand.
        Activity reopened = AppHost.start(shadowOf(app).getNextStartedActivity());
        assertTrue(reopened instanceof ClearScreenServicesActivity);
        ShadowActivity.IntentForResult consent = shadowOf(reopened).getNextStartedActivityForResult();
        assertEquals(100, consent.requestCode);
        Intent data = new Intent();
        shadowOf(reopened).receiveResult(consent.intent, Activity.RESULT_OK, data);
        // The consent data is kept by reference in ApplicationSetting, the same object that the
        // service later reads.
        assertSame(data, ((ApplicationSetting) app).getIntent());
        assertEquals(ScreenshortSetting.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The activity finishes once the service has been requested.
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void refusedConsentAfterBootJustFinishes() {
        prefs.edit().putBoolean("serviceRunning", true).apply();
        Activity reopened = AppHost.start(new Intent(app, ClearScreenServicesActivity.class));
        // The consent request is answered with a refusal right away.
        shadowOf(reopened).receiveResult(shadowOf(reopened).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(reopened.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withKnockOnEachHomeButtonTapPlaysTheTick() {
        // Turning on knock in the default preferences turns on the click sound.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("knock", true).apply();
        DataSource tick = DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.clocktick1);
        // Registers the raw tick resource with Robolectric's media player as a 30 ms clip with no
        // preparation delay, so prepare and start succeed.
        ShadowMediaPlayer.addMediaInfo(tick, new ShadowMediaPlayer.MediaInfo(30, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created from this point on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        StartScreenSortActivity home = (StartScreenSortActivity) AppHost.home();
        for (int id : new int[] {R.id.img_btn_start_stop, R.id.servises_img_btna, R.id.adting_img_btn_display}) {
            home.findViewById(id).performClick();
        }
        // One player per tap: each of the three home buttons creates its own player and starts it.
        assertEquals(3, players.size());
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        }
    }
}
