/*
 * Settings screen. Most rows send their clicks to onClick, which chooses an action by view id:
 * disclaimer or share dialogs, feedback, a language picker, a pause toggle stored as
 * pause_when_noisy, the rating dialog or the policy page. The privacy and clean-data rows use
 * their own lambdas instead. onCreate applies the theme and layout, wires the toolbar and then
 * runs initViews. That order matters because onResume and the pause case both require
 * pauseCheckBox. onResume refreshes the title, the checkbox and, on API level 26 and up, the
 * current-language label; on older levels it hides that row.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.list.DialogSingleChoiceExtKt;

import dialog.RatingDialog;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppDataReset;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.dialog.MessageDialogBuilder;
import radio.fmradio.podcast.liveradio.radiostation.dialog.OnDialogButtonClickListener;
import radio.fmradio.podcast.liveradio.radiostation.dialog.base.BaseDialog;
import radio.fmradio.podcast.liveradio.radiostation.util.ConfirmDialog;
import radio.fmradio.podcast.liveradio.radiostation.util.FeedbackHelper;
import radio.fmradio.podcast.liveradio.radiostation.util.ShareHelper;
import radio.fmradio.podcast.liveradio.radiostation.views.ToastHelper;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;

public final class SetAct extends BaseMentActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private CheckBox pauseCheckBox;


    /**
     * Builds a single-choice list from R.array.language_options with the stored language index
     * preselected. LanguageSelectListener gets that same index and restarts the app only when a
     * different entry is picked. In the Dark theme mode, or when getUiMode returns 33, the prompt
     * is wrapped in a font colour tag before Html.fromHtml turns it into styled text.
     */
    private final void showLanguageDialog() {
        String message = getResources().getString(R.string.language_select);
        Intrinsics.checkNotNullExpressionValue(message, "resources.getString(R.string.language_select)");

        int offset = ThemeUtils.getUiMode(App.instance);
        if (Intrinsics.areEqual(ThemeUtils.getThemeMode(this), "Dark") || offset == 33) {
            message = "<font color='" + "#587CFA" + "'>" + message + "</font>";
        }

        Spanned htmlMessage = Html.fromHtml(message);


        int initialIndex = AppUtils.getPrefs(App.instance).getLanguageIndex();

        // Library defaults written out: the modal behaviour, and waitForPositiveButton = true (with
        // no action buttons a pick is still delivered at once).
        MaterialDialog dialog = new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR());

        dialog.title(R.string.action_languages, null);

        DialogSingleChoiceExtKt.listItemsSingleChoice(dialog, R.array.language_options, null, null, initialIndex, true,
                new LanguageSelectListener(initialIndex, this));

        dialog.message(null, htmlMessage, null);

        dialog.show();

    }


    private final void bindCleanData() {
        // The clean-data row gets its own lambda listener instead of going through onClick.
        View cleanView = this.findViewById(R.id.clean_ll);
        Intrinsics.checkNotNullExpressionValue(cleanView, "findViewById<LinearLayout>(R.id.clean_ll)");

        ((LinearLayout) cleanView).setOnClickListener(view -> showCleanDataDialog(this, view));
    }

    /**
     * Asks for confirmation first: only the confirm button calls AppDataReset.clearAllAppData, and
     * cancel does nothing more. Any exception while building or showing the dialog is caught and
     * ignored.
     */
    private static final void showCleanDataDialog(final SetAct activity, View vg) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        try {
            (new MessageDialogBuilder(activity)).setTitle(R.string.cleandata)
                    .setMessage(R.string.cleandatadesc).setConfirmText(R.string.yes).setCancelText(R.string.no).setOnDialogButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public void onCancel(BaseDialog dialog) {
                    Intrinsics.checkNotNullParameter(dialog, "dialog");
                }

                @Override
                public void onConfirm(BaseDialog dialog) {
                    Intrinsics.checkNotNullParameter(dialog, "dialog");
                    AppDataReset.clearAllAppData(activity);
                }
            }).show();
        } catch (Exception e) {
            System.currentTimeMillis();
        }

    }

    /**
     * The positive button shares the app through ShareHelper and the negative button just
     * dismisses through LaterClickListener; the dialog is cancelable.
     */
    private final void showShareDialog() {
        (new ConfirmDialog.DialogBuilder(this)).title(R.string.share_app, null).message(R.string.share_app_content, null, null).positive(R.string.share_now, null, true, new ConfirmDialog.ButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog) {
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                ShareHelper.shareApp(SetAct.this);
            }
        }).negative(R.string.later, null, new LaterClickListener()).cancelable(true).build().buildDialog();
    }

    /**
     * Finds the setting rows and points all seven at this activity's onClick. It then fills the
     * version label, seeds the checkbox and binds the privacy and clean-data rows, which have
     * separate listeners.
     */
    private final void initViews() {
        View pauseCheckView = this.findViewById(R.id.pause_check);
        this.pauseCheckBox = (CheckBox) pauseCheckView;

        ConstraintLayout pauseLayout;
        pauseLayout = (ConstraintLayout) this.findViewById(R.id.pause_layout);

        ConstraintLayout rateLayout;
        rateLayout = (ConstraintLayout) this.findViewById(R.id.rate_layout);

        ConstraintLayout feedbackLayout;
        feedbackLayout = (ConstraintLayout) this.findViewById(R.id.feedback_layout);

        ConstraintLayout policyLayout;
        policyLayout = (ConstraintLayout) this.findViewById(R.id.policy_layout);

        ConstraintLayout disclaimerLayout;
        disclaimerLayout = (ConstraintLayout) this.findViewById(R.id.disclaimer_layout);

        ConstraintLayout shareLayout;
        shareLayout = (ConstraintLayout) this.findViewById(R.id.share_layout);

        ConstraintLayout languageLayout;
        languageLayout = (ConstraintLayout) this.findViewById(R.id.language_layout);

        pauseLayout.setOnClickListener(this);

        rateLayout.setOnClickListener(this);

        feedbackLayout.setOnClickListener(this);

        policyLayout.setOnClickListener(this);

        disclaimerLayout.setOnClickListener(this);

        shareLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);

        String sv = "1.3.1";
        TextView versionText;
        versionText = (TextView) this.findViewById(R.id.version_tv);
        // The label is the localized prefix string followed by the fixed version text.
        versionText.setText(Intrinsics.stringPlus(this.getString(R.string.seting_version), sv));

        // The state read here is replaced in onResume, which reads pause_when_noisy.
        SharedPreferences defPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isNoisy = defPref.getBoolean("pause_headset_diconnect", true);
        CheckBox checkBox = this.pauseCheckBox;
        if (checkBox != null) {
            checkBox.setChecked(isNoisy);
        }

        this.bindPrivacy();
        this.bindCleanData();
    }

    /**
     * Navigation-icon handler that closes the settings screen.
     */
    private static final void finishFromNavigation(final SetAct activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    /**
     * Each callback logs its own event name through AdEventLogger. One, two, three and five stars
     * also open the store listing for this package, while four stars only shows the rate_low_toast
     * message. Cancel and dismiss only log.
     */
    private final void showRateDialog() {
        RatingDialog.INSTANCE.show(this, R.string.dialog_fivestar_title, new RatingDialog.RatingListener() {
            @Override
            public void onCancel() {
                AdEventLogger.Companion.getInstance().logEventAndNewUser("first_rate_us_later");
            }

            @Override
            public void onOneStar() {
                ShareHelper.INSTANCE.openStoreListing(SetAct.this, SetAct.this.getApplication().getPackageName());
                AdEventLogger.Companion.getInstance().logEventAndNewUser("first_rate_us_1_start_click");
            }

            @Override
            public void onTwoStars() {
                ShareHelper.INSTANCE.openStoreListing(SetAct.this, SetAct.this.getApplication().getPackageName());
                AdEventLogger.Companion.getInstance().logEventAndNewUser("first_rate_us_2_start_click");
            }

            @Override
            public void onDismiss() {
                AdEventLogger.Companion.getInstance().logEventAndNewUser("first_rate_us_show");
            }

            @Override
            public void onFourStars() {
                AdEventLogger.Companion.getInstance().logEventAndNewUser("first_rate_us_4_start_click");
                ToastHelper.makeText(App.instance, R.string.rate_low_toast, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFiveStars() {
                ShareHelper.INSTANCE.openStoreListing(SetAct.this, SetAct.this.getApplication().getPackageName());
                AdEventLogger.Companion.getInstance().logEventAndNewUser("first_rate_us_5_start_click");
            }

            @Override
            public void onThreeStars() {
                ShareHelper.INSTANCE.openStoreListing(SetAct.this, SetAct.this.getApplication().getPackageName());
                AdEventLogger.Companion.getInstance().logEventAndNewUser("first_rate_us_3_start_click");
            }
        });
    }

    private final void bindPrivacy() {
        View privacyView = this.findViewById(R.id.privacy_ll);
        Intrinsics.checkNotNullExpressionValue(privacyView, "findViewById<LinearLayout>(R.id.privacy_ll)");

        ((LinearLayout) privacyView).setOnClickListener(view -> openPrivacyPolicy(this, view));
    }

    // Prefers an installed browser whose activity name contains "BrowserActivity".
    private static final void openPrivacyPolicy(final SetAct activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Starts from a generic VIEW intent for the policy page typed as text/html. If no resolved
        // activity name matches, that generic intent is launched unchanged.
        try {
            Intent browserIntent = new Intent("android.intent.action.VIEW");

            PackageManager packageManager;
            packageManager = activity.getPackageManager();
            Intrinsics.checkNotNullExpressionValue(packageManager, "this.getPackageManager()");

            Uri policyUri = Uri.parse("https://privacy.example/");
            browserIntent.setDataAndType(policyUri, "text/html");

            List<ResolveInfo> activities = packageManager.queryIntentActivities(browserIntent, 0);
            Intrinsics.checkNotNullExpressionValue(activities, "packageManager.queryInte\u2026ivities(browserIntent, 0)");

            Iterator<ResolveInfo> iterator = activities.iterator();

            // Each match overwrites browserIntent, so when several activities match, the last one
            // in query order wins.
            while (iterator.hasNext()) {
                ResolveInfo info = iterator.next();
                String activityName = info.activityInfo.name;
                Intrinsics.checkNotNullExpressionValue(activityName, "activityName");
                String browserActivityName = "BrowserActivity";
                if (StringsKt.contains(activityName, browserActivityName, false)) {

                    // Replaces the intent with the package's launch intent, retargeted with the
                    // VIEW action, the BROWSABLE category, the matched component and the policy
                    // URI. If the package has no launch intent, checkNotNull throws, the outer
                    // catch absorbs it and nothing is started.
                    browserIntent = packageManager.getLaunchIntentForPackage(info.activityInfo.packageName);
                    ComponentName componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                    Intrinsics.checkNotNull(browserIntent);
                    browserIntent.setAction("android.intent.action.VIEW");
                    browserIntent.addCategory("android.intent.category.BROWSABLE");
                    browserIntent.setComponent(componentName);
                    browserIntent.setData(policyUri);
                }
            }

            // Throws if nothing can handle the intent; the empty catch means the click then has no
            // visible effect.
            activity.startActivity(browserIntent);
        } catch (Exception e) {
        }

    }

    /**
     * One-button dialog; GotItClickListener only dismisses it.
     */
    private final void showDisclaimer() {
        (new ConfirmDialog.DialogBuilder(this)).title(R.string.disclaimer, null).message(R.string.disclaimer_content, null, null).positive(R.string.got_it, null, true, new GotItClickListener()).cancelable(true).build().buildDialog();
    }

    /**
     * Opens the policy link with an implicit VIEW intent; if it fails to start, for example
     * because no app handles it, only a stack trace is printed.
     */
    private final void openWebsite() {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://policy.example/"));
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        SharedPreferences defaultSharedPref;
        boolean isNoisy;
        // Dispatches by row id. The default label sits in the middle of the switch but matches
        // only ids not listed, so case order does not matter.
        switch(v.getId()) {
            case R.id.disclaimer_layout:
                this.showDisclaimer();
                break;
            case R.id.feedback_layout:
                FeedbackHelper.send(this, "");
                break;
            case R.id.language_layout:
                this.showLanguageDialog();
                break;
            case R.id.pause_layout:
                // Flips the stored pause_when_noisy value, which defaults to true, and mirrors it
                // on the checkbox. apply updates the in-memory preferences at once and writes to
                // disk in the background.
                defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                isNoisy = defaultSharedPref.getBoolean("pause_when_noisy", true);
                isNoisy = !isNoisy;
                defaultSharedPref.edit().putBoolean("pause_when_noisy", isNoisy).apply();
                CheckBox checkBox = this.pauseCheckBox;
                Intrinsics.checkNotNull(checkBox);
                checkBox.setChecked(isNoisy);
                break;
            default:
                break;
            case R.id.policy_layout:
                this.openWebsite();
                break;
            case R.id.rate_layout:
                this.showRateDialog();
                break;
            case R.id.share_layout:
                this.showShareDialog();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses its attributes.
        setTheme(ThemeUtils.getThemeResId(this));
        setContentView(R.layout.activty_setting);


        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);

        AppUtils.setupToolbar(this, R.id.toolbar, false, false);

        this.setSupportActionBar(this.toolbar);
        Toolbar navToolbar = this.toolbar;
        if (navToolbar != null) {
            // The navigation icon closes the screen through finishFromNavigation.
            navToolbar.setNavigationOnClickListener(view -> finishFromNavigation(this, view));
        }
        this.initViews();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including home or up, simply closes the screen.
        Intrinsics.checkNotNullParameter(item, "item");
        this.finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Toolbar titleToolbar = this.toolbar;
        if (titleToolbar != null) {
            titleToolbar.setTitle(R.string.nav_item_settings);
        }

        SharedPreferences defaultSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        // Re-read on every resume so changes made elsewhere show when the user returns;
        // checkNotNull requires initViews to have run in onCreate.
        boolean isNoisy = defaultSharedPreference.getBoolean("pause_when_noisy", true);
        CheckBox checkBox = this.pauseCheckBox;
        Intrinsics.checkNotNull(checkBox);
        checkBox.setChecked(isNoisy);

        // On API level 25 and below the language row is hidden; otherwise its label shows the
        // entry of language_options at the stored index.
        if (Build.VERSION.SDK_INT <= 25) {
            View languageLayout = this.findViewById(R.id.language_layout);
            languageLayout.setVisibility(View.GONE);
        } else {

            try {
                TextView currentLanguage = (TextView) this.findViewById(R.id.current_language);
                String[] languages = this.getResources().getStringArray(R.array.language_options);

                // An index outside the array throws and is caught, leaving the label as inflated.
                currentLanguage.setText(languages[AppUtils.getPrefs(App.instance).getLanguageIndex()]);
            } catch (Exception e) {
            }


        }

    }
}
