/*
 * Dialog button callback whose click only dismisses the dialog it is given; SetAct attaches it as
 * the disclaimer dialog's single positive button.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.jvm.internal.Intrinsics;

import radio.fmradio.podcast.liveradio.radiostation.util.ConfirmDialog;

public final class GotItClickListener implements ConfirmDialog.ButtonCallback {


    GotItClickListener() {
    }

    @Override
    public void onClick(MaterialDialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }
}
