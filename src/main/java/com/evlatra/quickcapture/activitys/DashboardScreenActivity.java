/*
 * Splash screen that shows its layout, locks portrait below API 26 and initializes the Audience
 * Network SDK. After a one-second delay it opens StartScreenSortActivity and closes itself. The
 * pending launch is removed in onDestroy, so leaving early cancels it.
 */
package com.evlatra.quickcapture.activitys;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.evlatra.quickcapture.R;

public class DashboardScreenActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the next screen opens.
     */
    int splashDelay = 1000;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dashboard);
        // Portrait is forced only below API 26.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AudienceNetworkAds.initialize(this);
        // After splashDelay ms opens StartScreenSortActivity and finishes, so Back does not return to
        // this screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(DashboardScreenActivity.this, StartScreenSortActivity.class);
                DashboardScreenActivity.this.startActivity(intent);
                DashboardScreenActivity.this.finish();
            }
        }, this.splashDelay);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback, so a splash destroyed before the delay ends
        // does not start the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
