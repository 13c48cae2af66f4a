/*
 * Main screen that starts and stops the ScreenshortSetting screen-capture service, and sends taps
 * on its other buttons to the folder and instructions screens, some of them behind interstitial
 * ads. A Start tap plays a button animation. When the animation ends, the shared "serviceRunning"
 * preference decides between stopping the service and going through the overlay permission and
 * screen-capture consent screens, which report back in onActivityResult. Granted consent is stored
 * on the ApplicationSetting application object, then the service is started and bound, and the
 * bound service gets this activity as its callbacks. onCreate and onResume set the Start/Stop
 * button from the live service state, and onResume also rewrites the preference to match.
 */
package com.evlatra.quickcapture.activitys;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.evlatra.quickcapture.ApplicationSetting;
import com.evlatra.quickcapture.R;
import com.evlatra.quickcapture.others.ScreenshortSetting;

import softpro.naseemali.ShapedNavigationView;

import com.google.android.material.navigation.NavigationView;

public class StartScreenSortActivity extends AppCompatActivity implements ScreenshortSetting.ServiceCallbacks, NavigationView.OnNavigationItemSelectedListener {
    TextView appIconName = null;
    /**
     * Public and static, so these views can be reached without an instance; onCreate reassigns
     * them each time the activity is created.
     */
    public static ImageButton startStopButton;
    public static LinearLayout startStopLayout;
    public static Intent intent;
    /**
     * Editor for the "ScreenCapture" preferences; it exists only after onCreate, and every
     * preference write in this class goes through it with apply().
     */
    private SharedPreferences.Editor editor;
    RelativeLayout iconDisplayLayout, alertBoxLayout, screenAdsSizeLayout;
    LinearLayout editingLayout, navigationLayout;
    public static boolean isPaused;
    public static boolean serviceRunningOnCreate;
    public static TextView startStopText;
    Animation navigationAnimation, editingAnimation, iconDisplayAnimation, alertBoxAnimation, adsSizeAnimation;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private ScreenshortSetting mScreenShortService;
    TextView appNameText;
    private MediaProjectionManager projectionManager;
    /**
     * Request code for the screen-capture consent screen; onActivityResult tells it apart from
     * 1234, which is used for the overlay permission screen.
     */
    private int mScreenCaptureRequestCode = 100;
    private ShapedNavigationView navigationView;
    private ImageView editingImage;
    ImageView servicesImage;
    private Animation startButtonAnimation,folderButtonAnimation, serviceButtonAnimation;
    private MediaPlayer mediaPlayer;
    /**
     * True from onServiceConnected until unBindConnectedService succeeds, so unbindService is
     * called at most once per bind.
     */
    private boolean mIsServiceBound = false;
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;

    /**
     * Returns true only when there is an active network and it is connected; a null active network
     * counts as offline. onCreate uses it to skip creating the banner and the second interstitial.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * On API 23+ without overlay permission, opens the system overlay settings page for this
     * package; the outcome comes back to onActivityResult under request code 1234. On older
     * versions, or when permission is already granted, it does nothing.
     */
    public void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                String mPackName = getPackageName();
                Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mPackName));
                startActivityForResult(i, 1234);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        // Handles results from the screen-capture consent screen (mScreenCaptureRequestCode), the
        // overlay permission page (1234) and request code 10.
        if (requestCode == mScreenCaptureRequestCode) {
            if (resultCode == RESULT_OK) {
                // An OK result with null data changes nothing, leaving the button and the
                // preference as they were.
                if (i != null) {
                    editor.putBoolean("serviceRunning", true);
                    editor.apply();
                    startStopButton.setImageResource(R.drawable.close_ads);
                    startStopLayout.setBackgroundResource(R.drawable.red_vcircle);
                    startStopText.setText("Stop");
                    Toast toast = new Toast(StartScreenSortActivity.this);
                    View layout = getLayoutInflater().inflate(R.layout.messge_display_img,
                            (ViewGroup) findViewById(R.id.custom_linear));
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setView(layout);
                    toast.show();
                    ((ApplicationSetting) getApplication()).setResultCode(resultCode);
                    ((ApplicationSetting) getApplication()).setIntent(i);

                    Intent newIntent = new Intent(getApplicationContext(), ScreenshortSetting.class);
                    // Started and then bound: the start keeps the service alive after an unbind,
                    // and the bind delivers the LocalBinder to mConnection.
                    startService(newIntent);
                    bindService(newIntent, mConnection, Context.BIND_AUTO_CREATE);
                    // Sends the whole task to the background, leaving the service running while
                    // other apps are in front.
                    moveTaskToBack(true);
                }
            } else {
                // Consent was refused or cancelled, so the button goes back to Start and the
                // preference to false.
                startStopButton.setImageResource(R.drawable.open_app);
                startStopLayout.setBackgroundResource(R.drawable.blue_circle);
                startStopText.setText("Start");
                editor.putBoolean("serviceRunning", false);
                editor.apply();
                return;
            }
        } else if (requestCode == 1234) {
            // Check Build Version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If permission is now granted, the consent screen opens after a 1000 ms delay
                // posted on the main thread. If not, the user only gets a toast and must tap Start
                // again.
                if (Settings.canDrawOverlays(this)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivityForResult(projectionManager.createScreenCaptureIntent(), mScreenCaptureRequestCode);
                        }
                    }, 1000);
                } else {
                    Toast.makeText(this, "Please accept overlay permission", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Checked separately from the branches above, so it runs for every result.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Casts the binder to the service's LocalBinder, registers this activity as the service's
     * callbacks and marks the service bound. A disconnect leaves mIsServiceBound and the callback
     * registration unchanged.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            ScreenshortSetting.LocalBinder binder = (ScreenshortSetting.LocalBinder) service;
            mScreenShortService = binder.getService();
            mScreenShortService.setCallBacks(StartScreenSortActivity.this);
            mIsServiceBound = true;
        }

        public void onServiceDisconnected(ComponentName arg0) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_screensort);
        // The Google Mobile Ads interstitial is created on every launch, whatever the network
        // state, so the services button can always query isLoaded(). Closing it opens the
        // instructions screen and loads the next ad.
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(getString(R.string.ADMOB_INTERTIAL_ID));
        adMobInterstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                StartScreenSortActivity.this.animateServiceButton();
                StartScreenSortActivity.this.loadInterstitialRequest();
            }
        });
        loadInterstitialRequest();
        // The banner and the com.facebook.ads interstitial are created only when a network is
        // connected at creation. Otherwise interstitialAd stays null, which the editing click
        // listener checks for.
        if (isNetworkAvailable(this)) {
            RelativeLayout adsView = (RelativeLayout) findViewById(R.id.relative_ads_list_type);
            bannerAdView = new AdView(this, "IMG_16_9_APP_INSTALL#BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            // Add the ad view to your activity layout
            adsView.addView(bannerAdView);
            // Request an ad
            bannerAdView.loadAd();

            interstitialAd = new InterstitialAd(this, "IMG_16_9_APP_INSTALL#INTERSTITIAL_PLACEMENT_ID");
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    StartScreenSortActivity.this.animateEditingButton();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });

            interstitialAd.loadAd();
        }

        ImageView appIconDisplay = (ImageView) findViewById(R.id.app_icone_display);
        appIconName = (TextView) findViewById(R.id.app_icone_name);
        if (appIconName != null) {
            appIconName.setText("Loading Native Ad...");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.screen_tolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.navigation_open);
        // The toggle links the toolbar's hamburger icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = (ShapedNavigationView) findViewById(R.id.navigation_screen);
        navigationView.setNavigationItemSelectedListener(this);
        // Must be set before any click can fire, since the Start animation listener and onResume
        // read these preferences.
        preferences = getSharedPreferences("ScreenCapture", MODE_PRIVATE);
        editor = preferences.edit();
        iconDisplayLayout = (RelativeLayout) findViewById(R.id.icone_display_design);
        alertBoxLayout = (RelativeLayout) findViewById(R.id.screen_alert_box_display);
        navigationLayout = (LinearLayout) findViewById(R.id.animation_navigation);
        editingLayout = (LinearLayout) findViewById(R.id.ll_animation_edting);
        startStopText = (TextView) findViewById(R.id.on_name_screenshort);
        screenAdsSizeLayout = (RelativeLayout) findViewById(R.id.relative_screen_ads_size);
        alertBoxAnimation = AnimationUtils.loadAnimation(this, R.anim.duration_a);
        adsSizeAnimation = AnimationUtils.loadAnimation(this, R.anim.duration_d);
        navigationAnimation = AnimationUtils.loadAnimation(this, R.anim.duration_b);
        editingAnimation = AnimationUtils.loadAnimation(this, R.anim.duration_c);
        iconDisplayAnimation = AnimationUtils.loadAnimation(this, R.anim.duration_c);
        navigationLayout.startAnimation(navigationAnimation);
        editingLayout.startAnimation(editingAnimation);
        iconDisplayLayout.startAnimation(iconDisplayAnimation);
        appNameText = (TextView) findViewById(R.id.app_name_tv);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Balkeno.ttf");
        appNameText.setTypeface(typeFace);
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Alert box: full screen width and half its height; on 1080x1920 pixels it becomes
        // 1080x960.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels / 2);
        alertBoxLayout.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins scale with the screen. On 1080x1920: left 1080/1.5 = 720, top 1920/2.9 = 662
        // after truncation, right 1080/10 = 108, bottom 1920/4 = 480.
        params1.setMargins((int) (dm.widthPixels / 1.5), (int) (dm.heightPixels / 2.9), dm.widthPixels / 10, dm.heightPixels / 4);
        iconDisplayLayout.setLayoutParams(params1);
        startStopButton = (ImageButton) findViewById(R.id.img_btn_start_stop);
        startStopLayout = (LinearLayout) findViewById(R.id.ll_start_of);
        servicesImage = (ImageView) findViewById(R.id.servises_img_btna);
        editingImage = (ImageView) findViewById(R.id.adting_img_btn_display);
        // Three separate Animation objects from the same resource, so each can carry its own end
        // listener.
        startButtonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_animation);
        folderButtonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_animation);
        serviceButtonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_animation);

        screenAdsSizeLayout.startAnimation(adsSizeAnimation);
        alertBoxLayout.startAnimation(alertBoxAnimation);
        // The initial Start/Stop state comes from the real service state, and
        // serviceRunningOnCreate is made to match it.
        if (isServiceRunning(ScreenshortSetting.class)) {
            startStopButton.setImageResource(R.drawable.close_ads);
            startStopLayout.setBackgroundResource(R.drawable.red_vcircle);
            startStopText.setText("Stop");
            serviceRunningOnCreate = true;
        } else {
            startStopButton.setImageResource(R.drawable.open_app);
            startStopLayout.setBackgroundResource(R.drawable.blue_circle);
            startStopText.setText("Start");
            serviceRunningOnCreate = false;
        }
        // None of the three buttons acts directly: each click starts an animation, and that
        // animation's end listener does the work.
        startStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartScreenSortActivity.this.animateStartButton();
            }
        });
        editingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the interstitial if it has loaded; its dismiss callback then calls
                // animateEditingButton, so the folder screen opens either way.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    StartScreenSortActivity.this.animateEditingButton();
                }
            }
        });

        servicesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern with the Google Mobile Ads interstitial, whose onAdClosed leads to
                // the instructions screen.
                if (adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                } else {
                    StartScreenSortActivity.this.animateServiceButton();
                }
            }
        });
        startButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The choice reads the preference rather than the live service list; onResume and
                // onActivityResult keep the two in step.
                serviceRunning = preferences.getBoolean("serviceRunning", false);
                if (serviceRunning) {
                    editor.putBoolean("serviceRunning", false);
                    editor.apply();
                    // Unbinds before stopService, because a started service that still has a bound
                    // client is not destroyed by stopService alone.
                    unBindConnectedService();
                    stopService(new Intent(StartScreenSortActivity.this, ScreenshortSetting.class));
                    startStopButton.setImageResource(R.drawable.open_app);
                    startStopLayout.setBackgroundResource(R.drawable.blue_circle);
                    startStopText.setText("Start");
                } else {
                    // Below API 21 there is no MediaProjection, so the tap ends without any
                    // effect.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        projectionManager = (MediaProjectionManager) getApplication()
                                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                        requestScreenCapture();
                    }
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        serviceButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Opens the instructions screen with a custom slide transition, only after the
                // button animation has finished.
                Intent intent = new Intent(StartScreenSortActivity.this, SuportActivity.class);
                startActivity(intent);
                StartScreenSortActivity.this.overridePendingTransition(R.anim.a_screen_animation_l, R.anim.c_screen_animation_l);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        folderButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(StartScreenSortActivity.this, CreateFolderActivity.class);
                startActivity(intent);
                StartScreenSortActivity.this.overridePendingTransition(R.anim.a_screen_animation_l, R.anim.c_screen_animation_l);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * Reads the "knock" flag from the default shared preferences, a different file from the
     * "ScreenCapture" preferences in the preferences field.
     */
    private boolean isKnockEnabled() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getBoolean("knock", false);
    }

    private void animateStartButton() {
        startStopButton.startAnimation(startButtonAnimation);
        if (isKnockEnabled()) {
            // Each tap creates a new MediaPlayer and overwrites the field, so only the latest one
            // is referenced; each player releases itself when its tick ends.
            mediaPlayer = MediaPlayer.create(this, R.raw.clocktick1);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        }
    }

    private void animateServiceButton() {
        servicesImage.startAnimation(serviceButtonAnimation);
        if (isKnockEnabled()) {
            mediaPlayer = MediaPlayer.create(this, R.raw.clocktick1);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        }
    }

    private void animateEditingButton() {
        editingImage.startAnimation(folderButtonAnimation);
        if (isKnockEnabled()) {
            mediaPlayer = MediaPlayer.create(this, R.raw.clocktick1);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        }
    }

    /**
     * Opens the consent screen at once when overlay drawing is allowed, or on API 21–22 where no
     * overlay grant is needed. Otherwise it goes to the overlay settings page first, and the 1234
     * branch of onActivityResult opens the consent screen afterwards.
     */
    private void requestScreenCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                startActivityForResult(projectionManager.createScreenCaptureIntent(), mScreenCaptureRequestCode);
            } else {
                checkDrawOverlayPermission();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(projectionManager.createScreenCaptureIntent(), mScreenCaptureRequestCode);
        }
    }

    /**
     * Builds a fresh request each time. It is called once at creation and again after each close,
     * so a new ad can load for the next tap.
     */
    private void loadInterstitialRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
        AdRequest adRequest = builder.build();
        adMobInterstitial.loadAd(adRequest);
    }

    /**
     * Scans up to 1234 running services for one whose class name equals aClass's name. onCreate
     * and onResume use the result to set the Start/Stop button.
     */
    private boolean isServiceRunning(Class<?> aClass) {
        ActivityManager activityManager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
        for(ActivityManager.RunningServiceInfo runningService:activityManager.getRunningServices(1234)) {
            if(aClass.getName().equals(runningService.service.getClassName()))
                return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first Back press, with no repeats, is handled. If overlayLayout is showing, its
        // content frame is cleared and it is hidden without leaving the activity; otherwise the
        // default handling runs. Every other key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (overlayLayout!=null && overlayLayout.getVisibility() == View.VISIBLE){
                contentFrame.removeAllViews();
                overlayLayout.setVisibility(View.GONE);
            }else{
                return super.onKeyDown(keyCode, event);
            }
            return false;
        }
        return false;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each item opens a screen, the store page or a share sheet. The close item goes to the
        // home screen rather than finishing this activity. The drawer closes after any item, and
        // returning true marks the item as selected.
        int id = item.getItemId();
        if (id == R.id.navigation_servises) {
            Intent intent = new Intent(StartScreenSortActivity.this, SuportActivity.class);
            startActivity(intent);
        } else if (id == R.id.navigation_adting) {
            Intent intent = new Intent(StartScreenSortActivity.this, CreateFolderActivity.class);
            startActivity(intent);
        } else if (id == R.id.navigation_star) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (id == R.id.navigation_uplode) {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction("android.intent.action.SEND");
            sharingIntent.putExtra("android.intent.extra.TEXT", "Hey check out my app at: https://play.google.com/store/apps/details?id=" + this.getPackageName());
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
        } else if (id == R.id.navigation_close) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.navigation_open);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The "ScreenCapture" preferences file opened in onCreate.
     */
    SharedPreferences preferences;
    /**
     * Last value of "serviceRunning" read from preferences.
     */
    private boolean serviceRunning;
    FrameLayout contentFrame;
    RelativeLayout overlayLayout;

    @Override
    protected void onPause() {
        super.onPause();
        // isPaused is true while this activity is paused and false while it is resumed. It is
        // static so other classes can read it.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume rewrites the preference to match the live service. A service stopped
        // elsewhere then shows as Start here, and the next Start tap starts it again.
        serviceRunning = preferences.getBoolean("serviceRunning", false);
        if (isServiceRunning(ScreenshortSetting.class)) {
            startStopButton.setImageResource(R.drawable.close_ads);
            startStopLayout.setBackgroundResource(R.drawable.red_vcircle);
            startStopText.setText("Stop");
            editor.putBoolean("serviceRunning", true);
            editor.apply();
        } else {
            startStopButton.setImageResource(R.drawable.open_app);
            startStopLayout.setBackgroundResource(R.drawable.blue_circle);
            startStopText.setText("Start");
            editor.putBoolean("serviceRunning", false);
            editor.apply();
        }
        isPaused = false;
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy, so the service drops its callback reference to this
        // activity.
        unBindConnectedService();
        super.onDestroy();
    }

    @Override
    public void unBindConnectedService() {
        if (mIsServiceBound) {
            try {
                if (mScreenShortService != null) {
                    mScreenShortService.setCallBacks(null);
                }
                if (mConnection != null) {
                    unbindService(mConnection);
                }
                mIsServiceBound = false;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateStartButton() {
        startStopButton.setImageResource(R.drawable.open_app);
        startStopLayout.setBackgroundResource(R.drawable.blue_circle);
        startStopText.setText("Start");
    }
}
