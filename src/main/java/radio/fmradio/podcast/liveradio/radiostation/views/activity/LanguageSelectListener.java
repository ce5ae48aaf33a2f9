/*
 * Handles a pick in the language list that SetAct shows. It stores the chosen index in the app
 * preferences. When that index differs from the one the dialog opened with, it applies and
 * persists the matching locale, starts the splash intent action as a new task and finishes the
 * current RadioAct. invoke casts the three untyped list-callback arguments and passes them on to
 * onLanguageChosen.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.StationFilterLists;

final class LanguageSelectListener extends Lambda implements Function3 {
    /**
     * Index that was selected when the dialog opened; picking that same entry saves the index but
     * does not restart anything.
     */
    final int initialIndex;
    final SetAct activity;


    LanguageSelectListener(int initialIndex, SetAct activity) {
        super(3);
        this.initialIndex = initialIndex;
        this.activity = activity;
    }



    @Override
    public Object invoke(Object dialog, Object which, Object text) {
        this.onLanguageChosen((MaterialDialog) dialog, ((Number) which).intValue(), (CharSequence) text);
        return Unit.INSTANCE;
    }




    public final void onLanguageChosen(MaterialDialog dialog, int which, CharSequence text) {
        Intrinsics.checkNotNullParameter(dialog, "$noName_0");
        Intrinsics.checkNotNullParameter(text, "$noName_2");

        // Saved before the comparison, so picking the already-selected item still rewrites the
        // stored index.
        AppUtils.getPrefs(App.instance).setLanguageIndex(which);

        if (this.initialIndex != which) {
            try {
                Intent intent;
                // Index 0 restores the device's default locale; other indices are looked up in
                // StationFilterLists.LOCALES.
                if (which == 0) {
                    AppUtils.setLocale(App.instance, App.defaultLocale);
                    AppUtils.persistLocale(App.instance, App.defaultLocale);


                    // Restart sequence: launch the splash action with FLAG_ACTIVITY_NEW_TASK, then
                    // finish RadioAct.current.
                    intent= new Intent("fmradiogo.to.splash").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intrinsics.checkNotNullExpressionValue(intent, "Intent(RESTART_APP).setF\u2026t.FLAG_ACTIVITY_NEW_TASK)");
                    activity.startActivity(intent);
                    RadioAct.current.finish();
                } else {
                    // If this lookup yields null, only the stored index changes and no restart
                    // happens; any exception in either branch is caught and ignored.
                    Locale loc = StationFilterLists.LOCALES.get(which);
                    if (loc != null) {
                        AppUtils.setLocale(App.instance, loc);
                        AppUtils.persistLocale(App.instance, loc);


                        intent = new Intent("fmradiogo.to.splash").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Intrinsics.checkNotNullExpressionValue(intent, "Intent(RESTART_APP).setF\u2026t.FLAG_ACTIVITY_NEW_TASK)");
                        activity.startActivity(intent);
                        RadioAct.current.finish();
                    }
                }
            } catch (Exception e) {
            }
        }

    }


}
