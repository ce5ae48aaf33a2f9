package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import common.network.ConnectivityChecker;
import f.a.ads.AdLog;
import app.ads.adapter.AdAdapter;
import app.ads.adapter.AdManager;
import app.ads.adapter.EmptyAdListener;

import java.util.ArrayList;
import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.CountryNames;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.views.AdShowUtils;
import radio.fmradio.podcast.liveradio.radiostation.views.ToastHelper;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;

public class LoadingAct extends BaseMentActivity {
    public static boolean isShowAd;
    private String shoutInfo;
    private boolean mainStarted = false;
    private static String logTag = "LoadingAct";
    private long animStartTime;
    public static long adRequestStartTime;
    public static long adShowStartTime;
    public static long splashStartTime;

    public static long mainStartTime;

    /**
     * Opens the player detail page only when the shortcut station is found and PlaybackController
     * is active. Otherwise it opens the home page with the id under "shoutid". Any exception is
     * only logged, so the splash then opens no screen from here.
     */
    private void openStationDetail(String shoutId) {
        try {
            App app = (App) getApplication();
            DataRadioStation radioStation = null;
            DataRadioStation dataRadioStation = app.getShoutHistory().findStationById(shoutId);
            if (dataRadioStation != null) {
                radioStation = dataRadioStation;
            }
            // A null station with active playback shows the "removedesk" toast before falling back
            // to the home page.
            if (radioStation != null && PlaybackController.isActive()) {
                AppUtils.playStation(app, radioStation, null);
                // jump to details page
                Intent myIntent = new Intent(LoadingAct.this, RadioDetailActivity.class);
                startActivity(myIntent);
            } else {
                if (PlaybackController.isActive()) {
                    ToastHelper.makeText(this, getString(R.string.removedesk), Toast.LENGTH_SHORT).show();
                }
                Intent myIntent = new Intent(LoadingAct.this, RadioAct.class);
                myIntent.putExtra("shoutid", shoutId);
                startActivity(myIntent);
            }
        } catch (Exception e) {
            AdLog.logVerboseTag("LoadingAct", "enterPlayerDetailPage,Exception:" + e.toString());
        }
    }

    private void onSplashTimeout() {
        startMainActivity(false);
    }

    /**
     * Runs before the open-ad check. It clears both timing stamps, so the metrics in showOpenAd
     * only measure requests made in this launch.
     */
    private void preloadAds() {
        //预加载自动展示广告
        AdShowUtils.recordStartTime();
        adRequestStartTime = 0;
        adShowStartTime = 0;
        if (!App.isPurchased()) {//未购买
            if (!AdManager.getLoader("splash_inters_b_readly",this).isAdLoaded()) {
                //预加载各种自动展示广告，存起来
                adRequestStartTime = System.currentTimeMillis();
                AdManager.getLoader("splash_inters_b_readly",this).load(this, 2, 0,new EmptyAdListener());
            }
            if (!AdManager.getLoader("splash_inters_fb",this).isAdLoaded()) {
                adRequestStartTime = System.currentTimeMillis();
                AdManager.getLoader("splash_inters_fb",this).load(this, 2, 0,new EmptyAdListener());
            }
            AdManager.getLoader("home_native_readly",this).preload(this);
        }
    }

    /**
     * Checks run in order: open ad not due, purchased, already loaded. When an open ad is already
     * loaded, only a close event is logged and nothing is shown here. With no network, nothing is
     * requested or shown.
     */
    private void showOpenAd() {
        if (!AdShowUtils.isOpenAdDue()) {
            return;
        }
        if (App.isPurchased()) {//已经购买
            return;
        }
        boolean isLoaded = AdManager.getLoader("open_ad",this).isAdLoaded();
        if (!isLoaded) {//未加载
            if (ConnectivityChecker.isConnected(App.instance)) {

                List<String> types = new ArrayList<>();
                types.add("adm_open");
                types.add("pg_open");
                AdAdapter adPriority = AdManager.getReadyAd(this, types, "open_ad");
                AdLog.logVerboseTag("AdTest", "history get ad: " + adPriority);

                if (adPriority != null) {
                    // Fail and close both call startMainActivity(true), which bypasses the
                    // isShowAd gate. Once an ad is on screen, the splash timeout cannot move on,
                    // so leaving depends on one of these callbacks.
                    adPriority.setAdListener(new EmptyAdListener() {
                        @Override
                        public void onAdImpression(@Nullable AdAdapter ad) {
                            super.onAdImpression(ad);
                            AdShowUtils.recordOpenTime();
                        }

                        @Override
                        public void onAdFailed(@Nullable String error) {
                            super.onAdFailed(error);
                            startMainActivity(true);
                        }

                        @Override
                        public void onAdClosed(@Nullable AdAdapter ad) {
                            super.onAdClosed(ad);
                            startMainActivity(true);
                        }
                    });
                    showAdIfReady(adPriority);
                } else {
                    AdManager.getLoader("open_ad",this).load(this, 1, 500, new EmptyAdListener() {
                        @Override
                        public void onAdImpression(@Nullable AdAdapter ad) {
                            super.onAdImpression(ad);
                            AdShowUtils.recordOpenTime();
                        }

                        @Override
                        public void onAdFailed(@Nullable String error) {
                            super.onAdFailed(error);
                            startMainActivity(true);
                            AdEventLogger.getInstance().logEventAndNewUser("start_adrequest_fail");
                        }

                        @Override
                        public void onAdClosed(@Nullable AdAdapter ad) {
                            super.onAdClosed(ad);
                            startMainActivity(true);
                        }

                        @Override
                        public void onLoaded() {
                            // Keep this type list the same as the one above, so a late-loaded ad
                            // is chosen from the same candidates.
                            List<String> types = new ArrayList<>();
                            types.add("adm_open");
                            types.add("pg_open");
                            AdAdapter adPriority = AdManager.getReadyAd(LoadingAct.this, types, "open_ad");
                            showAdIfReady(adPriority);

                            if (adRequestStartTime != 0) {
                                final long l = System.currentTimeMillis() - adRequestStartTime;
                                Bundle params = new Bundle();
                                // Durations over 20000 ms are sent as "over_20s", otherwise as
                                // plain milliseconds. For example, 3400 ms is sent as "3400".
                                if (l > 20000) {
                                    params.putString("start_ad_pull", "over_20s");
                                } else {
                                    params.putString("start_ad_pull", l + "");
                                }
                                AdEventLogger.getInstance().logEventAndNewUser("start_adrequest_success_time", params);

                                Bundle params1 = new Bundle();
                                // "-1" marks that adShowStartTime was still 0 when the ad loaded.
                                if (adShowStartTime == 0) {
                                    params1.putString("ad_show_success", "-1");
                                } else {
                                    long adShowTime = System.currentTimeMillis() - adShowStartTime;
                                    if (adShowTime > 20000) {
                                        params1.putString("ad_show_success", "over_20s");
                                    } else {
                                        params1.putString("ad_show_success", adShowTime + "");
                                    }
                                }

                                AdEventLogger.getInstance().logEventAndNewUser("start_adsuccess_adshow_time", params1);
                            }
                        }
                    });
                }
            } else {
                AdEventLogger.getInstance().logAdWithNoNetwork("open_ad");
                //没有网不展示自动展示广告
            }
        } else {
            AdEventLogger.getInstance().logAdClose("open_ad");
        }
    }

    /**
     * The mainStarted check keeps an ad that finishes loading after the splash has moved on from
     * appearing over the next screen. Setting isShowAd makes the splash timeout wait for the ad
     * callbacks.
     */
    private void showAdIfReady(@Nullable AdAdapter adPriority) {
        if (!mainStarted && adPriority != null) {
            isShowAd = true;
            adPriority.show(this);
        }
    }

    /**
     * Called with false by the 3100 ms timeout and with true by ad close or fail. While an ad is
     * showing, the timeout call does nothing. Elapsed time over 20000 ms is logged as "over_20s".
     */
    private void startMainActivity(boolean fromAdFinish) {
        AdLog.logVerboseTag(logTag, "startMainActivity isShowAd:" + isShowAd + "," + fromAdFinish);
        if (!mainStarted && (!isShowAd || fromAdFinish)) {
            mainStarted = true;
            final long pageToPageTime = System.currentTimeMillis() - animStartTime;
            Bundle bundle = new Bundle();
            if (pageToPageTime > 20000) {
                bundle.putString("start_anim_time", "over_20s");
            } else {
                bundle.putString("start_anim_time", "" + pageToPageTime);
            }
            AdEventLogger.getInstance().logEventAndNewUser("start_animation_time", bundle);

            mainStartTime = System.currentTimeMillis();
            // With no "shoutinfo" extra, the home page opens. Otherwise the station path is used.
            if (TextUtils.isEmpty(shoutInfo)) {
                // jump to home page
                Intent myIntent = new Intent(LoadingAct.this, RadioAct.class);
                startActivity(myIntent);
            } else {
                openStationDetail(shoutInfo);
            }
        }
    }



    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Ad preload and the open-ad check run before super.onCreate and before the task-root
        // check below, so they also run on launches that finish immediately.
        isShowAd = false;
        preloadAds();
        showOpenAd();
        shoutInfo = getIntent().getStringExtra("shoutinfo");
        AdLog.logVerboseTag(logTag, "onCreate:" + shoutInfo);

        CountryNames.getInstance().loadCountryNames(this);
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent that lands on a task that already exists finishes here, so the
        // existing task comes back instead of a second splash.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String intentAction = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                    finish();
                    return;
                }
            }
        }

        // Any exception from window styling is swallowed, and the splash still shows with default
        // bars.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);// full screen, content laid out behind the system bars
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; // draw into the display cutout area
                }
                // set the color
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                getWindow().setNavigationBarColor(Color.TRANSPARENT); // has navbar support
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);// content laid out behind the system bars
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                getWindow().setNavigationBarColor(Color.TRANSPARENT); // has navbar support
            }
        } catch (Exception e) {}

        setTheme(ThemeUtils.getThemeResId(this));
        setContentView(R.layout.loading_layout);

        LinearLayout logo = (LinearLayout) findViewById(R.id.logo_container);

        splashStartTime = System.currentTimeMillis();
        animStartTime = System.currentTimeMillis();
        logo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.logo_alpha_splash));
        AdEventLogger.getInstance().logEventAndNewUser("splash_show");
        App.countryLog.append("s");

        // An appStartTime of 0 counts as a hot start. Resetting it here means a later splash in
        // the same process also logs a hot start, unless appStartTime is set again.
        if (App.appStartTime == 0) {
            AdEventLogger.getInstance().logEventAndNewUser("start_hotstart");
        }
        App.appStartTime = 0;

        final View view = findViewById(R.id.splashlogo);
        // After 3100 ms the splash moves on, unless an ad shown by showAdIfReady is holding it.
        view.postDelayed(this::onSplashTimeout, 3100);
    }



}
