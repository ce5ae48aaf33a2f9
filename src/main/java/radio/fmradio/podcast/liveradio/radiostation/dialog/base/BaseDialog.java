/*
 * Builds and shows a dialog from a layout resource through a chained builder. setContentView
 * inflates the layout, setAnimStyle and setGravity record window options, and build creates the
 * BaseDialog and applies them to its window. A subclass of DialogBuilder passes itself as B, so
 * every setter returns that subclass. It registers views with setOnClickListener and handles their
 * clicks by overriding onClick. show builds on first use, and getDialog and dismiss act on the
 * dialog last built.
 */
package radio.fmradio.podcast.liveradio.radiostation.dialog.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;

/**
 * A dialog whose content, animation and gravity are set up through {@link DialogBuilder}.
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * Builds the dialog from a layout; views registered with setOnClickListener report to onClick.
     */
    public static class DialogBuilder<B extends DialogBuilder<?>> implements View.OnClickListener {
        private final Context context;
        private View contentView;
        private int animStyle;
        /**
         * NO_GRAVITY means the window keeps its own gravity, and build applies only a value that
         * differs from it.
         */
        private int gravity = Gravity.NO_GRAVITY;
        private BaseDialog dialog;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * The cast holds when B is the builder's own subclass, so chained calls keep that
         * subclass's methods.
         */
        @SuppressWarnings("unchecked")
        public B setContentView(int layoutId) {
            // Inflating against a throwaway FrameLayout without attaching gives the root view
            // layout params from its XML width and height, which build passes on to the dialog.
            contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setAnimStyle(int styleRes) {
            animStyle = styleRes;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        /**
         * contentView is null until setContentView has run.
         */
        public View findViewById(int id) {
            return contentView.findViewById(id);
        }

        @SuppressWarnings("unchecked")
        public B setOnClickListener(View... views) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
            return (B) this;
        }

        @Override
        public void onClick(View v) {
        }

        public Context getContext() {
            return context;
        }

        public String getString(int id) {
            return context.getString(id);
        }

        /**
         * Each call creates a new dialog and replaces the one that getDialog and dismiss refer to.
         */
        public BaseDialog build() {
            dialog = new BaseDialog(context);
            dialog.setContentView(contentView, contentView.getLayoutParams());
            Window window = dialog.getWindow();
            if (window != null) {
                // The layout draws its own background.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Zero keeps the window's default animations.
                if (animStyle != 0) window.setWindowAnimations(animStyle);
                if (gravity != Gravity.NO_GRAVITY) window.setGravity(gravity);
            }
            return dialog;
        }

        public BaseDialog getDialog() {
            return dialog;
        }

        public BaseDialog show() {
            if (dialog == null) build();
            dialog.show();
            return dialog;
        }

        public void dismiss() {
            if (dialog != null) dialog.dismiss();
        }
    }
}
