/*
 * Broadcast receiver that reads the "serviceRunning" flag from the private "ScreenCapture"
 * preferences and, only when it is true on API 21 or later, launches ClearScreenServicesActivity
 * to request screen-capture consent again.
 */
package com.evlatra.quickcapture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.evlatra.quickcapture.activitys.ClearScreenServicesActivity;

public class RefernceBroadcast extends BroadcastReceiver {
    private boolean isServiceRunning;
    private SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.prefs = context.getSharedPreferences("ScreenCapture", Context.MODE_PRIVATE);
        this.isServiceRunning = this.prefs.getBoolean("serviceRunning", false);
        // API 21 is the level that introduced MediaProjection, which the started activity uses.
        if (this.isServiceRunning && Build.VERSION.SDK_INT >= 21) {
            Intent activityIntent = new Intent(context, ClearScreenServicesActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
        }
    }
}
