package radio.fmradio.podcast.liveradio.radiostation;

import android.animation.ValueAnimator;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.applovin.mediation.MaxAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.facebook.ads.NativeAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.almefen.commom.banner.util.LogUtils;

import common.network.ConnectivityChecker;

import f.a.ads.AdLog;
import f.a.ads.AdParams;

import app.ads.adapter.AdAdapter;
import app.ads.adapter.AdListener;
import app.ads.adapter.AdManager;
import app.ads.adapter.EmptyAdListener;

import app.ads.tracking.AdTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.history.SessionManager;
import radio.fmradio.podcast.liveradio.radiostation.playback.PlaybackManager;
import radio.fmradio.podcast.liveradio.radiostation.util.DelayedRunner;
import radio.fmradio.podcast.liveradio.radiostation.util.DeviceUtils;
import radio.fmradio.podcast.liveradio.radiostation.util.FeedbackHelper;
import radio.fmradio.podcast.liveradio.radiostation.util.ShareHelper;
import radio.fmradio.podcast.liveradio.radiostation.util.TimeFormatter;
import radio.fmradio.podcast.liveradio.radiostation.players.PlayState;
import radio.fmradio.podcast.liveradio.radiostation.service.FmRadioService;
import radio.fmradio.podcast.liveradio.radiostation.service.PauseReason;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.station.FavoritesHelper;
import radio.fmradio.podcast.liveradio.radiostation.station.live.StreamLiveInfo;
import radio.fmradio.podcast.liveradio.radiostation.station.live.error.ErrorType;
import radio.fmradio.podcast.liveradio.radiostation.views.AlarmSettingDialog;
import radio.fmradio.podcast.liveradio.radiostation.views.BlurBackgroundTask;
import radio.fmradio.podcast.liveradio.radiostation.views.LikeButtonView;
import radio.fmradio.podcast.liveradio.radiostation.views.PlayMenuPopup;
import radio.fmradio.podcast.liveradio.radiostation.views.RecordDialog;
import radio.fmradio.podcast.liveradio.radiostation.views.SleepTimerDialog;
import radio.fmradio.podcast.liveradio.radiostation.views.StationPickerDialog;
import radio.fmradio.podcast.liveradio.radiostation.views.ToastHelper;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.GoogleBillingActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.QuesActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioDetailActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.fragment.MineFragment;
import radio.fmradio.podcast.liveradio.radiostation.widget.WidgetPinHelper;

public class PlayerFragment extends Fragment
        implements
        LikeButtonView.OnLikeListener {

    /**
     * Held so that playerReceiver can push the remaining sleep time from each broadcast's "tick"
     * extra into the dialog while it is showing; replaced with a new dialog each time the timer
     * button is tapped.
     */
    @Nullable
    SleepTimerDialog sleepTimerDialog;
    /**
     * Built in onCreateView, registered with the host activity in onActivityCreated and
     * unregistered from it in onDestroyView, so its lifetime follows the fragment's view.
     */
    @Nullable
    private BroadcastReceiver playerReceiver;
    /**
     * Added to the playback manager's observable in registerListeners and removed in
     * unregisterListeners; its update method does nothing.
     */
    private Observer stateObserver;
    public static String TAG = "FragmentRadioInfo";

    @Nullable
    private FavouritesManager favoriteStore;
    private HistoryManager stationStore;
    private PlaybackManager playerState;
    /**
     * Re-reads the like button state whenever the favorite store notifies it; attached and
     * detached together with stateObserver.
     */
    private FavoriteObserver favoriteObserver = new FavoriteObserver();
    private AudioManager audioManager;

    /**
     * Set after the first refreshPlayerInfo or bindStation completes, so ensureRefreshed fills the
     * views only once; an early return in refreshPlayerInfo for a finishing activity leaves it
     * false.
     */
    private boolean infoShown = false;

    @Nullable
    private PlaceholderState placeholderState;
    @NonNull
    private DelayedRunner updateScheduler = new DelayedRunner();
    @NonNull
    private TimedUpdateTask timedUpdateTask = new TimedUpdateTask(this);

    /**
     * Compared with ErrorType.RECOVERABLE in loadStationIcon: in that state the icon is reloaded
     * even when artist and title have not changed.
     */
    @Nullable
    private ErrorType connectionState = null;
    /**
     * Baseline for the unchanged-metadata check in loadStationIcon; while it is null that check is
     * skipped and the icon is loaded every time.
     */
    @Nullable
    private StreamLiveInfo lastLiveInfo = null;

    @Nullable
    private SessionManager adManager;

    //Binding
    private TextView stationName;
    private TextView stationDetails;
    private TextView musicDetail;
    private ImageButton playButton, prevButton, nextButton, moreButton;
    private FrameLayout recordLayout;
    private ImageButton voiceButton;
    private ImageView recordButton;
    private TextView recordingTime;
    private ImageView playerIcon;
    private LinearLayout shareLayout;
    private LikeButtonView likeButton;
    private CardView adContainer, stationLayout;
    private LinearLayout promoteLayout;
    /**
     * Fixed at 500 dp in onCreateView, and screenHeight is read from the device there, falling
     * back to 800 dp when the lookup throws.
     */
    private int adHeight = 0;
    private int screenHeight = 0;
    public boolean pendingAdFlag = false;

    /**
     * Created anew by each showPlayError call, overwriting the previous reference;
     * dismissErrorDialog works on whichever dialog was created last.
     */
    private AlertDialog playErrorDialog;
    private TextView connectingMessage;
    private TextView connectingLoading;
    private TextView promotionAction;
    /**
     * Created on the thread that builds the fragment; it runs the recording-time loop and the
     * delayed reset of adDismissed.
     */
    public Handler handler = new Handler();
    private CardView iconContainer;

    /**
     * Frames for the connecting indicator; updateLoadingDots picks one with the animated value
     * modulo the array length.
     */
    private String[] dotsFrames = { ".", "..", "..." };
    /**
     * progressTimer runs 10 seconds and connectFailTimer 20 seconds; each start method cancels the
     * running instance first, so at most one of each is pending.
     */
    private CountDownTimer progressTimer, connectFailTimer;
    /**
     * True for 2.5 seconds after the play-error dialog is closed with Back; a play tap in that
     * window logs "player_timeout_to_play".
     */
    private boolean adDismissed = false;


    public SharedPreferences preferences;
    /**
     * Cleared before each station switch and set by the playing broadcast once the play state is
     * Playing; the connect-fail timer reads it to decide whether the connection failed.
     */
    private boolean playbackConnected = false;
    private ImageView menuPlayer, menuAd;
    private String placeholderText = "";
    private boolean placeholderFlag = false;
    private int placeholderCount = 0;

    private int[] tabLabelIds = new int[] {
            R.string.player_recent,
            R.string.action_favorite,
            R.string.mine_recording_list
    };
    /**
     * Time in milliseconds when the latest switch began; the playing broadcast logs the elapsed
     * time and resets it to 0, so only the first Playing event after a switch is measured.
     */
    private long connectStartTime = 0;
    /**
     * Set when the user taps pause and cleared on a play tap or when updatePlayState sees playback
     * running; while set, a not-playing update hides the connecting text and dots.
     */
    private boolean userPaused;

    /**
     * Posted from onResume with a 1-second delay: if the controller is still connecting, the
     * connecting text and dots are shown again and the play button is synced; for purchased users
     * the promotion row is swapped for the icon card.
     */
    private void syncConnectingState() {
        if (PlaybackController.isConnecting()) {
            connectingMessage.setVisibility(View.VISIBLE);
            connectingMessage.setText(R.string.player_connecting);
            AdLog.logVerboseTag(TAG, "textViewConnectState:connecting1");
            connectingLoading.setVisibility(View.VISIBLE);
            updatePlayState(PlaybackController.isPlaying());
        }
        if (App.isPurchased()) {
            promoteLayout.setVisibility(View.GONE);
            iconContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The animator runs from 0 to 3, and the modulo maps its end value back to the first frame: 0
     * gives ".", 2 gives "...", and 3 gives "." again.
     */
    private void updateLoadingDots(ValueAnimator animation) {
        int dots = (int) animation.getAnimatedValue();
        connectingLoading.setText(dotsFrames[dots % dotsFrames.length]);
    }

    /**
     * Created lazily by startLoadingAnimation and cancelled in onDestroy.
     */
    private ValueAnimator loadingAnimator;

    /**
     * Kept in a field because Picasso holds its Target weakly; a target referenced only by a local
     * could be collected before the bitmap arrives, and its callback would then never run.
     */
    private Target iconTarget;

    /**
     * Same reason as iconTarget: it keeps the ad-image target alive until the blurred background
     * has been produced.
     */
    private Target backgroundTarget;

    /**
     * The dialog's close icon only dismisses it, without the analytics or navigation that the
     * other two buttons add.
     */
    private void onErrorNextDismiss(View view) {
        dismissErrorDialog();
    }

    /**
     * Bridges java.util.Observer notifications from the favorite store to refreshFavoriteState;
     * the notification argument is ignored.
     */
    private class FavoriteObserver implements Observer {
        @Override
        public void update(@Nullable Observable o, @Nullable Object arg) {
            refreshFavoriteState();
        }
    }

    /**
     * Holds the fragment through DelayedRunner.WeakTask, so a pending task does not keep a
     * destroyed fragment alive; refreshPlayerInfo runs it directly and registerListeners posts it
     * with a 1-second delay.
     */
    private static class TimedUpdateTask extends DelayedRunner.WeakTask<PlayerFragment> {

        TimedUpdateTask(@NonNull PlayerFragment instance) {
            super(instance);
        }

        /**
         * Only logs the current time; it receives the fragment through the weak reference but does
         * not touch it.
         */
        @Override
        protected void execute(@NonNull PlayerFragment instance) {
            LogUtils.v("TimedUpdateTask:" + System.currentTimeMillis());
        }
    }

    private static class PlaceholderState {
    }

    /**
     * Appends "T" to App.countryLog 10 seconds after the view is created, unless the player is
     * connecting by then; nothing is scheduled while the device is offline.
     */
    private void startProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (!ConnectivityChecker.isConnected(App.instance)) {
            return;
        }
        // The one-second tick interval is unused, since onTick is empty; only onFinish does work.
        progressTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                // Example: created at 0 s and the service is still connecting at 10 s, so nothing
                // is appended; if playing, paused or idle by then, "T" is recorded.
                if (!PlaybackController.isConnecting()) {
                    App.countryLog.append("T");
                }
                // Cleared so the next startProgressTimer call finds no timer to cancel.
                progressTimer = null;
            }
        }.start();
    }

    /**
     * Watchdog for a station switch: it is restarted on every switch, so only the latest switch is
     * judged, and nothing is scheduled while offline.
     */
    private void startConnectFailTimer() {
        if (connectFailTimer != null) {
            connectFailTimer.cancel();
            connectFailTimer = null;
        }
        if (!ConnectivityChecker.isConnected(App.instance)) {
            return;
        }
        // Example: a switch at 0 s with no Playing broadcast by 20 s and the service no longer
        // connecting shows the error dialog; if the service is still connecting at 20 s, nothing
        // happens.
        connectFailTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Without a remembered last station there is nothing to report, so the timer ends
                // here and its field is left set.
                DataRadioStation station = null;
                if (AppUtils.getLastStation(App.instance) == null) {
                    return;
                } else {
                    station = AppUtils.getLastStation(App.instance);
                }

                if (!PlaybackController.isConnecting() && !playbackConnected) {
                    // A short toast is shown when the failing stream is the entry last selected in
                    // MineFragment, in addition to the error dialog.
                    if (MineFragment.selectedTitle.equals(station.streamUrl)) {
                        Toast.makeText(App.instance, R.string.add_station_failed, Toast.LENGTH_SHORT).show();
                    }
                    showPlayError();
                    try {
                        // The event key is country code, station name and a fixed suffix joined by
                        // underscores, for example "XX_Name_not available now"; the country falls
                        // back to a single space when none is stored.
                        String countryCode = preferences.getString("country_code", " ");
                        Bundle params = new Bundle();
                        String paramsKey = countryCode + "_" + station.name
                                + "_not available now";
                        params.putString("key_connecting_fail", paramsKey);
                        AdEventLogger.getInstance().logEventOnly("station_connecting_failed", params);

                        // New users produce a second event with the same name under a separate
                        // parameter key, so they can be counted apart.
                        if (App.instance.isNewUser()) {
                            Bundle paramsNew = new Bundle();
                            String keyNew = countryCode + "_" + station.name
                                    + "_not available now";
                            paramsNew.putString("key_newUser_connecting_fail", keyNew);
                            AdEventLogger.getInstance().logEventOnly("station_connecting_failed", paramsNew);
                        }

                    } catch (Exception e) {

                    }

                }

                // Reached on every path except the early return for a missing station, so a
                // finished timer is not cancelled again later.
                connectFailTimer = null;
            }
        }.start();
    }

    /**
     * Position 2 marks the error dialog as the source, so playNext logs
     * "s_connect_player_pop_next" instead of the next-button event.
     */
    private void onErrorNextClicked(View view) {
        playNext(2);
        AdEventLogger.getInstance().logEventAndNewUser("player_timeout_next");
        dismissErrorDialog();

    }

    /**
     * Opens the sleep timer preset to the last chosen minutes (30 when nothing is stored) and
     * option index (0); choosing cancels any running timer before starting a new one in seconds,
     * and both choices are saved for the next opening.
     */
    private void showSleepTimerDialog() {
        try {
            long defaultTime = preferences.getInt("sleep_timer_default_minutes", 30);
            int defaultIndex = preferences.getInt("sleep_timer_type", 0);
            sleepTimerDialog = new SleepTimerDialog(getActivity(), defaultTime, defaultIndex, new SleepTimerDialog.OnTimerSetListener() {
                @Override
                public void onTimerSet(int minutes, int position) {
                    // Cancelling first ensures only the new duration runs; for example, 45 minutes
                    // becomes startSleepTimer(2700).
                    PlaybackController.cancelSleepTimer();
                    PlaybackController.startSleepTimer(minutes * 60);
                    preferences.edit().putInt("sleep_timer_default_minutes", minutes).apply();
                    preferences.edit().putInt("sleep_timer_type", position).apply();
                }
            });
            sleepTimerDialog.show();
        } catch (Exception e) {
            // A failure to build or show the dialog, such as a detached fragment without an
            // activity, is only logged.
            long t3 = System.currentTimeMillis();
            LogUtils.v("changeNewTimer:" + e.toString());
        }
    }

    /**
     * Exceptions are swallowed so this can run when no dialog has been created yet or the window
     * has already gone.
     */
    private void dismissErrorDialog() {
        try {
            playErrorDialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * The feedback view in the error dialog leaves the player by finishing the host activity after
     * closing the dialog.
     */
    private void onErrorHomeClicked(View view) {
        dismissErrorDialog();
        if (getActivity() != null) {
            getActivity().finish();
        }
        AdEventLogger.getInstance().logEventAndNewUser("player_timeout_home");
    }

    /**
     * Toggle used by the record dialog's play button. Not playing: toast only. Recording and
     * paused: resume, dialog state 1. Recording and running: pause, dialog state 2. Not recording:
     * start when storage permission is already granted, otherwise the permission request goes out
     * under code 1001.
     */
    private void onRecordClicked() {
        if (PlaybackController.isPlaying()) {
            if (PlaybackController.isRecording()) {
                if (FmRadioService.timerPaused) {
                    // recording paused -> resume
                    FmRadioService.resumeTimer();
                    if (recordDialog != null) {
                        recordDialog.updateRecordState(1);
                    }
                } else {
                    // recording in progress -> pause
                    FmRadioService.pauseTimer();
                    AdEventLogger.getInstance().logEventAndNewUser("player_record_pause");
                    if (recordDialog != null) {
                        recordDialog.updateRecordState(2);
                    }
                }
            } else {// No recording in progress
                // if write ACCESS granted
                if (AppUtils.checkStoragePermission(PlayerFragment.this, 1001)) {
                    // Request code 1001 ties a denied check to onRequestPermissionsResult, which
                    // calls startRecording again once the user grants access.
                    PlaybackController.startRecording();
                    AdEventLogger.getInstance().logEventAndNewUser("player_record_start");
                    // syncRecordState runs 100 ms after the start call; if it then sees recording
                    // active, it starts the one-second elapsed-time loop and sets the dialog to
                    // state 1.
                    handler.postDelayed(() -> syncRecordState(), 100);
                } else {
                    // Only logged here; the permission prompt itself comes from
                    // checkStoragePermission.
                    AdEventLogger.getInstance().logEventAndNewUser("storarge_permission_show");
                }
            }
        } else {
            ToastHelper.makeText(App.instance,
                    getResources().getString(R.string.record_needs_sound), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Shared by the record dialog's cancel and submit buttons: it stops recording, closes the
     * dialog and restores the default record label.
     */
    private void stopRecording() {
        PlaybackController.stopRecording();
        if (recordDialog != null)
            recordDialog.dismiss();
        if (recordingTime != null)
            recordingTime.setText(R.string.record_title);
    }

    private void resetAdDismissed() {
        adDismissed = false;
    }

    /**
     * Fills the player from AppUtils.getLastStation rather than the controller's current station,
     * then refreshes icon, buttons, favorite state and the timed task; with no last station only
     * those later steps run.
     */
    private void refreshPlayerInfo() {
        DataRadioStation station = AppUtils.getLastStation(App.instance);
        if (station != null) {
            // The stream title comes from the controller's live info, independent of which station
            // object was read above.
            String songTitle = PlaybackController.getStreamLiveInfo().getStreamTitle();
            AdLog.logVerboseTag(TAG, "PLAYER_SERVICE_META_UPDATE;streamTitle:" + songTitle);

            // An empty title makes the view INVISIBLE rather than GONE, so the layout keeps its
            // space and does not jump when a title arrives.
            if (!TextUtils.isEmpty(songTitle)) {

                musicDetail.setText(songTitle);

                musicDetail.setVisibility(View.VISIBLE);

            } else {
                musicDetail.setVisibility(View.INVISIBLE);
            }

            stationName.setText(station.name);
            // Returning here skips the icon, button and favorite refresh and leaves infoShown
            // false, so ensureRefreshed can try again later.
            if (getActivity() == null || getActivity().isFinishing())
                return;
            // The flag is scaled to the text height while keeping its aspect ratio: a 60 by 40
            // flag with 30 px text gets bounds of 45 by 30.
            Drawable flagDrawable = FlagDrawables.getInstance().getFlagDrawable(getActivity(), station.countryCode);
            if (flagDrawable != null) {
                int w = flagDrawable.getMinimumWidth();
                int h = flagDrawable.getMinimumHeight();
                float ratio = (float) w / (float) h;
                float size = stationDetails.getTextSize();
                flagDrawable.setBounds(0, 0, (int) (size * ratio), (int) size);
            }
            // set it as start compound drawable
            stationDetails.setCompoundDrawablesRelative(flagDrawable, null, null, null);

            // requireContext is safe here only because the activity check above has already
            // passed.
            stationDetails.setText(station.getShortDescription(requireContext()));
        }
        // These steps also run without a station, so the play button and record views stay in sync
        // with the controller.
        loadStationIcon();
        updateAllViews(PlaybackController.isPlaying(), PlaybackController.isRecording());
        refreshFavoriteState();
        timedUpdateTask.run();
        infoShown = true;
    }

    /**
     * Same filling as refreshPlayerInfo but for a station passed in by the picker, without the
     * finishing-activity guard; requireContext throws if the fragment is detached.
     */
    private void bindStation(@Nullable DataRadioStation station) {
        if (station != null) {
            String songTitle = PlaybackController.getStreamLiveInfo().getStreamTitle();
            if (!TextUtils.isEmpty(songTitle)) {

                musicDetail.setText(songTitle);
                musicDetail.setVisibility(View.VISIBLE);
            } else {
                musicDetail.setVisibility(View.INVISIBLE);
            }
            stationName.setText(station.name);
            // Same flag scaling as refreshPlayerInfo: the width is the text size times the flag's
            // width-to-height ratio.
            Drawable flagDrawable = FlagDrawables.getInstance().getFlagDrawable(requireContext(), station.countryCode);
            if (flagDrawable != null) {
                int w = flagDrawable.getMinimumWidth();
                int h = flagDrawable.getMinimumHeight();
                float ratio = (float) w / (float) h;
                float size = stationDetails.getTextSize();
                flagDrawable.setBounds(0, 0, (int) (size * ratio), (int) size);
            }
            // set it as start compound drawable
            stationDetails.setCompoundDrawablesRelative(flagDrawable, null, null, null);
            stationDetails.setText(station.getShortDescription(requireContext()));
        }
        loadStationIcon();
        updateAllViews(PlaybackController.isPlaying(), PlaybackController.isRecording());
        refreshFavoriteState();
        timedUpdateTask.run();
        infoShown = true;
    }

    /**
     * Handles Back on the error dialog: logs the dismissal, opens the 2.5-second adDismissed
     * window and closes the dialog.
     */
    private boolean onErrorKey(DialogInterface d, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AdEventLogger.getInstance().logEventAndNewUser("player_timeout_dismiss");
            adDismissed = true;
            handler.postDelayed(() -> resetAdDismissed(), 2500);
            dismissErrorDialog();
        }
        // Returning false leaves the key event unconsumed, so the dialog's default key handling
        // still runs.
        return false;
    }

    /**
     * Shows a ready native ad in place of the station card. The layout depends on the ad type:
     * "fb" uses its own template, "adm", "adm_h" and "adm_m" the gnt template, "pg_native" the at
     * template, and any other type the max template. After the view is created it logs the show
     * and preloads another ad.
     */
    private void showNativeAd(AdAdapter adapter) {
        if (getActivity() == null)
            return;
        // This initial value is overwritten by every branch below.
        int medium_layout = R.layout.ad_gnt_medium_template_view;
        if (TextUtils.equals("fb", adapter.getAdType())) {
            medium_layout = R.layout.ad_fb_medium_template_view;
        } else if (TextUtils.equals("adm", adapter.getAdType()) || TextUtils.equals("adm_h", adapter.getAdType())
                || TextUtils.equals("adm_m", adapter.getAdType())) {
            medium_layout = R.layout.ad_gnt_medium_template_view;
        } else if (TextUtils.equals("pg_native", adapter.getAdType())) {
            medium_layout = R.layout.ad_at_medium_template;
        } else {
            medium_layout = R.layout.ad_max_medium_template_view;
        }
        // Maps each part of the native ad to view ids in the chosen template; each template is
        // expected to carry these ids.
        AdParams adParams = new AdParams.AdParamsBuilder(medium_layout)
                .setTitleId(R.id.primary)
                .setBodyId(R.id.secondary)
                .setIconId(R.id.icon)
                .setIconImageId(R.id.ad_icon_image)
                .setSponsoredLabelId(R.id.native_ad_sponsored_label)
                .setCallToActionId(R.id.cta)
                .setRatingBarId(R.id.rating_bar)
                .setMediaViewId(R.id.media_view)
                .setMediaContainerId(R.id.ad_fb_mediaview)
                .setAdChoicesContainerId(R.id.ad_choices_container)
                .setNotificationViewId(R.id.ad_notification_view)
                .setCloseViewId(R.id.native_ad_close)
                .setAdvertiserId(R.id.native_ad_from)
                .setLogoContainerId(R.id.native_ad_logo)
                .build();
        // When an ad finishes loading, an image from it is blurred into the activity's background;
        // a failure puts the station card back.
        adapter.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(AdAdapter ad) {
                // The casts to RadioDetailActivity and to each network's ad type throw on a
                // mismatch; the catch logs it so the ad callback does not crash the app.
                try {
                    if (getActivity() != null) {
                        if (((RadioDetailActivity) getActivity()).backgroundImage != null
                                && ad != null) {
                            String imageUrl = null;
                            // The image source differs per type: "fb" uses the cover image, the
                            // adm types their icon, "at_native" and "pg_native" the icon of the
                            // native data, and everything else the MaxAd main image.
                            if (TextUtils.equals("fb", ad.getAdType())) {
                                NativeAd adLoadedAd = (NativeAd) ad.getAd();
                                if (adLoadedAd != null && adLoadedAd.getAdCoverImage() != null)
                                    imageUrl = adLoadedAd.getAdCoverImage().getUrl();
                            } else if (TextUtils.equals("adm", ad.getAdType()) || TextUtils.equals("adm_h", ad.getAdType())
                                    || TextUtils.equals("adm_m", ad.getAdType())) {
                                com.google.android.gms.ads.nativead.NativeAd nativeAd = (com.google.android.gms.ads.nativead.NativeAd) ad
                                        .getAd();
                                if (nativeAd != null && nativeAd.getIcon() != null
                                        && nativeAd.getIcon().getUri() != null) {
                                    imageUrl = nativeAd.getIcon().getUri().toString();
                                }
                            } else if (TextUtils.equals("at_native", ad.getAdType())
                                    || TextUtils.equals("pg_native", ad.getAdType())) {
                                PAGNativeAd nativeAd = (PAGNativeAd) ad.getAd();
                                if (nativeAd != null && nativeAd.getNativeAdData() != null
                                        && nativeAd.getNativeAdData().getIcon() != null) {
                                    imageUrl = nativeAd.getNativeAdData().getIcon().getImageUrl();
                                }
                            } else {
                                MaxAd nativeAd = (MaxAd) ad.getAd();
                                if (nativeAd != null && nativeAd.getNativeAd() != null
                                        && nativeAd.getNativeAd().getMainImage() != null) {
                                    imageUrl = nativeAd.getNativeAd().getMainImage().getUri().toString();
                                }
                            }
                            // Without an image URL the background is left as it was.
                            if (!TextUtils.isEmpty(imageUrl)) {
                                loadBackgroundBlur(imageUrl);
                            }
                        }
                    }
                } catch (Exception e) {
                    AdLog.logVerboseTag(TAG, "onAdLoaded ERROR " + e.toString());
                }

            }

            @Override
            public void onAdImpression(AdAdapter ad) {

            }

            @Override
            public void onAdClicked(AdAdapter ad) {
                AdEventLogger.getInstance().logAdClick("player_native");
            }

            // Restores the station card and hides the ad card, so a failed ad leaves no empty
            // space; nothing happens if the container is gone.
            @Override
            public void onAdFailed(String error) {
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    stationLayout.setVisibility(View.VISIBLE);
                    adContainer.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAdClosed(AdAdapter ad) {

            }
        });
        // A null view or a missing container returns before anything is shown, leaving the station
        // card visible.
        View adView = adapter.createView(getContext(), adParams);
        if (null == adView) {
            return;
        }

        if (adContainer == null) {
            return;
        }
        // Only one ad is shown at a time: old ad views are removed before the new one is added,
        // and the station card is hidden while the ad is up.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adContainer.setVisibility(View.VISIBLE);
        stationLayout.setVisibility(View.GONE);

        // The "pp" type counts as a promotion and logs its own event instead of a regular ad show.
        if ("pp".equals(adapter.getAdType())) {
            AdEventLogger.getInstance().logEventAndNewUser("ad_player_native_promote_show");
        } else {
            AdEventLogger.getInstance().logAdShow("player_native");
        }
        AdEventLogger.getInstance().logAdShowOfType("player_native", adapter.getAdType());
        AdTracker.getInstance().trackShow(adapter, "player_native");
        // Preloads the next ad into the "player_native_readly" pool that loadNativeAd checks
        // first, so the next switch can show an ad without waiting.
        AdManager.getLoader("player_native_readly", getActivity()).preload(getActivity());

    }

    /**
     * Loads an ad image no larger than 180 dp square, for example 540 px at density 3, without
     * scaling smaller images up, and blurs it into the activity background with radius 25.
     */
    private void loadBackgroundBlur(String imageUrl) {
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180,
                App.instance.getResources().getDisplayMetrics());
        Picasso.get().load(imageUrl)
                .resize((int) size, (int) size)
                .onlyScaleDown()
                .error(R.drawable.play_default_img)
                .into(backgroundTarget = new Target() {

                    @Override
                    public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull Picasso.LoadedFrom from) {

                        try {
                            // Posting through playerIcon delays the blur by 100 ms on the main
                            // thread; the catch records a failure with Crashlytics instead of
                            // crashing.
                            playerIcon.postDelayed(() -> showBlurredBackground(bitmap), 100);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onBitmapFailed(@NonNull Exception e, @Nullable Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(@Nullable Drawable placeHolderDrawable) {

                    }

                    // Skips the blur once the fragment has left its activity; the blur target is
                    // the activity's backgroundImage.
                    private void showBlurredBackground(@NonNull Bitmap bitmap) {
                        if (getActivity() != null) {
                            ImageView backgroundImage = ((RadioDetailActivity) getActivity()).backgroundImage;
                            BlurBackgroundTask task = new BlurBackgroundTask(App.instance, 25, bitmap, backgroundImage);
                            task.execute();
                        }
                    }

                });
    }

    /**
     * Called 100 ms after a recording start; the one-second elapsed-time loop and dialog state 1
     * are set only if recording actually began.
     */
    private void syncRecordState() {
        updateRecordViews(PlaybackController.isPlaying(), PlaybackController.isRecording());
        if (PlaybackController.isRecording()) {
            handler.postDelayed(updateRunnable, 1000);
            if (recordDialog != null) {
                recordDialog.updateRecordState(1);
            }
        }
    }

    /**
     * Only writes a verbose log entry; used at pause and in the timer and paused broadcast cases.
     */
    private void logConnectingState() {
        AdLog.logVerboseTag(TAG, "textViewConnectState:connecting3");
    }

    /**
     * Resumes play of the controller's current station, or the first station in the station store
     * when there is none.
     */
    private void startPlayback(boolean playTrack) {
        App app = (App) requireActivity().getApplication();
        DataRadioStation station = PlaybackController.getCurrentStation();
        if (station == null) {
            station = app.getStationStore().getFirstStation();
        } else {
            // With playTrack true the stream URL is reset to the station's base url before
            // playing; callers here pass false, keeping the stored stream URL.
            if (playTrack) {
                station.streamUrl = station.url;
            }
        }
        // Nothing is started without an activity or a station; otherwise the connect flag is
        // cleared and the 20-second watchdog is running before the play request goes out.
        if (getActivity() != null && station != null) {

            playbackConnected = false;
            startConnectFailTimer();
            AppUtils.playStation(app, station, getActivity().getSupportFragmentManager());
            connectStartTime = System.currentTimeMillis();
        }

    }

    /**
     * Pause path: stops any recording first, shows the play icon and pauses with reason USER,
     * marking userPaused. Play path: clears userPaused, shows the pause icon at once without
     * waiting for the service, and restarts the stream.
     */
    private void onPlayPauseClicked(View view) {
        if (PlaybackController.isPlaying()) {
            AdEventLogger.getInstance().logEventAndNewUser("player_pasue_click");
            // A recording cannot continue without sound, so it is finished before the pause.
            if (PlaybackController.isRecording()) {
                PlaybackController.stopRecording();
                AdEventLogger.getInstance().logEventAndNewUser("player_record_finish");
            }
            playButton.setImageResource(R.drawable.ic_play_big_56dp);
            PlaybackController.pause(PauseReason.USER);
            logConnectingState();
            userPaused = true;
        } else {
            userPaused = false;
            AdEventLogger.getInstance().logEventAndNewUser("player_play_click");
            playButton.setImageResource(R.drawable.ic_pause_big_56dp);
            startPlayback(false);
            // resume play
            AdEventLogger.getInstance().logEventAndNewUser("station_playing_pause");
        }
        // Logs a play tap that comes within 2.5 seconds of closing the error dialog with Back.
        if (adDismissed) {
            AdEventLogger.getInstance().logEventAndNewUser("player_timeout_to_play");
        }

    }

    /**
     * The current station's row in the playlist, found by its uuid (a reloaded list holds new
     * objects), or 0 when it is not there.
     */
    private static int indexOfCurrent() {
        DataRadioStation current = PlaybackController.getCurrentStation();
        // A null current station skips the loop entirely, so the method returns 0.
        for (int i = 0; current != null && i < AppUtils.playlist.size(); i++) {
            if (TextUtils.equals(current.uuid, AppUtils.playlist.get(i).uuid)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Position 1 marks the next button and 2 the error dialog, which only changes the analytics
     * event. Example: with 5 entries and the current station at index 3, index 4 plays; at index 4
     * the list wraps and index 0 plays.
     */
    private void playNext(int position) {
        // Steps from the current station, which the notification, widget or picker may have changed.
        stationIndex = indexOfCurrent();

        // Moving past the last entry refills the playlist from the backup copy and starts again at
        // its first station. The backup is cleared afterwards; an empty one leaves the playlist as
        // it is, so a later wrap starts again at the playlist's own first station.
        if ((stationIndex + 1) < AppUtils.playlist.size()) {
            // The current stream is paused before the switch; a missing activity skips the play
            // call, but the index and views are still updated.
            PlaybackController.pause(PauseReason.USER);
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                playbackConnected = false;
                AppUtils.playStation(App.instance, AppUtils.playlist.get(stationIndex + 1), getActivity().getSupportFragmentManager());
                loadNativeAd();
                AdLog.logVerboseTag(TAG, "SHOW AD3");
                connectStartTime = System.currentTimeMillis();
                startConnectFailTimer();
                // Analytics only: the source decides which event name is logged before the shared
                // "s_connect_player" event.
                if (position == 1)
                    AdEventLogger.getInstance().logEventAndNewUser("s_connect_player_next");
                else
                    AdEventLogger.getInstance().logEventAndNewUser("s_connect_player_pop_next");

                AdEventLogger.getInstance().logEventAndNewUser("s_connect_player");
            }
            stationIndex++;
            refreshPlayerInfo();
            AdEventLogger.getInstance().logEventAndNewUser("click_next_change_OK");

        } else {
            // Exceptions from the playlist work or logging are swallowed, so a failed wrap leaves
            // the player as it was.
            try {
                if (!AppUtils.backupPlaylist.isEmpty()) AppUtils.playlist = new ArrayList<>(AppUtils.backupPlaylist);
                AdEventLogger.getInstance().logEventAndNewUser("click_next_change_failed");
                // Both the backup and the playlist being empty leaves nothing to play, so only the
                // no-next toast is shown.
                if (AppUtils.playlist.size() > 0) {
                    PlaybackController.pause(PauseReason.USER);
                    if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                        playbackConnected = false;
                        AppUtils.playStation(App.instance, AppUtils.playlist.get(0), getActivity().getSupportFragmentManager());
                        loadNativeAd();
                        AdLog.logVerboseTag(TAG, "SHOW AD4");
                        connectStartTime = System.currentTimeMillis();
                        startConnectFailTimer();

                        if (position == 1) {
                            AdEventLogger.getInstance().logEventAndNewUser("s_connect_player_next");
                        } else{
                            AdEventLogger.getInstance().logEventAndNewUser("s_connect_player_pop_next");
                        }

                        AdEventLogger.getInstance().logEventAndNewUser("s_connect_player");
                    }
                    stationIndex = 1;
                    refreshPlayerInfo();
                } else {
                    ToastHelper.makeText(App.instance, R.string.no_next_toast, Toast.LENGTH_SHORT).show();
                }

                AppUtils.backupPlaylist.clear();
            } catch (Exception e) {

            }
        }
        // Logged for every next request, whether it switched stations or not.
        AdEventLogger.getInstance().logEventAndNewUser("player_next_station_click");

    }

    /**
     * Bottom sheet with a volume slider: the close and confirm icons both just dismiss it, and the
     * plus and minus icons nudge the slider by one step, which fires the listener that sets the
     * stream volume.
     */
    private void showVolumeDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        LinearLayout content = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_volume, null);
        content.findViewById(R.id.cancel_iv).setOnClickListener(v -> dialog.dismiss());
        content.findViewById(R.id.right_iv).setOnClickListener(v -> dialog.dismiss());
        SeekBar seekBar = content.findViewById(R.id.seekBar_audio);
        ImageView volumeUpButton = (ImageView) content.findViewById(R.id.add_iv);
        ImageView volumeDownButton = (ImageView) content.findViewById(R.id.j_iv);
        seekBar.setOnSeekBarChangeListener(volumeListener);
        syncVolume(seekBar);
        // SeekBar clamps its progress to 0 through its max, so tapping at either end does not
        // leave the range.
        volumeUpButton.setOnClickListener(v -> seekBar.setProgress(seekBar.getProgress() + 1));
        volumeDownButton.setOnClickListener(v -> seekBar.setProgress(seekBar.getProgress() - 1));
        dialog.setContentView(content);
        // The window is pinned to the bottom at full screen width; its height is the content's
        // natural height measured with unspecified specs.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = this.getResources().getDisplayMetrics().widthPixels;
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(width, height);
        lp.height = content.getMeasuredHeight();
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Moves one entry back in AppUtils.playlist; at index 0 (including a current station missing
     * from the list) it shows the no-previous toast instead of wrapping.
     */
    private void playPrevious(@NonNull View view) {
        // Steps from the current station, as playNext does.
        stationIndex = indexOfCurrent();
        if (stationIndex - 1 >= 0) {
            PlaybackController.pause(PauseReason.USER);
            // The bound check and the activity check guard only the play call; the index is still
            // decremented and the views refreshed.
            if ((stationIndex - 1) < AppUtils.playlist.size() && getActivity() != null) {
                playbackConnected = false;
                AppUtils.playStation(App.instance, AppUtils.playlist.get(stationIndex - 1), getActivity().getSupportFragmentManager());
                loadNativeAd();
                AdLog.logVerboseTag(TAG, "SHOW AD1");
                connectStartTime = System.currentTimeMillis();
                startConnectFailTimer();
            }
            stationIndex--;
            AdEventLogger.getInstance().logEventAndNewUser("click_previous_change_OK");
            refreshPlayerInfo();

        } else {
            AdEventLogger.getInstance().logEventAndNewUser("click_previous_change_failed");
            ToastHelper.makeText(App.instance, R.string.no_previous_toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares a store link for this app, built from the process name (the package name by default)
     * with referrer parameters that tag player shares.
     */
    private void shareStation() {
        AdEventLogger.getInstance().logEventAndNewUser("player_share_click");
        DataRadioStation station = PlaybackController.getCurrentStation();
        if (station != null && getActivity() != null) {
            String packageName = getActivity().getApplicationInfo().processName;
            String referUrl = "https://play.google.com/store/apps/details?id=" + packageName
                    + "&referrer=utm_source%3Dplayer_share%26utm_content%3Dplayer_share";
            ShareHelper.shareStation(getActivity(), referUrl,
                    station.name);
        }
    }

    /**
     * Position 1 marks the player's next button as the source in playNext's analytics.
     */
    private void onNextClicked(View view) {
        playNext(1);
    }

    /**
     * Opens the station picker over the playback, favorite and history stores; picking a station
     * switches to it the same way next and previous do, then fills the views from the picked
     * object.
     */
    private void showStationPicker() {
        new StationPickerDialog(getActivity(), playerState, favoriteStore, stationStore, new StationPickerDialog.OnPickListener() {
            @Override
            public void onStationPicked(DataRadioStation station) {
                // Pausing first stops the old stream before playStation starts the new one.
                PlaybackController.pause(PauseReason.USER);
                if (getActivity() != null) {
                    playbackConnected = false;
                    AppUtils.playStation(App.instance, station, getActivity().getSupportFragmentManager());
                    loadNativeAd();
                    AdLog.logVerboseTag(TAG, "SHOW AD2");
                    connectStartTime = System.currentTimeMillis();
                    startConnectFailTimer();
                }
                // bindStation runs even when the activity is gone and no switch happened, so the
                // views can show a station that is not playing.
                bindStation(station);
            }

            @Override
            public void onStartPlayback() {
                // Starts playback only when nothing is playing, so a running stream is not
                // restarted.
                if (!PlaybackController.isPlaying()) {
                    playButton.setImageResource(R.drawable.ic_pause_big_56dp);
                    startPlayback(false);
                }
            }
        }).show();
    }

    /**
     * Popup menu sized to 60% of the screen width and dropped 62 dp to the right of the anchor;
     * failures to build or show it are swallowed.
     */
    private void showMoreMenu(@NonNull View view) {
        try {
            PopupWindow menu = new PlayMenuPopup(getActivity(), new PlayMenuPopup.PlayMenuActions() {
                @Override
                public void onShare() {
                    // The onShare action opens QuesActivity.
                    Intent intent = new Intent(getActivity(), QuesActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCare() {
                    FeedbackHelper.send(getActivity(), "");
                }

                @Override
                public void onAddShout() {
                    AdEventLogger.getInstance().logEventAndNewUser("player_widget_click");
                    // Asks the widget helper to pin a home-screen widget for the controller's
                    // current station.
                    WidgetPinHelper.requestAddWidget(getActivity(), PlaybackController.getCurrentStation());
                }
            });
            menu.setWidth((int) (DeviceUtils.getScreenWidth(getContext()) * .60));
            menu.showAsDropDown(view, DeviceUtils.dpToPx(62), 0, Gravity.TOP);
        } catch (Exception e) {

        }
    }

    /**
     * The record button opens the record dialog through startRecording rather than toggling
     * directly.
     */
    private void onRecordButtonClicked(View view) {
        startRecording();
    }

    /**
     * Opens the record dialog in mode 0 (not recording), 1 (recording) or 2 (paused), matching the
     * states that onRecordClicked toggles between. A new recording needs storage permission first;
     * when it is missing, the method returns and the permission result calls back here.
     */
    private void startRecording() {
        if (PlaybackController.isPlaying()) {
            final int mType;
            if (PlaybackController.isRecording()) {
                if (FmRadioService.timerPaused)
                    mType = 2;// recording paused
                else
                    mType = 1;// recording
            } else {
                mType = 0;// not recording yet
                if (!AppUtils.checkStoragePermission(PlayerFragment.this, 1001)) {
                    return;
                }
            }
            // The dialog is kept in recordDialog so that updateRunnable, syncRecordState and
            // onRecordClicked can update its time and state.
            recordDialog = new RecordDialog(getActivity(), mType, new RecordDialog.RecordActions() {
                @Override
                public void onCancelClick() {
                    stopRecording();
                }

                @Override
                public void onSubmitClick() {
                    stopRecording();
                }

                // The dialog's play button reuses the same start, pause and resume toggle as the
                // rest of the fragment.
                @Override
                public void onPlayClick() {
                    onRecordClicked();
                }
            });
            recordDialog.show();
        } else {
            ToastHelper.makeText(App.instance,
                    getResources().getString(R.string.record_needs_sound), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Cycles the connecting dots: values 0 to 3 over 1.5 seconds, repeating forever, so each frame
     * shows for about half a second.
     */
    private void startLoadingAnimation() {
        if (loadingAnimator == null) {
            loadingAnimator = ValueAnimator.ofInt(0, dotsFrames.length);
            loadingAnimator.setDuration(1500);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.addUpdateListener(animation -> updateLoadingDots(animation));
        }
        // Reuses the animator on later calls; start on a running animator restarts it from the
        // beginning.
        loadingAnimator.start();
    }

    /**
     * Runs only while the fragment is visible, so onResume of a hidden fragment registers nothing
     * and onHiddenChanged(false) does it later.
     */
    private void registerListeners() {
        if (!isVisible())
            return;
        refreshPlayerInfo();
        // The timed task runs once a second after registration, on top of the direct run inside
        // refreshPlayerInfo.
        updateScheduler.post(timedUpdateTask, 1000);
        playerState.getObservable().addObserver(stateObserver);
        favoriteStore.addObserver(favoriteObserver);
    }

    /**
     * Records that the billing icon was tapped, then opens the billing screen with "player_icon"
     * as the entry source.
     */
    private void onBillingIconClicked(@NonNull View view) {
        if (preferences != null) {
            preferences.edit().putBoolean("click_ad", true).apply();
        }
        AdEventLogger.getInstance().logEventAndNewUser("player_iap_click");
        startActivity(new Intent(getActivity(), GoogleBillingActivity.class).putExtra("where_enter", "player_icon"));
    }

    /**
     * Builds the connection-timeout dialog with three actions: close, play the next station, or
     * leave the player. It is skipped while offline, since the failure is then the network's, and
     * when the activity is gone or finishing.
     */
    private void showPlayError() {
        if (!ConnectivityChecker.isConnected(App.instance)) {
            return;
        }
        if (getActivity() == null)
            return;
        if (getActivity() != null && getActivity().isFinishing())
            return;
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_play_error, null, false);
        ImageView cancel = contentView.findViewById(R.id.cancel);
        TextView action = contentView.findViewById(R.id.promotion_action);
        TextView feedback = contentView.findViewById(R.id.feedback);
        // A fresh dialog is created for each failure; the field then points to the newest one for
        // dismissErrorDialog.
        playErrorDialog = new AlertDialog.Builder(getActivity(), R.style.TimerDialogStyle).setView(contentView).create();
        cancel.setOnClickListener(view -> onErrorNextDismiss(view));
        action.setOnClickListener(view -> onErrorNextClicked(view));
        feedback.setOnClickListener(view -> onErrorHomeClicked(view));
        // Outside taps do not close it; Back is routed through onErrorKey, which logs it and opens
        // the adDismissed window.
        playErrorDialog.setCanceledOnTouchOutside(false);
        playErrorDialog.setOnKeyListener((dialog, keyCode, event) -> onErrorKey(dialog, keyCode, event));
        try {
            playErrorDialog.show();
            Window window = playErrorDialog.getWindow();
            if (window != null) {
                // A transparent window background lets the layout's own rounded background show.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            AdEventLogger.getInstance().logEventAndNewUser("player_timeout_show");
            // The width is the screen width minus a 40 dp margin on each side: on a 1080 px screen
            // at density 3, 1080 - 2 x 120 = 840 px.
            int margin = getResources().getDimensionPixelSize(R.dimen.size_40dp);
            int windowSize = DeviceUtils.getScreenWidth(getActivity()) - margin * 2;
            playErrorDialog.getWindow().setLayout(windowSize, WindowManager.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {

        }
    }

    /**
     * Counterpart of registerListeners, used on pause and when hidden; it returns at once when the
     * view no longer exists.
     */
    private void unregisterListeners() {
        if (getView() == null)
            return;
        updateScheduler.cancel();
        if (placeholderState != null) {
            throw null;
        }
        // Removes the receiver from the local broadcast manager and both observers, so no updates
        // reach a paused or hidden player.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(playerReceiver);
        playerState.getObservable().deleteObserver(stateObserver);
        favoriteStore.deleteObserver(favoriteObserver);
    }

    /**
     * Opens the alarm dialog preset to the current hour and minute and the controller's current
     * station, with an empty list, the value 99999 and the source "play"; errors are only logged.
     */
    private void onAlarmClicked(@NonNull View view) {
        AdEventLogger.getInstance().logEventAndNewUser("player_alarm_click");
        try {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            DataRadioStation station = PlaybackController.getCurrentStation();
            AlarmSettingDialog dialog = new AlarmSettingDialog(getActivity(), hour, min, new ArrayList<>(),
                    99999, station, "play");
            dialog.show();
        } catch (Exception e) {
            LogUtils.v(e.toString());
        }
    }

    /**
     * Reloads the station artwork. It returns without a current station, and skips the reload when
     * artist and title equal lastLiveInfo's unless the connection state is RECOVERABLE. Only
     * purchased users get the station's own icon; everyone else sees the default image.
     */
    private void loadStationIcon() {

        DataRadioStation station = PlaybackController.getCurrentStation();

        if (station == null) {
            return;
        }
        StreamLiveInfo liveInfo = PlaybackController.getStreamLiveInfo();
        // Example: artist "A" and title "B" in both infos and a non-recoverable state return at
        // once, so the icon shown stays untouched.
        if (lastLiveInfo != null) {
            if (TextUtils.equals(lastLiveInfo.getArtist(), liveInfo.getArtist())
                    && TextUtils.equals(lastLiveInfo.getTitle(), liveInfo.getTitle())) {
                // only update if StreamLiveInfo content changed
                if (!ErrorType.RECOVERABLE.equals(connectionState))
                    return;// no refresh
            }
        }
        if (!TextUtils.isEmpty(liveInfo.getArtist())) {
            TextUtils.isEmpty(liveInfo.getTitle());
        }
        App.isPurchased();

        if (station.hasIcon()) {
            // Non-purchased users fall to the default image in the else branch below even when the
            // station has an icon.
            if (App.isPurchased()) {
                String imageUrl = station.iconUrl;
                // The icon is loaded at up to 180 dp square and never scaled up, the same size
                // limit used for ad images.
                float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180,
                        App.instance.getResources().getDisplayMetrics());
                Picasso.get().load(imageUrl)
                        .resize((int) size, (int) size)
                        .onlyScaleDown()
                        .error(R.drawable.play_default_img)
                        .into(iconTarget = new Target() {

                            @Override
                            public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull Picasso.LoadedFrom from) {
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                // Icons smaller than 80 px on either side, such as 64 by 200, are
                                // treated as unusable: the default icon and default background are
                                // shown instead.
                                if (width < 80 || height < 80) {
                                    try {
                                        playerIcon.setImageResource(R.drawable.play_default_img);
                                        if (getActivity() != null) {
                                            ((RadioDetailActivity) getActivity()).backgroundImage
                                                    .setImageDrawable(App.instance.getResources()
                                                            .getDrawable(R.drawable.player_default_background));
                                        }
                                    } catch (Exception e) {

                                    }
                                    return;
                                }
                                playerIcon.setImageBitmap(bitmap);
                                // A usable icon becomes the player image at once and, 100 ms
                                // later, a radius-25 blur of it fills the activity's background.
                                playerIcon.postDelayed(() -> showBlurredBackground(bitmap), 100);
                            }

                            // A failed load falls back to the default icon and, while attached to
                            // an activity, the default background.
                            @Override
                            public void onBitmapFailed(@NonNull Exception e, @Nullable Drawable errorDrawable) {
                                playerIcon.setImageResource(R.drawable.play_default_img);
                                if (getActivity() != null) {
                                    ((RadioDetailActivity) getActivity()).backgroundImage
                                            .setImageDrawable(App.instance.getResources()
                                                    .getDrawable(R.drawable.player_default_background));
                                }
                            }

                            @Override
                            public void onPrepareLoad(@Nullable Drawable placeHolderDrawable) {
                            }

                            private void showBlurredBackground(@NonNull Bitmap bitmap) {
                                if (getActivity() != null) {
                                    ImageView backgroundImage = ((RadioDetailActivity) getActivity()).backgroundImage;
                                    BlurBackgroundTask task = new BlurBackgroundTask(App.instance, 25, bitmap,
                                            backgroundImage);
                                    task.execute();
                                }
                            }
                        });
            } else {
                // A purchased station without a stored icon still shows the default image; see the
                // outer else below.
                playerIcon.setImageResource(R.drawable.play_default_img);
            }
        } else {// no hasIcon
            playerIcon.setImageResource(R.drawable.play_default_img);
        }
    }

    /**
     * Refreshes the elapsed recording time once a second: FmRadioService.playSeconds is converted
     * to milliseconds for TimeFormatter, for example 75 seconds becomes 75000.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (PlaybackController.isRecording()) {
                if (recordDialog != null) {
                    // The time is shown both in the open record dialog and in the label under the
                    // record button.
                    recordDialog.setTime(TimeFormatter.format(FmRadioService.playSeconds * 1000L));
                }
                recordingTime.setText(TimeFormatter.format(FmRadioService.playSeconds * 1000L));
            }

            // Reschedules itself on every run, recording or not, so the loop keeps going until
            // onDestroy removes its callbacks.
            handler.postDelayed(updateRunnable, 1000);
        }
    };

    /**
     * Sets the slider to the current music volume as a fraction of its maximum: volume 7 of 15 on
     * a slider with a max of 100 gives progress 46.
     */
    private void syncVolume(@NonNull SeekBar seekBar) {
        if (audioManager == null)
            audioManager = (AudioManager) App.instance.getSystemService(Context.AUDIO_SERVICE);
        // The audio manager is fetched lazily and cached, shared with applyVolume.
        float percentage = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int progress = (int) (percentage * (float) seekBar.getMax());
        seekBar.setProgress(progress);
    }

    /**
     * Applies every progress change to the music stream, whether it comes from dragging, the plus
     * and minus icons or syncVolume.
     */
    private final SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            applyVolume(progress, seekBar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private void onTimerClicked(View view) {
        showSleepTimerDialog();
    }

    /**
     * The like button is checked only when the last station's uuid is in the favorite store; with
     * no last station it is unchecked.
     */
    private void refreshFavoriteState() {
        DataRadioStation station = AppUtils.getLastStation(requireContext());
        if (station != null && favoriteStore.containsStation(station.uuid)) {
            likeButton.setChecked(true);
        } else {
            likeButton.setChecked(false);
        }
    }

    /**
     * Sets the play button icon for the given state; when not playing, it also hides the
     * connecting views after a user pause and shows a no-network message while offline.
     */
    private void updatePlayState(boolean isPlaying) {
        if (isPlaying) {
            userPaused = false;
            playButton.setImageResource(R.drawable.ic_pause_big_56dp);
        } else {
            playButton.setImageResource(R.drawable.ic_play_big_56dp);
            // After a user pause there is nothing to connect to, so the connecting text and dots
            // are hidden instead of left running.
            if (userPaused) {
                connectingMessage.setVisibility(View.INVISIBLE);
                connectingLoading.setVisibility(View.INVISIBLE);
            }

            // Offline, the connecting text is replaced with the no-network retry message and the
            // dots are removed from the layout.
            if (!ConnectivityChecker.isConnected(App.instance)) {
                connectingMessage.setText(R.string.warning_no_network_trying_resume);
                connectingLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The remove-ad entry point opens billing with "mian_removead" as the entry source, the same
     * source the promotion button uses.
     */
    private void onRemoveAdClicked(View view) {
        startActivity(new Intent(getActivity(), GoogleBillingActivity.class).putExtra("where_enter", "mian_removead"));
        AdEventLogger.getInstance().logEventAndNewUser("player_iap_click");
    }

    /**
     * Both the play button and the record views follow the controller's current flags.
     */
    private void updateAllViews(boolean isPlaying, boolean isRecording) {
        updatePlayState(isPlaying);
        updateRecordViews(isPlaying, isRecording);
    }

    /**
     * Only the not-recording state is handled: it resets the record icon and label; while
     * recording, updateRunnable keeps the label current.
     */
    private void updateRecordViews(boolean isPlaying, boolean isRecording) {
        if (!isRecording) {
            recordButton.setImageResource(R.drawable.ic_baseline_new_record);
            recordingTime.setText(R.string.record_title);
        }
    }

    /**
     * Same billing entry as onRemoveAdClicked, reached from the promotion banner's action button.
     */
    private void onGoPremiumClicked(@NonNull View v) {
        startActivity(
                new Intent(getActivity(), GoogleBillingActivity.class).putExtra("where_enter", "mian_removead"));
        AdEventLogger.getInstance().logEventAndNewUser("player_iap_click");
    }

    /**
     * Converts slider progress to a stream volume: progress 50 of 100 on a 15-step stream gives
     * (int)(0.5 x 15) = 7.
     */
    private void applyVolume(int progress, SeekBar seekBar) {
        float volume = (float) progress / (float) seekBar.getMax();
        // A ratio outside 0 to 1 would set an invalid volume, so such progress values are ignored.
        if (volume < 0 || volume > 1)
            return;
        if (audioManager == null)
            audioManager = (AudioManager) App.instance.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            int res = (int) (volume * (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // Flags 0 changes the volume without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, res, 0);
        }
    }

    /**
     * Position of the current station in AppUtils.playlist; set in onCreateView and recomputed by
     * indexOfCurrent before each next or previous step.
     */
    private int stationIndex = 0;

    /**
     * Latest record dialog, or null before the first one is opened; it is updated from several
     * places and not cleared when the dialog closes.
     */
    private RecordDialog recordDialog;

    private void onStationNameClicked(@NonNull View view) {
        stationName.clearFocus();
        stationName.requestFocus();
    }

    private void onShareClicked(View view) {
        shareStation();
    }

    private void onMoreClicked(@NonNull View view) {
        showStationPicker();

    }

    private void onVoiceClicked(@NonNull View view) {
        showVolumeDialog();
    }

    /**
     * Leaves the player by finishing the host activity; a detached fragment has no activity, and
     * the resulting exception is swallowed.
     */
    private void onBackClicked(@NonNull View view) {
        try {
            getActivity().finish();
        } catch (Exception e) {

        }

    }

    private void onMenuPlayerClicked(View view) {
        showMoreMenu(menuPlayer);
    }

    /**
     * Public entry for the host to fill the player once; after a completed refresh it does
     * nothing.
     */
    public void ensureRefreshed() {
        if (!infoShown) {
            refreshPlayerInfo();
        }
    }

    /**
     * Shows a player native ad for non-purchased users. Purchased users only get a close event and
     * offline users a no-network event. Otherwise a ready ad of the listed types is taken from the
     * "player_native_readly" and "player_native" pools, or a new load is started and the pool is
     * checked again when it finishes.
     */
    public void loadNativeAd() {
        AdEventLogger.getInstance().logAdOpen("player_native");
        AdLog.logVerboseTag(TAG, "SHOW AD");
        if (!App.isPurchased()) {
            AdEventLogger.getInstance().logAdCome("player_native");
            if (ConnectivityChecker.isConnected(App.instance)) {
                AdEventLogger.getInstance().logAdWithNetwork("player_native");

                List<String> supportTypes = new ArrayList<>();
                supportTypes.add("adm_h");
                supportTypes.add("adm_m");
                supportTypes.add("adm");
                supportTypes.add("fb");
                supportTypes.add("pg_native");
                supportTypes.add("max_native");
                // The supported types match the layouts and image sources in showNativeAd; other
                // types are not taken from the pool.
                AdAdapter readyAd = AdManager.getReadyAd(getActivity(), supportTypes,
                        "player_native_readly", "player_native");
                String ss = "history get ad: " + readyAd;
                if (null != readyAd) {
                    showNativeAd(readyAd);
                } else {
                    // The listener ignores failures; it shows an ad only if the pool holds one of
                    // the supported types once loading finishes.
                    AdManager.getLoader("player_native", getActivity()).load(getActivity(), 1, 500, new EmptyAdListener() {

                        @Override
                        public void onLoaded() {

                            List<String> supportTypes = new ArrayList<>();
                            supportTypes.add("adm_h");
                            supportTypes.add("adm_m");
                            supportTypes.add("adm");
                            supportTypes.add("fb");
                            supportTypes.add("pg_native");
                            supportTypes.add("max_native");
                            AdAdapter cache = AdManager.getReadyAd(getActivity(), supportTypes, "player_native_readly",
                                    "player_native");
                            if (null != cache) {
                                showNativeAd(cache);
                            }
                        }

                    });
                }
            } else {
                AdEventLogger.getInstance().logAdWithNoNetwork("player_native");
            }
        } else {
            AdEventLogger.getInstance().logAdClose("player_native");
        }
    }

    /**
     * The isChecked argument is ignored: the action depends on whether the last station is already
     * a favorite, so each tap toggles the store's state.
     */
    @Override
    public void onChecked(boolean isChecked) {
        DataRadioStation currentStation = AppUtils.getLastStation(requireContext());
        if (currentStation == null)
            return;
        // Removal shows an "unstarred" toast; adding logs an event keyed by country code and
        // station name instead.
        if (favoriteStore.containsStation(currentStation.uuid)) {
            AdEventLogger.getInstance().logEventAndNewUser("player_remove_favorite");

            FavoritesHelper.removeFavorite(requireContext(), null,
                    currentStation);
            Application application = App.instance;
            ToastHelper
                    .makeText(application,
                            application.getResources().getString(R.string.notify_unstarred),
                            Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (preferences != null) {
                // The event key joins the country code and station name with an underscore, with a
                // single space for the country when none is stored.
                String country_code = preferences.getString("country_code", " ");
                Bundle params = new Bundle();
                String key = country_code + "_" + currentStation.name;
                params.putString("key_favorite", key);
                AdEventLogger.getInstance().logEventAndNewUser("player_add_favorite", params);
            }
            FavoritesHelper.addFavorite(requireContext(), currentStation);
        }
    }

    /**
     * Registers playerReceiver with the host activity for eight player actions and wires the four
     * transport controls; this relies on onCreateView having built the receiver and found the
     * buttons.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These actions cover every case the receiver handles except its default, which returns
        // without action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("radio.fmradio.podcast.liveradio.radiostation.timerupdate");
        intentFilter.addAction("radio.fmradio.podcast.liveradio.radiostation.timertick");
        intentFilter.addAction("radio.fmradio.podcast.liveradio.radiostation.statechange");
        intentFilter.addAction("radio.fmradio.podcast.liveradio.radiostation.metaupdate");
        intentFilter.addAction("radio.fmradio.podcast.liveradio.radiostation.playing");
        intentFilter.addAction("radio.fmradio.podcast.liveradio.radiostation.paused");
        intentFilter.addAction("radio.fmradio.podcast.liveradio.radiostation.connecting");
        intentFilter.addAction("radio.fmradio.podcast.liveradio.radiostation.idle");
        if (getActivity() != null) {
            // Registered on the activity context; onDestroyView unregisters it from the activity
            // the same way.
            getActivity().registerReceiver(playerReceiver, intentFilter);
        }
        playButton.setOnClickListener(view -> onPlayPauseClicked(view));
        prevButton.setOnClickListener(view -> playPrevious(view));
        nextButton.setOnClickListener((view) -> onNextClicked(view));
        recordLayout.setOnClickListener((view) -> onRecordButtonClicked(view));
    }

    /**
     * Gathers the app's managers and preferences, builds the broadcast receiver, inflates and
     * binds the views, then restores state: the recording loop, the station icon, the playlist
     * index and the connection timers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        App app = App.instance;
        this.playerState = app.getPlaybackManager();
        this.stationStore = app.getStationStore();
        // This observer has an empty update; it is only attached and detached by registerListeners
        // and unregisterListeners.
        stateObserver = new Observer() {
            @Override
            public void update(@Nullable Observable observable, @Nullable Object o) {

            }
        };
        this.favoriteStore = app.getFavoriteStore();
        this.adManager = app.getSessionManager();
        preferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
        playerReceiver = new BroadcastReceiver() {

            // Posted 500 ms after a Playing broadcast: it hides the connecting views and resyncs
            // the play button with the controller.
            private void hideConnecting() {
                connectingMessage.setVisibility(View.INVISIBLE);
                connectingLoading.setVisibility(View.GONE);
                updatePlayState(PlaybackController.isPlaying());
            }

            // Records listening history 2 seconds after playback starts: the time of the first
            // play ever, per-name maps of stream URL, play count and icon, and the hour of day
            // appended to a comma-separated list.
            private void saveHistory() {
                if (preferences != null) {
                    // The first-play time is stored only once, guarded by the "learing_first"
                    // flag.
                    if (!preferences.getBoolean("learing_first", false)) {
                        preferences.edit().putLong("start_learn_time", System.currentTimeMillis()).apply();
                        preferences.edit().putBoolean("learing_first", true).apply();
                    }
                    DataRadioStation station = PlaybackController.getCurrentStation();
                    if (station != null) {
                        String station_name = station.name;
                        String station_link = station.streamUrl;
                        String station_icon = station.iconUrl;
                        // All three maps are keyed by station name, so two stations with the same
                        // name share one entry and one count.
                        LinkedHashMap<String, String> stationMap = AppUtils.getStringMap("station");
                        LinkedHashMap<String, Integer> station_count = AppUtils.getIntMap("station_count");
                        LinkedHashMap<String, String> stationWithIcons = AppUtils.getStringMap("station_icon");
                        // A new name is stored with a count of 1; a known name keeps its stored
                        // URL and icon and only has its count raised.
                        if (!stationMap.containsKey(station_name)) {
                            stationMap.put(station_name, station_link);
                            AppUtils.saveStringMap("station", stationMap);

                            station_count.put(station_name, 1);
                            AppUtils.saveIntMap("station_count", station_count);

                            stationWithIcons.put(station_name, station_icon);
                            AppUtils.saveStringMap("station_icon", stationWithIcons);
                        } else {
                            try {
                                // If the name is in the station map but missing from the count
                                // map, unboxing the null count throws; the catch leaves the count
                                // map unchanged before it is saved.
                                int count = station_count.get(station_name);
                                count++;
                                station_count.put(station_name, count);
                            } catch (Exception e) {

                            }

                            AppUtils.saveIntMap("station_count", station_count);
                        }
                        // In the "yyyy-MM-dd HH:mm:ss" format, characters 11 and 12 are the two
                        // hour digits.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        String playdate = dateFormat.format(System.currentTimeMillis());
                        String formatHori = playdate;
                        if (formatHori != null && formatHori.length() >= 13) {
                            formatHori = formatHori.substring(11, 13);
                        }
                        if (formatHori != null && formatHori.length() > 1) {
                            int hour;
                            // A leading zero is dropped by parsing only the second digit: "09"
                            // gives 9, while "17" parses directly to 17.
                            if ("0".equalsIgnoreCase(String.valueOf(formatHori.charAt(0)))) {
                                hour = Integer.parseInt(String.valueOf(formatHori.charAt(1)));
                            } else {
                                hour = Integer.parseInt(formatHori);
                            }
                            // Example: a stored "14,22" becomes "14,22,9" for a play at 09:xx; an
                            // empty value becomes just "9".
                            StringBuilder allPlayHour = new StringBuilder(preferences.getString("hour", ""));
                            if (!TextUtils.isEmpty(allPlayHour.toString())) {
                                allPlayHour.append(",").append(hour);
                            } else {
                                allPlayHour.append(hour);
                            }
                            preferences.edit().putString("hour", allPlayHour.toString()).apply();
                        }
                    }
                }
            }

            // Updates the player from service broadcasts. timertick and idle go straight to the
            // tick update; statechange falls into metaupdate; connecting falls into playing, then
            // timerupdate, then paused. Any case that ends in break continues to the sleep-timer
            // tick below; unknown actions return.
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    // Most cases below fall through to the next one.
                    switch (action) {
                        // These two actions only push the sleep timer's remaining time to the
                        // dialog.
                        case "radio.fmradio.podcast.liveradio.radiostation.timertick":
                        case "radio.fmradio.podcast.liveradio.radiostation.idle":
                            break;
                        // A state change is treated like a metadata update after logging, so both
                        // refresh the player views.
                        case "radio.fmradio.podcast.liveradio.radiostation.statechange":
                            AdLog.logVerboseTag(TAG, "PLAYER_SERVICE_STATE_CHANGE");
                        case "radio.fmradio.podcast.liveradio.radiostation.metaupdate":
                            AdLog.logVerboseTag(TAG, "PLAYER_SERVICE_META_UPDATE");
                            refreshPlayerInfo();
                            if (PlaybackController.isRecording()) {
                                handler.post(updateRunnable);
                            }
                            break;
                        // Shows the connecting text and dots, then runs the playing, timer-update
                        // and paused handling below.
                        case "radio.fmradio.podcast.liveradio.radiostation.connecting":
                            connectingMessage.setVisibility(View.VISIBLE);
                            connectingLoading.setVisibility(View.VISIBLE);
                            connectingMessage.setText(R.string.player_connecting);
                            AdLog.logVerboseTag(TAG, "PLAYER_SERVICE_CONNECTING");
                            AdLog.logVerboseTag(TAG, "textViewConnectState:connecting2");
                        case "radio.fmradio.podcast.liveradio.radiostation.playing":
                            // The playing work runs only when the controller really reports
                            // Playing, so a connecting broadcast that falls through here skips it.
                            if (PlaybackController.getPlayState() == PlayState.Playing) {

                                // Stopped Counting
                                try {
                                    // Example: a switch stamped at 10000 ms and Playing at 13500
                                    // ms logs "3500"; resetting to 0 keeps later Playing events
                                    // from logging again.
                                    if (connectStartTime > 0) {
                                        long start2End = System.currentTimeMillis() - connectStartTime;
                                        Bundle params = new Bundle();
                                        params.putString("key_station_connect_time", String.valueOf(start2End));
                                        AdEventLogger.getInstance().logEventOnly("station_connect_time", params);
                                        connectStartTime = 0;
                                    }
                                } catch (Exception e) {
                                    connectStartTime = 0;
                                }

                                // Marks the switch as connected, so the pending connect-fail timer
                                // does not show the error dialog.
                                playbackConnected = true;
                                String songTitle = PlaybackController.getStreamLiveInfo().getStreamTitle();
                                if (!TextUtils.isEmpty(songTitle)) {

                                    musicDetail.setText(songTitle);

                                    musicDetail.setVisibility(View.VISIBLE);
                                } else {
                                    musicDetail.setVisibility(View.INVISIBLE);
                                }
                                // Appends "1" to App.countryLog and flags the activity's
                                // playCounted for each Playing event handled here.
                                App.countryLog.append("1");
                                RadioDetailActivity.playCounted = true;

                                // The connecting text is hidden 500 ms later rather than at once.
                                // Since this handler falls through into the timer-update case,
                                // the delayed call re-reads the real play state.
                                moreButton.postDelayed(() -> hideConnecting(), 500);
                                // The very first play on this install logs "ad_switch_main_open"
                                // once, guarded by the "fisrt_play" preference key.
                                if (preferences != null && !preferences.getBoolean("fisrt_play", false)) {
                                    preferences.edit().putBoolean("fisrt_play", true).apply();
                                    AdEventLogger.getInstance().logEventAndNewUser("ad_switch_main_open");
                                }
                                // History is written 2 seconds later, reading the controller's
                                // current station at that moment.
                                moreButton.postDelayed(() -> saveHistory(), 2000);

                            }
                        // Updates the play button for timer updates and for every case that falls
                        // through to here; errors are swallowed so the tick update can still run.
                        case "radio.fmradio.podcast.liveradio.radiostation.timerupdate":
                            try {
                                AdLog.logVerboseTag(TAG, "PLAYER_SERVICE_TIMER_UPDATE");
                                logConnectingState();
                                updatePlayState(PlaybackController.isPlaying());

                            } catch (Exception e) {

                            }
                        // Only logs, then breaks to the tick update.
                        case "radio.fmradio.podcast.liveradio.radiostation.paused":
                            AdLog.logVerboseTag(TAG, "PLAYER_SERVICE_PAUSED");
                            logConnectingState();
                            break;
                        // Unknown actions end here and do not touch the sleep dialog.
                        default:
                            return;
                    }
                    try {
                        // Intents without a "tick" extra pass 0 as the remaining time.
                        long remain = intent.getLongExtra("tick", 0);
                        if (sleepTimerDialog != null && sleepTimerDialog.isShowing())
                            sleepTimerDialog.updateTick(remain);
                    } catch (Exception e) {

                    }

                }

            }
        };
        // The menu_ad and promotion_action views get click handlers here, before the field
        // bindings below.
        View rootView = inflater.inflate(R.layout.layout_player_full, container, false);
        rootView.findViewById(R.id.menu_ad).setOnClickListener(this::onRemoveAdClicked);
        rootView.findViewById(R.id.promotion_action).setOnClickListener(this::onGoPremiumClicked);
        this.stationName = rootView.findViewById(R.id.station_name);
        this.stationName.setOnClickListener(this::onStationNameClicked);
        this.stationDetails = rootView.findViewById(R.id.station_details);
        this.musicDetail = rootView.findViewById(R.id.music_detail);
        // A marquee needs a single line, focus and horizontal scrolling; the settings are applied
        // twice here, and the very large repeat limit keeps the title scrolling.
        this.musicDetail.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.musicDetail.setFocusable(true);
        this.musicDetail.setFocusableInTouchMode(true);
        this.musicDetail.requestFocus();
        this.shareLayout = rootView.findViewById(R.id.share_ll);
        this.shareLayout.setOnClickListener(this::onShareClicked);

        this.musicDetail.setMarqueeRepeatLimit(Integer.MAX_VALUE);
        this.musicDetail.setFocusable(true);
        this.musicDetail.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.musicDetail.setSingleLine();
        this.musicDetail.setFocusableInTouchMode(true);
        this.musicDetail.setHorizontallyScrolling(true);
        this.playerIcon = rootView.findViewById(R.id.icon_player);
        this.likeButton = rootView.findViewById(R.id.like_action);
        // The fragment is the like button's listener, so taps arrive in onChecked.
        this.likeButton.setListener(this);
        this.playButton = rootView.findViewById(R.id.buttonPlay);
        this.prevButton = rootView.findViewById(R.id.buttonPrev);
        this.nextButton = rootView.findViewById(R.id.buttonNext);
        this.recordButton = rootView.findViewById(R.id.buttonRecord);
        recordLayout = rootView.findViewById(R.id.record_fl);
        promoteLayout = rootView.findViewById(R.id.promote_layout);
        iconContainer = rootView.findViewById(R.id.icon_container);
        // Purchased users see the station icon card in place of the promotion row, and the
        // remove-ad menu icon is hidden below.
        if (App.isPurchased()) {
            promoteLayout.setVisibility(View.GONE);
            iconContainer.setVisibility(View.VISIBLE);
        }
        LinearLayout playerTimer = rootView.findViewById(R.id.player_timer);
        LinearLayout playerAlarm = rootView.findViewById(R.id.player_alarm);
        this.moreButton = rootView.findViewById(R.id.buttonMore);
        moreButton.setOnClickListener(this::onMoreClicked);

        this.voiceButton = rootView.findViewById(R.id.buttonVoice);
        this.voiceButton.setOnClickListener(this::onVoiceClicked);
        adContainer = rootView.findViewById(R.id.ad_container);
        stationLayout = rootView.findViewById(R.id.station_layout);
        promotionAction = rootView.findViewById(R.id.promotion_action);
        // adHeight is a fixed 500 dp; screenHeight falls back to 800 dp if reading the screen
        // height throws.
        adHeight = DeviceUtils.dpToPx(500);
        try {
            screenHeight = DeviceUtils.getScreenHeight(getActivity());
        } catch (Exception e) {
            screenHeight = DeviceUtils.dpToPx(800);
        }

        ImageView backButton = rootView.findViewById(R.id.player_back);
        menuPlayer = rootView.findViewById(R.id.menu_player);
        menuAd = rootView.findViewById(R.id.menu_ad);
        if (App.isPurchased()) {
            menuAd.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(this::onBackClicked);
        menuPlayer.setOnClickListener(this::onMenuPlayerClicked);
        // The IAP show event is logged every time the view is created.
        AdEventLogger.getInstance().logEventAndNewUser("player_iap_show");
        boolean clickAd = false;
        if (preferences != null) {
            clickAd = preferences.getBoolean("click_ad", false);
        }
        menuAd.setOnClickListener(this::onBillingIconClicked);
        playerAlarm.setOnClickListener(this::onAlarmClicked);

        recordingTime = rootView.findViewById(R.id.recording_time);

        playerTimer.setOnClickListener(this::onTimerClicked);
        connectingMessage = rootView.findViewById(R.id.connecting_message);
        connectingLoading = rootView.findViewById(R.id.connecting_loding);
        // The dots start right away; offline, the message becomes the no-internet text and the
        // dots are removed from the layout.
        startLoadingAnimation();
        if (!ConnectivityChecker.isConnected(App.instance)) {
            connectingMessage.setText(R.string.no_internet);
            connectingLoading.setVisibility(View.GONE);
        }
        // A view recreated during a recording restarts the one-second time loop and matches the
        // dialog state to paused (2) or running (1).
        if (PlaybackController.isRecording()) {
            handler.post(updateRunnable);
            if (FmRadioService.timerPaused) {
                if (recordDialog != null) {
                    recordDialog.updateRecordState(2);
                }
            } else {
                if (recordDialog != null) {
                    recordDialog.updateRecordState(1);
                }
            }
        }

        // First icon load for a new view: unlike loadStationIcon it has no purchase check and no
        // blur, but it uses the same 180 dp size and 80 px minimum.
        DataRadioStation station = PlaybackController.getCurrentStation();
        if (station != null && station.hasIcon()) {
            float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180,
                    App.instance.getResources().getDisplayMetrics());
            Picasso.get().load(station.iconUrl).error(R.drawable.play_default_img)
                    .resize((int) size, (int) size).onlyScaleDown()
                    .into(iconTarget = new Target() {

                        @Override
                        public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull Picasso.LoadedFrom from) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // Icons smaller than 80 px on either side show the default image
                            // instead.
                            if (width < 80 || height < 80) {
                                playerIcon.setImageResource(R.drawable.play_default_img);
                                return;
                            }
                            playerIcon.setImageBitmap(bitmap);

                        }

                        @Override
                        public void onBitmapFailed(@NonNull Exception e, @Nullable Drawable errorDrawable) {
                            playerIcon.setImageResource(R.drawable.play_default_img);
                        }

                        @Override
                        public void onPrepareLoad(@Nullable Drawable placeHolderDrawable) {
                        }
                    });
        } else {
            playerIcon.setImageResource(R.drawable.play_default_img);
        }

        // The index is the station's position in the playlist, or 0 when absent or null. Next and
        // previous set it again from the current station before they step.
        if (AppUtils.playlist.contains(station)) {
            stationIndex = AppUtils.playlist.indexOf(station);
        } else {
            stationIndex = 0;
        }

        // When not connecting, the 10-second timer starts and playbackConnected is taken from the
        // current state, so an already playing station with a matching uuid does not trip the
        // 20-second watchdog started next.
        if (!PlaybackController.isConnecting()) {
            startProgressTimer();
            playbackConnected = PlaybackController.isPlaying() && station != null
                    && TextUtils.equals(station.uuid, PlaybackController.getCurrentStationUuid());
            startConnectFailTimer();
        }
        return rootView;
    }

    /**
     * Stops the recording-time loop and the dots animator, which would otherwise keep running
     * after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(updateRunnable);
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
    }

    /**
     * Pairs with the registration in onActivityCreated; the null checks cover a detached fragment
     * or a receiver that was never built.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null && playerReceiver != null) {
            getActivity().unregisterReceiver(playerReceiver);
        }

    }

    /**
     * Hiding detaches the observers and receiver; showing again reattaches them and refreshes the
     * views through registerListeners.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            unregisterListeners();
        } else {
            registerListeners();
        }
    }

    /**
     * Listeners come off on every pause and go back on in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterListeners();
    }

    /**
     * Result of the storage request made with code 1001 from the record paths; other codes are
     * ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // A grant re-enters startRecording, which now passes the permission check; a denial logs
        // an event and shows a toast. Either way the record views are resynced.
        if (requestCode == 1001) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // startRecording
                startRecording();
            } else {
                // permission denied
                AdEventLogger.getInstance().logEventAndNewUser("storarge_permission_failed");
                ToastHelper.makeText(App.instance,
                        getResources().getString(R.string.error_record_needs_write),
                        Toast.LENGTH_SHORT).show();
            }
            updateAllViews(PlaybackController.isPlaying(), PlaybackController.isRecording());
        }
    }

    /**
     * Reattaches listeners, rechecks the connecting state after one second and asks for a native
     * ad. The remove-ad menu icon is set INVISIBLE on every resume, whatever the purchase state,
     * and any exception in these steps is swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();

        registerListeners();
        try {
            // The one-second delay lets the controller's state settle before the connecting text
            // is shown again.
            moreButton.postDelayed(() -> syncConnectingState(), 1000);
            loadNativeAd();
            AdLog.logVerboseTag(TAG, "SHOW AD5");
            preferences.getBoolean("buyed", false);
            if (menuAd != null) {
                menuAd.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }
    }

}
