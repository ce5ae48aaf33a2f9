/*
 * Builds the "Mine" settings tab. initViews calls bindViews, which finds the header views and
 * shows a country flag. It then wires each settings row to a handler that usually logs an event
 * through AdEventLogger and opens an activity or a dialog. Country and theme choices are written
 * to the default SharedPreferences, and the app is then restarted through the
 * "fmradiogo.to.splash" action. The sleep timer dialog reads and sets PlaybackController's timer
 * and saves the chosen minutes as the next default. Each time the fragment becomes visible, loadAd
 * finds or loads a native ad and showNativeAd places it in adContainer.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;

import f.a.ads.AdParams;
import app.ads.adapter.AdAdapter;
import app.ads.adapter.AdListener;
import app.ads.adapter.AdManager;
import app.ads.adapter.EmptyAdListener;

import app.ads.tracking.AdTracker;

import common.network.ConnectivityChecker;

import dialog.RatingDialog;
import dialog.RatingDialog.RatingListener;

import java.util.ArrayList;
import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.CountryNames;
import radio.fmradio.podcast.liveradio.radiostation.FlagDrawables;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import com.hbb20.CountryCodePicker;
import radio.fmradio.podcast.liveradio.radiostation.search.SearchActivity;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.util.DeviceUtils;
import radio.fmradio.podcast.liveradio.radiostation.util.FeedbackHelper;
import radio.fmradio.podcast.liveradio.radiostation.util.ShareHelper;
import radio.fmradio.podcast.liveradio.radiostation.views.ToastHelper;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.AddStationActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.AlarmListActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.GoogleBillingActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.QuesActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RecordHisListActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.SetAct;

/**
 * Serves as the click listener only for the flag and search header; every other row gets its own
 * handler through a method reference.
 */
public class MineFragment extends BaseToolbarFragment implements View.OnClickListener {
    /**
     * Mine screen: country picker, theme, recordings, timer, add station, feedback.
     */
    private CardView adContainer;
    /**
     * Holds the flag image set by updateCountryFlag; tapping it asks the host RadioAct to pick a
     * country.
     */
    private ImageView flagView;
    private ConstraintLayout searchLayout;
    /**
     * searchText shows and animates the hint, while searchTextTemp only supplies the start and end
     * positions for that animation.
     */
    private TextView searchText, searchTextTemp;

    /**
     * Kept so that a new hint animation can cancel the one still running.
     */
    private ObjectAnimator textAnimator;

    /**
     * Built by showTimerDialog and dismissed by onTimerCancel and onTimerApply, so those two
     * handlers rely on the dialog having been built first.
     */
    AlertDialog timerDialog;

    private TextView countryText;
    /**
     * Both are set together by animateSearchHint; openSearch forwards the hint only when the flag
     * is set and the hint is not empty.
     */
    private boolean hasSearchHint = false;
    private String searchHint = "";

    public static String selectedTitle = "";
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews() {
        // Runs the base toolbar setup before any row is bound from rootView.
        super.initViews();
        bindViews(rootView);
    }

    private void bindReserved() {
    }

    /**
     * Logs the click before opening the screen, whereas openSettings, openAlarm and openFaq open
     * the screen first and log afterwards.
     */
    private void openRecordings(View v) {
        AdEventLogger.getInstance().logEventAndNewUser("mine_recordinglist_click");
        Intent intent = new Intent(getActivity(), RecordHisListActivity.class);
        startActivity(intent);
    }

    private void openSettings(View v) {
        Intent intent = new Intent(getActivity(), SetAct.class);
        startActivity(intent);
        AdEventLogger.getInstance().logEventAndNewUser("mine_settings_click");
    }

    private void openAlarm(View v) {
        Intent intent = new Intent(getActivity(), AlarmListActivity.class);
        startActivity(intent);
        AdEventLogger.getInstance().logEventAndNewUser("mine_alarmclock_click");
    }

    /**
     * The VIP icon and the VIP row both lead to the same purchase screen through openPurchase.
     */
    private void onVipClick(View v) {
        openPurchase();
    }

    private void onTimerClick(View v) {
        AdEventLogger.getInstance().logEventAndNewUser("mine_timer_click");
        showTimerDialog();
    }

    private void openFaq(View v) {
        Intent intent = new Intent(getActivity(), QuesActivity.class);
        startActivity(intent);
        AdEventLogger.getInstance().logEventAndNewUser("mine_faq_click");
    }

    private void onRateClick(View v) {
        showRateDialog();
    }

    private void onFeedbackClick(View v) {
        FeedbackHelper.send(getContext(), "");
    }

    private void onAddStationClick(View v) {
        AdEventLogger.getInstance().logEventAndNewUser("mine_add_station_click");
        startActivity(new Intent(getContext(), AddStationActivity.class));
    }

    /**
     * Tries sources in order: the saved "country_code", then the network ISO, then the SIM ISO,
     * then the stored "ip_cd" value. For example, with nothing saved and a network ISO of "de",
     * the flag for "DE" is shown. If every source is empty, the flag image is left unchanged.
     */
    private void updateCountryFlag() {
        Context context = getContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String countryCode = null;
        if (settings != null) {
            countryCode = settings.getString("country_code", "");
        }
        // The telephony and "ip_cd" fallbacks run only when nothing was saved and a Context is
        // attached.
        if (TextUtils.isEmpty(countryCode) && context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getNetworkCountryIso();
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = tm.getSimCountryIso();
            }
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = settings.getString("ip_cd", "");
            }
            // Only a fallback result is upper-cased, since the telephony APIs return lower-case
            // ISO codes; a saved code is used exactly as stored.
            countryCode = countryCode.toUpperCase();
        }
        if (!TextUtils.isEmpty(countryCode)) {
            // requireContext throws if the fragment is detached, unlike the getContext call above,
            // which only skips the fallbacks.
            Drawable drawableFlag = FlagDrawables.getInstance().getFlagDrawableUnderscore(requireContext(), countryCode);
            flagView.setImageDrawable(drawableFlag);
        }
    }

    private void bindViews(View v) {
        flagView = rootView.findViewById(R.id.view_flag);
        searchLayout = rootView.findViewById(R.id.view_search_layout);
        searchText = rootView.findViewById(R.id.view_text);
        searchTextTemp = rootView.findViewById(R.id.view_text_temp);
        // Must run after flagView is found, because it sets the flag image.
        updateCountryFlag();
        flagView.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        adContainer = v.findViewById(R.id.ad_container);
        countryText = rootView.findViewById(R.id.country_tv);

        // Every row binder looks up its own view in rootView and attaches a handler; bindTimer is
        // the only one that checks for a missing row.
        bindCountry();
        bindSpare();
        bindVip();
        bindTheme();
        bindRecord();
        bindReserved();
        bindAlarm();
        bindTimer();
        bindAddRadio();
        bindFaq();
        bindSettings();
        bindRateUs();
        bindFeedback();

        // Fills the version row with the version label string followed by a fixed version text.
        showVersion();

        boolean showOpen = com.almefen.commom.config.AppConfig.showOpen;
    }

    private void bindAddRadio() {
        LinearLayout addStation = rootView.findViewById(R.id.addradio_ll);
        addStation.setOnClickListener(this::onAddStationClick);
    }

    private void bindFaq() {
        LinearLayout faq = rootView.findViewById(R.id.faq_ll);
        faq.setOnClickListener(this::openFaq);
    }

    private void bindSettings() {
        LinearLayout settings = rootView.findViewById(R.id.settings_ll);
        settings.setOnClickListener(this::openSettings);
    }

    private void bindRateUs() {
        LinearLayout rateLayout = rootView.findViewById(R.id.rateus_ll);
        rateLayout.setOnClickListener(this::onRateClick);
    }

    private void bindFeedback() {
        LinearLayout feedbackLayout = rootView.findViewById(R.id.feedback_ll);
        feedbackLayout.setOnClickListener(this::onFeedbackClick);
    }

    private void bindAlarm() {
        LinearLayout alarm = rootView.findViewById(R.id.alarm_ll);
        alarm.setOnClickListener(this::openAlarm);
    }

    private void bindVip() {
        LinearLayout vip = rootView.findViewById(R.id.vip_rl);
        ImageView view = rootView.findViewById(R.id.view_vip);
        // For purchased users both the icon and the row are hidden; the click handlers are
        // attached in either case.
        if(App.isPurchased())
        {
            view.setVisibility(View.GONE);
            vip.setVisibility(View.GONE);
        }

        view.setOnClickListener(this::onVipClick);
        vip.setOnClickListener(this::onVipLayoutClick);
    }

    private void onVipLayoutClick(View view) {
       openPurchase();
    }
    /**
     * The picker opens preselected with the code that was read when the row was bound.
     * onCountryPicked runs once the user changes the selection.
     */
    private void onCountryClick(String cd, SharedPreferences preferences, View view) {
        AdEventLogger.getInstance().logEventAndNewUser("mine_country_click");
        CountryCodePicker picker = new CountryCodePicker(getActivity());
        picker.launchCountrySelectionDialog(cd);
        picker.setOnCountryChangeListener(() -> {
            onCountryPicked(picker, preferences);
        });
    }

    /**
     * Ignores an empty selection. Otherwise it shows the country name, logs the code, saves it as
     * "country_code", relaunches the splash in a new task and finishes this activity. If spf is
     * null, only the label and the log event change.
     */
    private void onCountryPicked(CountryCodePicker picker, SharedPreferences spf) {
        String countryCode = picker.getSelectedCountryNameCode();
        String message = "code  " + countryCode;


        if (TextUtils.isEmpty(countryCode)) {
            return;
        }

        CountryNames countryNames = CountryNames.getInstance();
        countryText.setText(countryNames.getCountryName(countryCode));

        Bundle bundle = new Bundle();
        bundle.putString("key_mine_country_change", countryCode);
        AdEventLogger.getInstance().logEventAndNewUser("mine_country_change", bundle);


        if (spf != null) {
            spf.edit().putString("country_code", countryCode).apply();
            startActivity(new Intent("fmradiogo.to.splash").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            getActivity().finish();
        }
    }
    /**
     * Reads the saved code once; with no saved code the label keeps the text from the layout.
     */
    private void bindCountry() {
        LinearLayout countryBindLayout = rootView.findViewById(R.id.country_ll);
        countryText = rootView.findViewById(R.id.country_tv);

        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(App.instance);
        String cd = spf.getString("country_code", "");

        if (!TextUtils.isEmpty(cd)) {
            CountryNames countryNames = CountryNames.getInstance();
            countryText.setText(countryNames.getCountryName(cd));
        }
        countryBindLayout.setOnClickListener(view -> onCountryClick(cd, spf, view));
    }

    /**
     * Theme indices are 0 for Light, 1 for Dark and 2 for System, which match the child order of
     * the radio group and the ids a2z, z2a and the remaining button.
     */
    private int savedThemeIndex = 0;
    private int selectedThemeIndex = 0;
    /**
     * Pre-checks the button for the saved "theme_name_type", which defaults to "System", tracks
     * the chosen index, and on OK writes the new type and restarts the app. For example, a saved
     * "Dark" gives index 1; picking the first button sets index 0, so OK stores "Light" and
     * relaunches the splash.
     */
    private void showThemeDialog(SharedPreferences spf, View view) {
        AdEventLogger.getInstance().logEventAndNewUser("mine_theme_click");
        Dialog dialog = new Dialog(getActivity());
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.theme_layout, null);
        RadioGroup passwordChoiceGroup = rootView.findViewById(R.id.sort_choices);
        // Any value other than "Dark" or "Light", including the default "System", maps to index 2.
        if (spf.getString("theme_name_type", "System").equals("Dark")) {
            savedThemeIndex = 1;
            RadioButton radioButton = (RadioButton) passwordChoiceGroup.getChildAt(1);
            radioButton.setChecked(true);
        } else if (spf.getString("theme_name_type", "System").equals("Light")){
            savedThemeIndex = 0;
            RadioButton radioButton = (RadioButton) passwordChoiceGroup.getChildAt(0);
            radioButton.setChecked(true);
        } else {
            savedThemeIndex = 2;
            RadioButton radioButton = (RadioButton) passwordChoiceGroup.getChildAt(2);
            radioButton.setChecked(true);
        }
        // The selection starts at the saved theme, and this listener fires only when the checked
        // button changes, so OK without a change applies nothing.
        selectedThemeIndex = savedThemeIndex;
        passwordChoiceGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.a2z == checkedId) {
                selectedThemeIndex = 0;
            } else if (R.id.z2a == checkedId) {
                selectedThemeIndex = 1;
            } else {
                selectedThemeIndex = 2;
            }

        });

        rootView.findViewById(R.id.sort_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AdEventLogger.getInstance().logEventAndNewUser("setting_theme_dialog_cancel");
            }
        });

        rootView.findViewById(R.id.sort_yes).setOnClickListener(view1 -> {
            dialog.dismiss();
            //apply
            if (savedThemeIndex != selectedThemeIndex) {


                // Dark also sets the theme name through AppUtils' prefs, Light writes "theme_name"
                // directly, and System changes only "theme_name_type".
                if (selectedThemeIndex == 1) {
                    AdEventLogger.getInstance().logEventAndNewUser("setting_prefenece_dark");
                    AppUtils.getPrefs(App.instance).setThemeName("Dark");
                    spf.edit().putString("theme_name_type", "Dark").apply();
                } else if (selectedThemeIndex == 0) {
                    AdEventLogger.getInstance().logEventAndNewUser("setting_prefenece_light");

                    spf.edit().putString("theme_name", "Light").apply();
                    spf.edit().putString("theme_name_type", "Light").apply();
                }else if (selectedThemeIndex == 2 ){
                    AdEventLogger.getInstance().logEventAndNewUser("setting_prefenece_usesystem");
                    spf.edit().putString("theme_name_type", "System").apply();
                }

                // Restarts from the splash action and finishes RadioAct.current; this happens only
                // when the chosen index differs from the saved one.
                startActivity(new Intent("fmradiogo.to.splash").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                RadioAct.current.finish();
            }
        });

        // The dialog is as wide as the screen minus size_30dp on each side. If that dimension
        // resolves to 90 px on a 1080 px screen, the width is 1080 - 2*90 = 900 px.
        dialog.setContentView(rootView);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.round_white_8dp_bg);
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.size_30dp);
        int width = DeviceUtils.getScreenWidth(getActivity()) - horizontalMargin * 2;
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();



        // Records that the theme dialog has been shown at least once; this is written on every
        // opening, whether or not a theme is applied.
        spf.edit().putBoolean("theme_opened",true).apply();

        AdEventLogger.getInstance().logEventAndNewUser("setting_theme_dialog_show");

    }

    private void bindTheme() {
        LinearLayout theme = rootView.findViewById(R.id.theme_ll);
        // The preferences are fetched once here and reused by every opening of the dialog.
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(App.instance);

        // Both indices are reset when the row is bound. The dialog sets both to the saved theme
        // each time it opens.
        savedThemeIndex = 0;
        selectedThemeIndex = 0;
        theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThemeDialog(spf, v);
            }
        });
    }

    /**
     * Any exception from starting the purchase screen is swallowed, and the click is logged only
     * when startActivity returns normally.
     */
    private void openPurchase()
    {
        try {
            startActivity(new Intent(getActivity(),
                    GoogleBillingActivity.class)
                    .putExtra("where_enter", "mine_removead")
            );
            AdEventLogger.getInstance().logEventAndNewUser("mine_iap_click");
        } catch (Exception e) {
            // continue
        }
    }
    private void bindRecord() {
        LinearLayout record = rootView.findViewById(R.id.record_ll);
        record.setOnClickListener(this::openRecordings);

    }

    private void bindTimer() {
        // The timer row is optional in the layout; without it no handler is attached and no error
        // occurs.
        LinearLayout timer = rootView.findViewById(R.id.timer_ll);
        if (timer != null) {
            timer.setOnClickListener(this::onTimerClick);
        }

    }

    private void bindSpare() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_flag) {
            // Country picking is handed to the host only when it is a RadioAct that is not
            // finishing.
            if (getActivity() != null && (getActivity() == null || !getActivity().isFinishing())) {
                if (getActivity() instanceof RadioAct) {
                    ((RadioAct) getActivity()).pickCountry();
                }
            }
        } else if (id == R.id.view_search_layout) {
            openSearch();
        }
    }
    /**
     * With a stored hint, it passes the hint in a Bundle under the "search" extra, with an empty
     * "search_ca". Otherwise it opens the search screen with no extras.
     */
    public void openSearch() {
        if(hasSearchHint && !TextUtils.isEmpty(searchHint)){
            Bundle b = new Bundle();
            b.putString("search_hint",searchHint);
            b.putString("search_ca","");
            startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("search", b));
        } else {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        }
    }
    private void showVersion() {
        TextView version = rootView.findViewById(R.id.version_tv);
        version.setText(getString(R.string.seting_version) + "1.3.1");
    }

    /**
     * The seek bar's progress is in minutes and is copied into timerTextView as it moves. Its
     * start value is the running timer's remaining time or, when no timer runs, the saved default.
     */
    private void showTimerDialog() {
        View view = View.inflate(getActivity(), R.layout.layout_timer_chooser, null);
        final TextView timerTextView = view.findViewById(R.id.timerTextView);
        final SeekBar timerSeekBar = view.findViewById(R.id.timerSeekBar);

        TextView timer_cancel = view.findViewById(R.id.timer_cancel);
        timer_cancel.setOnClickListener(this::onTimerCancel);
        TextView timer_apply = view.findViewById(R.id.timer_apply);
        timer_apply.setOnClickListener(v -> {
            onTimerApply(timerSeekBar, v);
        });

        timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                timerTextView.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        long remain = PlaybackController.getSleepTimerRemaining();
        int defOffset = remain <= 0 ? 0 : (remain < 60 ? 1 : (int) (remain / 60)); // remaining seconds as minutes, at least 1
        // When no timer is running, the last applied minutes are used, or 30 the first time. For
        // example, 125 seconds remaining gives 2, 30 seconds gives 1, and 0 falls back to the
        // saved value.
        if (defOffset <= 0) {
            defOffset = RadioAct.current.prefs.getInt("sleep_timer_default_minutes", 30);
        }
        // The change listener is attached before this call, so the label follows the start value
        // whenever it changes the progress.
        timerSeekBar.setProgress(defOffset);

        // Uses RadioAct.current as the dialog context and reads its prefs above, so the host
        // activity must be set when the timer row is tapped.
        timerDialog = new AlertDialog.Builder(RadioAct.current, R.style.TimerDialogStyle)
                .setView(view)
                .create();
        timerDialog.show();
        // The window is sized after show, with the same size_30dp margin on each side as the theme
        // dialog.
        timerDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_white_8dp_bg);
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.size_30dp);
        int width = DeviceUtils.getScreenWidth(RadioAct.current) - horizontalMargin * 2;
        timerDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Cancel stops any timer that is already running, in addition to closing the dialog.
     */
    private void onTimerCancel(View v) {
        timerDialog.dismiss();
        PlaybackController.cancelSleepTimer();
    }

    /**
     * Cancels any running timer before starting one of progress*60; for example, 15 on the bar
     * starts 900, and 15 is saved as the next default.
     */
    private void onTimerApply(SeekBar timerSeekBar, View v) {
        timerDialog.dismiss();
        PlaybackController.cancelSleepTimer();
        PlaybackController.startSleepTimer(timerSeekBar.getProgress() * 60);

        RadioAct.current.prefs.edit().putInt("sleep_timer_default_minutes", timerSeekBar.getProgress()).apply();

        Toast.makeText(App.instance, R.string.timer_toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns early, after logging an event, for purchased users or when offline. Otherwise it
     * first asks AdManager for an ad that is already ready among the listed unit codes. If none is
     * ready, it starts the "mine_native" loader and repeats the same lookup when the load reports
     * onLoaded.
     */
    public void loadAd() {
        if (!App.isPurchased()) {
            if (!ConnectivityChecker.isConnected(App.instance)) {
                AdEventLogger.getInstance().logAdWithNoNetwork("mine_native");
                return;
            } else {
                AdEventLogger.getInstance().logAdWithNetwork("mine_native");
            }
        } else {
            AdEventLogger.getInstance().logAdClose("mine_native");
            return;
        }

        List<String> adUnitCodes = new ArrayList<>();
        adUnitCodes.add("adm_h");
        adUnitCodes.add("adm_m");
        adUnitCodes.add("adm");
        adUnitCodes.add("fb_native_banner");
        adUnitCodes.add("pg_banner");
        adUnitCodes.add("max_banner");
        AdAdapter ad = AdManager.getReadyAd(RadioAct.current, adUnitCodes, "mine_native_readly", "mine_native");
        String provider = "history get ad: " + ad;
        if (ad != null) {
            showNativeAd(ad);
        } else {
            AdManager.getLoader("mine_native", RadioAct.current).load(RadioAct.current, 1, 500L, new EmptyAdListener() {
                @Override
                public void onLoaded() {
                    // Rebuilds the same code list inside the callback; the ad is shown only if
                    // this second lookup finds one.
                    List<String> adUnitCodes = new ArrayList<>();
                    adUnitCodes.add("adm_h");
                    adUnitCodes.add("adm_m");
                    adUnitCodes.add("adm");
                    adUnitCodes.add("fb_native_banner");
                    adUnitCodes.add("pg_banner");
                    adUnitCodes.add("max_banner");
                    AdAdapter ad = AdManager.getReadyAd(RadioAct.current, adUnitCodes, "mine_native_readly", "mine_native");
                    if (ad != null) {
                        showNativeAd(ad);
                    }
                }
            });
        }
    }

    /**
     * Chooses a template by ad type: "fb_native_banner" uses the fb template, the three "adm"
     * codes use the gnt template, and any other type uses the at template. All three templates are
     * addressed through the same view ids given to AdParams.
     */
    private void showNativeAd(AdAdapter at) {
        if (RadioAct.current != null) {
            int layoutId;
            if(TextUtils.equals("fb_native_banner",at.getAdType())){
                layoutId = R.layout.ad_fb_small_template_view;

            }else if(TextUtils.equals("adm",at.getAdType()) || TextUtils.equals("adm_h",at.getAdType()) || TextUtils.equals("adm_m",at.getAdType())){
                layoutId = R.layout.ad_gnt_small_template_view;
            }  else {
                layoutId = R.layout.ad_at_small_template_view;
            }

            AdParams adParams = new AdParams.AdParamsBuilder(layoutId)
                    .setTitleId(R.id.primary)
                    .setBodyId(R.id.secondary)
                    .setIconImageId(R.id.ad_icon_image)
                    .setSponsoredLabelId(R.id.native_ad_sponsored_label)
                    .setIconId(R.id.icon)
                    .setCallToActionId(R.id.cta)
                    .setRatingBarId(R.id.rating_bar)
                    .setAdChoicesContainerId(R.id.ad_choices_container)
                    .setNotificationViewId(R.id.ad_notification_view)
                    .setCloseViewId(R.id.native_ad_close)
                    .setAdvertiserId(R.id.native_ad_from)
                    .setLogoContainerId(R.id.native_ad_logo)
                    .build();
            // Only clicks are logged; the other callbacks do nothing.
            at.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(AdAdapter ad) {

                }

                @Override
                public void onAdImpression(AdAdapter ad) {

                }

                @Override
                public void onAdClicked(AdAdapter ad) {
                    AdEventLogger.getInstance().logAdClick("mine_native");
                }

                @Override
                public void onAdClosed(AdAdapter ad) {

                }

                @Override
                public void onAdFailed(String error) {

                }
            });
            // When createView returns null, nothing is shown and no show events are logged.
            View v = at.createView(getContext(), adParams);

            if (v != null) {
                if (this.adContainer != null) {
                    // Clears any earlier ad so that the card holds a single ad view.
                    this.adContainer.removeAllViews();

                    if (TextUtils.equals("pg_banner", at.getAdType())) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        // 17 is the value of Gravity.CENTER, so a "pg_banner" view fills the card
                        // and is centered in it.
                        params.gravity = 17;
                        this.adContainer.addView(v, params);
                    } else {
                        this.adContainer.addView(v);
                    }

                    this.adContainer.setVisibility(View.VISIBLE);
                    AdEventLogger.getInstance().logAdShowOfType("mine_native", at.getAdType());
                    AdTracker.getInstance().trackShow(at, "mine_native");
                    // Starts a preload on the "mine_native_readly" key, the same key passed to
                    // getReadyAd above.
                    AdManager.getLoader("mine_native_readly", getActivity()).preload(RadioAct.current);
                    // Type "pp" is logged as a promotion show instead of a regular ad show.
                    if ("pp".equals(at.getAdType())) {
                        AdEventLogger.getInstance().logEventAndNewUser("ad_favorite_promote_show");
                    } else {
                        AdEventLogger.getInstance().logAdShow("mine_native");
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on every hide or show switch; only the switch to visible loads an ad, logs the view
        // and appends "e" to App.countryLog.
        if (!hidden) {
            loadAd();
            AdEventLogger.getInstance().logEventAndNewUser("mine_show");
            App.countryLog.append("e");
        }
    }


    /**
     * Show search hint animation
     */
    public void animateSearchHint(String hint) {
        // Cancels an unfinished animation so that two animations never move searchText at once.
        if(textAnimator != null){
            textAnimator.cancel();
        }

        if(searchText != null){
            // Slides searchText from 50 px below searchTextTemp's top to searchTextTemp's
            // translation over 200 ms. For example, with searchTextTemp at y 20 and translation 0,
            // the text moves from 70 to 0.
            textAnimator = ObjectAnimator.ofFloat(searchText, "translationY", searchTextTemp.getY()+50f,searchTextTemp.getTranslationY());
            textAnimator.setDuration(200);
            // The hint is stored only when searchText exists, so openSearch forwards a hint only
            // after it has been shown.
            hasSearchHint=true;
            searchHint = hint;
            searchText.setText(hint);
            textAnimator.start();
        }
    }


    /**
     * One to four stars all show the same low-rating toast, five stars opens the store listing for
     * this app's package, and cancel or dismiss does nothing.
     */
    private void showRateDialog(){
        RatingDialog.INSTANCE.show(getContext(), R.string.dialog_fivestar_title, new RatingListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOneStar() {
                ToastHelper.makeText(App.instance, R.string.rate_low_toast, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onTwoStars() {
                ToastHelper.makeText(App.instance, R.string.rate_low_toast, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onFourStars() {
                ToastHelper.makeText(App.instance, R.string.rate_low_toast, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFiveStars() {
                ShareHelper.INSTANCE.openStoreListing(getActivity(),App.instance.getPackageName());
            }

            @Override
            public void onThreeStars() {
                ToastHelper.makeText(App.instance, R.string.rate_low_toast, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
