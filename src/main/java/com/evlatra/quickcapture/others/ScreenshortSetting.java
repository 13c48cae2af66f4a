/*
 * Foreground service that turns the stored screen-capture consent into a MediaProjection and adds
 * a floating button over other apps. On each tap it mirrors the screen once into an ImageReader
 * and writes that frame to a PNG. A bound client gets this instance through LocalBinder and
 * registers ServiceCallbacks, which the service uses to reset the client's Start button and unbind
 * it when the projection ends. onStartCommand must run after the consent result code and data are
 * stored in ApplicationSetting, because it reads them from there. onDestroy removes the overlay
 * and stops the projection.
 */
package com.evlatra.quickcapture.others;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import com.evlatra.quickcapture.ApplicationSetting;
import com.evlatra.quickcapture.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Capture service: with the consent kept in ApplicationSetting it shows a floating button over
 * other apps, and each tap saves the screen as a PNG in "Screenshot Capture".
 */
public class ScreenshortSetting extends Service {
    /**
     * Hands the bound client this very instance, so the client can call setCallBacks directly.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Stays null until a client calls setCallBacks; onStop checks for null before using it.
     */
    private ServiceCallbacks serviceCallbacks;
    /**
     * Set in onStartCommand and cleared when the projection stops, so onDestroy stops it only
     * while it is still live.
     */
    private MediaProjection mediaProjection;
    /**
     * Replaced on every tap; each one is released after its first frame.
     */
    private VirtualDisplay virtualDisplay;
    private WindowManager windowManager;
    /**
     * Null until onStartCommand adds it, which tells onDestroy whether there is a view to remove.
     */
    private ImageView captureButton;

    public interface ServiceCallbacks {
        void unBindConnectedService();

        void updateStartButton();
    }

    public class LocalBinder extends Binder {
        public ScreenshortSetting getService() {
            return ScreenshortSetting.this;
        }
    }

    public void setCallBacks(ServiceCallbacks callbacks) {
        serviceCallbacks = callbacks;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist from API 26, and a notification posted there needs one; the
        // id "capture" must match the one given to the builder below.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel("capture", "Screen capture", NotificationManager.IMPORTANCE_LOW));
        }
        // The service enters the foreground before it asks for the projection, because recent
        // Android versions refuse a projection to a service that is not in the foreground.
        startForeground(1, new NotificationCompat.Builder(this, "capture")
                .setSmallIcon(R.drawable.open_app)
                .setContentTitle("Screen capture is on")
                .build());
        ApplicationSetting setting = (ApplicationSetting) getApplication();
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // Both values are the consent screen's answer and must have been stored in
        // ApplicationSetting before the service was started.
        mediaProjection = projectionManager.getMediaProjection(setting.getResultCode(), setting.getIntent());
        // The projection can be stopped from outside the app; the service then stops and the
        // bound home screen returns to Start.
        mediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                // Cleared first, so that onDestroy, which stopSelf leads to, does not stop the
                // projection a second time.
                mediaProjection = null;
                stopSelf();
                if (serviceCallbacks != null) {
                    serviceCallbacks.updateStartButton();
                    serviceCallbacks.unBindConnectedService();
                }
            }
        }, new Handler());

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        captureButton = new ImageView(this);
        captureButton.setImageResource(R.drawable.blue_circle);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeScreenshot();
            }
        });
        // From API 26, TYPE_APPLICATION_OVERLAY took over from TYPE_PHONE for drawing over other
        // apps. FLAG_NOT_FOCUSABLE leaves key input with the app underneath while the button still
        // gets taps.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Pins the wrap-content button to the top end corner, which is the top right in
        // left-to-right layouts.
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager.addView(captureButton, params);
        // The system does not recreate the service after killing its process; a new start has to
        // come from the app.
        return START_NOT_STICKY;
    }

    /**
     * Mirrors the screen into an ImageReader once and saves its first frame.
     */
    private void takeScreenshot() {
        // Captures at the display size the resources report, in pixels; for example, a 1080 × 2340
        // display gives a reader and a virtual display of 1080 × 2340.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // RGBA_8888 with room for two images, so a second frame can queue while the first is being
        // read.
        ImageReader imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // Takes the newest frame and drops any older ones; if no frame is ready, the
                // callback returns and waits for its next call.
                Image image = reader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                Image.Plane plane = image.getPlanes()[0];
                int pixelStride = plane.getPixelStride();
                // Rows can be padded past the visible width. For example, width 1080 and pixel
                // stride 4 make 4320 bytes; a row stride of 4352 leaves 32 bytes of padding. The
                // bitmap is then made 1080 + 32 / 4 = 1088 pixels wide, so copyPixelsFromBuffer
                // reads the buffer row for row.
                int rowPadding = plane.getRowStride() - pixelStride * width;
                Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(plane.getBuffer());
                // Once the pixels are copied, the image, the virtual display and the reader are
                // all released. Each tap therefore mirrors the screen for a single frame, and a
                // later frame cannot trigger a second save.
                image.close();
                virtualDisplay.release();
                reader.close();
                // Crops off the padding columns, back to the true width and height.
                saveScreenshot(Bitmap.createBitmap(bitmap, 0, 0, width, height));
            }
        }, new Handler());
        // Creating the virtual display starts mirroring into the reader's surface. The listener
        // above is registered first, on a Handler for the calling thread's looper, so it is in
        // place when the first frame arrives.
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenCapture", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
    }

    private void saveScreenshot(Bitmap bitmap) {
        // Files go to a fixed folder on primary external storage, created if absent; each name
        // carries the current time in milliseconds.
        File folder = new File(Environment.getExternalStorageDirectory(), "Screenshot Capture");
        folder.mkdirs();
        File file = new File(folder, "Screenshot_" + System.currentTimeMillis() + ".png");
        // Try-with-resources closes the stream even when writing fails; PNG is lossless, so the
        // quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // After a write error, nothing is announced to the media scanner.
            return;
        }
        // The action string is the value of Intent.ACTION_MEDIA_SCANNER_SCAN_FILE; this broadcast
        // lets the media store index the new file.
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The button exists only if onStartCommand ran, so a service destroyed before it started
        // has nothing to remove.
        if (captureButton != null) {
            windowManager.removeView(captureButton);
        }
        // Null once the projection has stopped on its own; see onStop.
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
    }
}
