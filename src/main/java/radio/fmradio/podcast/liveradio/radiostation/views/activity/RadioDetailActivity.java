package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.almefen.commom.banner.util.LogUtils;

import common.network.ConnectivityChecker;
import app.ads.adapter.AdAdapter;
import app.ads.adapter.AdListener;
import app.ads.adapter.AdManager;
import app.ads.adapter.EmptyAdListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.PlayerFragment;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.util.StatusBarUtils;
import radio.fmradio.podcast.liveradio.radiostation.views.AdShowUtils;
import radio.fmradio.podcast.liveradio.radiostation.widget.WidgetPinHelper;
import app.ads.tracking.AdTracker;
import com.almefen.commom.event.EventBus;
import com.almefen.commom.event.EventMessage;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;

public class RadioDetailActivity extends BaseMentActivity implements TimePickerDialog.OnTimeSetListener{
    public  ImageView backgroundImage;
    private PlayerFragment playerFragment;
    private boolean pendingUi = false;

    public static boolean playCounted;

    private void refreshPlayer() {
        playerFragment.ensureRefreshed();
    }

    /**
     * The listener only logs clicks. Showing, logging, RadioAct.lastAdShownTime and the next
     * preload all run right after show, whether or not the ad actually displays.
     */
    private void showInterstitial(AdAdapter adAdapter) {
        adAdapter.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(@Nullable AdAdapter ad) {
            }
            @Override
            public void onAdImpression(@Nullable AdAdapter ad) {
            }
            @Override
            public void onAdClicked(@Nullable AdAdapter ad) {
                AdEventLogger.getInstance().logAdClick("player_interstitial");
            }
            @Override
            public void onAdFailed(@Nullable String error) {
            }
            @Override
            public void onAdClosed(@Nullable AdAdapter ad) {
            }
        });
        adAdapter.show(RadioDetailActivity.this);
        AdShowUtils.recordPlayInTime();
        AdEventLogger.getInstance().logAdShowOfType("player_interstitial",adAdapter.getAdType());
        AdTracker.getInstance().trackShow(adAdapter,"player_interstitial");
        AdEventLogger.getInstance().logAdShow("player_interstitial");
        RadioAct.lastAdShownTime = System.currentTimeMillis();
        AdManager.getLoader("player_interstitial_readly", this).preload(this);
    }
    /**
     * markPlayDay runs on every entry, even for purchased users or when no ad is due.
     */
    private void showPlayerInterstitial(){
        AdShowUtils.markPlayDay();
        AdEventLogger.getInstance().logAdCome("player_interstitial");
        if(!App.isPurchased() && AdShowUtils.isPlayEntryAdDue()){
            AdEventLogger.getInstance().logAdOpen("player_interstitial");
            if (ConnectivityChecker.isConnected(App.instance)) {
                AdEventLogger.getInstance().logAdMeetRule("player_interstitial");
                AdEventLogger.getInstance().logAdWithNetwork("player_interstitial");
                List<String> types = new ArrayList<>();
                types.add("ab_interstitial_h");
                types.add("ab_interstitial_m");
                types.add("ab_interstitial");
                types.add("fb_interstitial");
                types.add("pg_interstitial");
                types.add("max_interstitial");
                // When nothing is ready in these slots, one request is made on
                // "player_interstitial", and the ad is shown from onLoaded if a candidate then
                // exists.
                AdAdapter adPriority = AdManager.getReadyAd(this,types,"player_interstitial_readly", "play_exit_inter_readly","splash_inters_b_readly","player_interstitial");
                if(adPriority != null){
                    showInterstitial(adPriority);
                }else{
                    AdManager.getLoader("player_interstitial",this).load(this,4, 500, new EmptyAdListener(){
                        @Override
                        public void onLoaded() {
                            // Keep this type and slot list the same as the one above.
                            List<String> types = new ArrayList<>();
                            types.add("ab_interstitial_h");
                            types.add("ab_interstitial_m");
                            types.add("ab_interstitial");
                            types.add("fb_interstitial");
                            types.add("pg_interstitial");
                            types.add("max_interstitial");

                            AdAdapter adPriority = AdManager.getReadyAd(RadioDetailActivity.this,types,"player_interstitial_readly", "play_exit_inter_readly","splash_inters_b_readly","player_interstitial");
                            if(adPriority != null)showInterstitial(adPriority);
                        }
                    });
                }
            }else {
                AdEventLogger.getInstance().logAdWithNoNetwork("player_interstitial");
            }

        }else{
            AdEventLogger.getInstance().logAdClose("player_interstitial");
        }
    }

    /**
     * Only preloads when the play-exit switch value is above 0, the network is up, and neither
     * exit slot already holds an ad.
     */
    private void playExitAdPreload(){
        if (!App.isPurchased()) {//未购买
            int value = AdShowUtils.getPlayExitAdType();
            if (value <= 0) {//的开关开关没打开
                return;
            }
            if (ConnectivityChecker.isConnected(App.instance)) {

                List<String> types = new ArrayList<>();
                types.add("ab_interstitial_h");
                types.add("ab_interstitial_m");
                types.add("ab_interstitial");
                types.add("fb_interstitial");
                types.add("pg_interstitial");
                types.add("max_interstitial");

                AdAdapter adPriority = AdManager.getReadyAd(this, types,"play_exit_inter_readly","play_exit_inter");
                if (adPriority == null) {
                    AdManager.getLoader("play_exit_inter_readly",this).preload(this);
                    AdManager.getLoader("play_exit_inter",this).preload(this);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (playCounted) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance);
            int times = prefs.getInt("play_times", 0);
            if(times >= 4 && times % 4 == 0) {
                prefs.edit().putInt("play_times", prefs.getInt("play_times", 0) + 1).putInt("play_adtimes", 1).apply();
            }else{
                prefs.edit().putInt("play_times", prefs.getInt("play_times", 0) + 1).apply();
            }
        }
        // This event is posted on every finish, counted or not.
        EventMessage eventMessage = new EventMessage<>();
        eventMessage.code = 1048576;
        EventBus.post(eventMessage);
        // Clearing the flag stops a repeated finish call from counting the same play twice.
        playCounted = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ad checks run before the layout is set.
        showPlayerInterstitial();
        playExitAdPreload();

        setTheme(ThemeUtils.getThemeResId(this));

        setContentView(R.layout.radio_detail_layout);
        backgroundImage = (ImageView) findViewById(R.id.backimage);
        StatusBarUtils.setStatusBarLight(this, ContextCompat.getColor(App.instance, R.color.colorPlayerBackgroundDark));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().getDecorView().setFitsSystemWindows(true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        playerFragment = new PlayerFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.player_content, playerFragment)
                .commit();
        // The player refresh is delayed 1000 ms after the fragment is added.
        getWindow().getDecorView().postDelayed(this::refreshPlayer, 1000);

        AdEventLogger.getInstance().logEventAndNewUser("player_show");

        // edge-2-edge
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        EventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the splash flag, so later starts of the splash gate are not held by an old ad.
        LoadingAct.isShowAd = false;
        EventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(EventMessage event) {
        LogUtils.d("MainThread: " + Thread.currentThread().getName()+this.getClass().getName());
        if (event != null) {
            // The sticky event is removed before the prompt, so it is not delivered again to the
            // next subscriber.
            if (event.code == 1048578) {
                EventBus.removeStickyEvent(event);
                WidgetPinHelper.showAddWidgetPrompt(this);
            }
        }
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int min) {
        App app = (App) getApplication();
        // alarm is set for the first station of the list
        DataRadioStation radioStation = app.getStationStore().getStations().get(0);
        app.getAlarmManager().addAlarm(radioStation, hour, min, new ArrayList<>());
    }

}
