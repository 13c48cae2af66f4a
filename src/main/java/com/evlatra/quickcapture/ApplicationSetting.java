/*
 * Application subclass that keeps a static reference to itself and holds the screen-capture
 * consent result code and intent, which ClearScreenServicesActivity stores here before starting
 * its capture service. The fields are plain and unsynchronized, and getInstance returns null until
 * onCreate has run.
 */
package com.evlatra.quickcapture;

import android.app.Application;
import android.content.Intent;

public class ApplicationSetting extends Application {
    private static ApplicationSetting instance;
    private Intent intent;
    /**
     * Stored only when screen-capture consent returns RESULT_OK; never written otherwise.
     */
    private int resultCode;

    public static synchronized ApplicationSetting getInstance() {
        ApplicationSetting applicationSetting;
        synchronized (ApplicationSetting.class) {
            applicationSetting = instance;
        }
        return applicationSetting;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set when the process creates the application object; before this, getInstance returns
        // null.
        instance = this;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
