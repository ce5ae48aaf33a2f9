/*
 * Builds a message dialog by inserting a message layout into the base dialog's container. build
 * refuses an empty message. A button click first dismisses the dialog when auto-dismiss is on,
 * then reports confirm or cancel, with the dialog, to the optional listener.
 */
package radio.fmradio.podcast.liveradio.radiostation.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.dialog.base.BaseDialog;

/**
 * 消息的 Dialog
 */
public final class MessageDialogBuilder extends BaseDialogBuilder<MessageDialogBuilder> {

    /**
     * 消息文本信息
     */
    private final TextView messageView;

    /**
     * 对话框按钮点击监听器
     */
    private OnDialogButtonClickListener listener;

    public MessageDialogBuilder(Context context) {
        super(context);
        // The message view is part of the inflated custom layout, so it can only be found after
        // setCustomLayout has added it.
        setCustomLayout(R.layout.message_dialog);
        messageView = (TextView) findViewById(R.id.tv_message_message);
    }

    /**
     * 设置对话框的按钮事件监听
     */
    public MessageDialogBuilder setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置提示语
     */
    public MessageDialogBuilder setMessage(int id) {
        return setMessage(getString(id));
    }

    /**
     * 设置提示语
     */
    public MessageDialogBuilder setMessage(CharSequence text) {
        messageView.setText(text);
        return this;
    }

    @Override
    public BaseDialog build() {
        // If setMessage was never given text, the text is empty and build throws
        // IllegalArgumentException.
        if ("".equals(messageView.getText().toString())) {
            throw new IllegalArgumentException("Dialog message not null");
        }

        return super.build();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_ui_confirm) {
            // The dismissal runs before the callback, so with auto-dismiss on the listener
            // receives a dialog that is already closed.
            dismissIfNeeded();

            if (listener != null) {
                listener.onConfirm(getDialog());
            }

        } else if (id == R.id.tv_ui_cancel) {
            dismissIfNeeded();

            if (listener != null) {
                listener.onCancel(getDialog());
            }
        }
    }
}
