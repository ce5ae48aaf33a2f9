/*
 * Builds a centered, animated dialog that has a title, cancel and confirm buttons, and a container
 * for custom content. The constructor sets the shared layout, finds the views and registers this
 * builder as the click listener for both buttons, so subclasses handle clicks in onClick. Each
 * setter writes straight into its view and returns B, so chained calls keep the subclass type. The
 * resource-id overloads resolve the string and pass it to the CharSequence versions.
 */
package radio.fmradio.podcast.liveradio.radiostation.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.dialog.base.BaseDialog;

/**
 * 基础的 Dialog
 */
public class BaseDialogBuilder<B extends BaseDialogBuilder<?>>
        extends BaseDialog.DialogBuilder<B> {

    /**
     * 点击按钮后是否自动关闭
     */
    private boolean autoDismiss = true;

    /**
     * 容纳dialog的ViewGroup
     */
    private final ViewGroup container;

    /**
     * dialog的标题
     */
    private final TextView titleView;
    /**
     * dialog的取消按钮
     */
    private final SmartTextView cancelView;
    /**
     * dialog的确认按钮
     */
    private final SmartTextView confirmView;

    public BaseDialogBuilder(Context context) {
        super(context);
        setContentView(R.layout.ui_dialog);
        setAnimStyle(R.style.IOSAnimStyle);
        setGravity(Gravity.CENTER);
        // These lookups must come after setContentView, because the views exist only once the
        // layout is set.
        container = (ViewGroup) findViewById(R.id.ll_ui_container);
        titleView = (TextView) findViewById(R.id.tv_ui_title);
        cancelView = (SmartTextView) findViewById(R.id.tv_ui_cancel);
        confirmView = (SmartTextView) findViewById(R.id.tv_ui_confirm);
        setOnClickListener(cancelView, confirmView);
    }

    /**
     * 设置标题
     */
    public B setTitle(int id) {
        return setTitle(getString(id));
    }

    /**
     * 设置标题
     */
    @SuppressWarnings("unchecked")
    public B setTitle(CharSequence text) {
        titleView.setText(text);
        // The cast is only sound when B is the concrete subclass itself, as MessageDialogBuilder
        // declares it.
        return (B) this;
    }

    /**
     * 关闭
     */
    public void dismissIfNeeded() {
        if (autoDismiss) {
            dismiss();
        }
    }

    /**
     * 设置取消按钮的文本
     */
    public B setCancelText(int id) {
        return setCancelText(getString(id));
    }

    /**
     * 设置取消按钮的文本
     */
    @SuppressWarnings("unchecked")
    public B setCancelText(CharSequence text) {
        cancelView.setText(text);
        return (B) this;
    }

    /**
     * 设置确认按钮的文本
     */
    public B setConfirmText(int id) {
        return setConfirmText(getString(id));
    }

    /**
     * 设置确认按钮的文本
     */
    @SuppressWarnings("unchecked")
    public B setConfirmText(CharSequence text) {
        confirmView.setText(text);
        return (B) this;
    }

    /**
     * 设置一个自定义显示内容的布局 id
     */
    public B setCustomLayout(int id) {
        // Inflating with the container as parent but attachToRoot false applies the container's
        // layout params without adding the view; setCustomView does the adding.
        return setCustomView(LayoutInflater.from(getContext()).inflate(id, container, false));
    }

    /**
     * 设置一个自定义显示内容的 View
     */
    @SuppressWarnings("unchecked")
    public B setCustomView(View view) {
        // Index 1 inserts the view right after the container's first child, so a second call
        // places the newer view ahead of the earlier one.
        container.addView(view, 1);
        return (B) this;
    }
}
