// Stand-in for the device's screen capture (MediaProjection), which Robolectric lacks: Robolectric
// shadows that the tests register, so that the app's own capture code runs. A projection is
// given for RESULT_OK with data; each virtual display gets one frame, drawn from the top window.
package standin;

import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNativeImageReader;

import java.util.List;

public class DeviceScreenCapture {
    /** The projection that was given last, so that a test can stop it as the system would. */
    public static MediaProjection lastProjection;

    @Implements(MediaProjectionManager.class)
    public static class ProjectionManager {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            if (resultCode != -1 || resultData == null) {
                return null;
            }
            lastProjection = Shadow.newInstanceOf(MediaProjection.class);
            return lastProjection;
        }
    }

    @Implements(MediaProjection.class)
    public static class Projection {
        private MediaProjection.Callback callback;

        @Implementation
        protected void registerCallback(MediaProjection.Callback callback, Handler handler) {
            this.callback = callback;
        }

        @Implementation
        protected void stop() {
            // Always posts onStop to the main looper, whatever handler was registered with the
            // callback; the platform delivers it through that handler.
            new Handler(Looper.getMainLooper()).post(callback::onStop);
        }

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback displayCallback, Handler handler) {
            List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            Canvas canvas = surface.lockHardwareCanvas();
            // Draws a single frame, from the last window view at its own size, and ignores the
            // width, height, dpi and callbacks that were asked for; a real virtual display keeps
            // mirroring the screen.
            windows.get(windows.size() - 1).draw(canvas);
            surface.unlockCanvasAndPost(canvas);
            return Shadow.newInstanceOf(VirtualDisplay.class);
        }
    }

    /** The host's ImageReader always holds another image, so the latest is never reached. */
    @Implements(value = ImageReader.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class Reader extends ShadowNativeImageReader {
        @RealObject
        private ImageReader reader;

        @Implementation
        protected Image acquireLatestImage() {
            return reader.acquireNextImage();
        }
    }
}
