/*
 * Gets screen-capture consent, first sending the user to the draw-over-other-apps settings on API
 * 23 and later if that permission is missing. onCreate starts either the overlay settings screen
 * (request 1234) or the MediaProjection consent dialog (request iRequestCode, 100).
 * onActivityResult chains an overlay grant into the consent dialog, and on consent stores the
 * result code and intent in ApplicationSetting and then starts ScreenshortSetting. Every result
 * finishes the activity except the overlay-to-consent hop.
 */
package com.evlatra.quickcapture.activitys;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.evlatra.quickcapture.ApplicationSetting;
import com.evlatra.quickcapture.others.ScreenshortSetting;

public class ClearScreenServicesActivity extends Activity {
    private int iRequestCode = 100;
    private MediaProjectionManager mProjectionManager;

    /**
     * Settings.canDrawOverlays exists only from API 23, and onCreate calls this only inside its
     * API 23 branch.
     */
    public void checkDrawOverlayPermission() {
        if (!Settings.canDrawOverlays(getApplicationContext())) {
            startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 1234);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == this.iRequestCode) {
            // A refusal or a missing intent finishes without touching ApplicationSetting or
            // starting the service.
            if (resultCode != RESULT_OK || intent == null) {
                finish();
                return;
            }
            ((ApplicationSetting) getApplication()).setResultCode(resultCode);
            ((ApplicationSetting) getApplication()).setIntent(intent);
            // Started only after both values are stored, so they are already set when the service
            // starts.
            startService(new Intent(getApplicationContext(), ScreenshortSetting.class));
            finish();
        } else if (requestCode == 1234 && Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(this)) {
            startActivityForResult(this.mProjectionManager.createScreenCaptureIntent(), this.iRequestCode);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // "media_projection" is the MediaProjectionManager system service name.
        this.mProjectionManager = (MediaProjectionManager) getApplication().getSystemService("media_projection");
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(this)) {
                startActivityForResult(this.mProjectionManager.createScreenCaptureIntent(), this.iRequestCode);
            } else {
                checkDrawOverlayPermission();
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            startActivityForResult(this.mProjectionManager.createScreenCaptureIntent(), this.iRequestCode);
        }
    }
}
