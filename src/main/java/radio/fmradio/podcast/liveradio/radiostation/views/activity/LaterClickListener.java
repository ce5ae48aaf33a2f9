/*
 * Dialog button callback that only dismisses the dialog passed to it; SetAct uses it for the share
 * dialog's negative, later button.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.jvm.internal.Intrinsics;

import radio.fmradio.podcast.liveradio.radiostation.util.ConfirmDialog;

public final class LaterClickListener implements ConfirmDialog.ButtonCallback {


    LaterClickListener() {
    }

    @Override
    public void onClick(MaterialDialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }
}
