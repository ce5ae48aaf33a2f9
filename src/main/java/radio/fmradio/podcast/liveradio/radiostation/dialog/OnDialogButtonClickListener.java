/*
 * Callback for the dialog's two buttons; each method receives the dialog whose button was clicked.
 */
package radio.fmradio.podcast.liveradio.radiostation.dialog;

import radio.fmradio.podcast.liveradio.radiostation.dialog.base.BaseDialog;

public interface OnDialogButtonClickListener {

    /**
     * 点击了取消按钮
     */
    void onCancel(BaseDialog dialog);

    /**
     * 点击了确认按钮
     */
    void onConfirm(BaseDialog dialog);
}
