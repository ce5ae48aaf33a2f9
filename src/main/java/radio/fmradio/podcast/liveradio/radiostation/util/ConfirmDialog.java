package radio.fmradio.podcast.liveradio.radiostation.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds every setting as a plain field and turns them into a dialog only in buildDialog, so each
 * call of that method shows a new dialog built from the current values. Each has* flag decides
 * whether its part is added at all.
 */
public final class ConfirmDialog {
    private Context context;
    private boolean html;

    private boolean hasTitle;
    @Nullable
    private String title;

    private boolean hasMessage;
    @Nullable
    private String message;
    @Nullable
    private MessageCallback messageCallback;

    private boolean hasPositive;
    /**
     * Defaults to true, so a positive button stays enabled unless the builder passes false.
     */
    private boolean positiveEnabled = true;
    @Nullable
    private String positiveText;
    @Nullable
    private ButtonCallback positiveCallback;

    private boolean hasNegative;
    @Nullable
    private String negativeText;
    @Nullable
    private ButtonCallback negativeCallback;

    private boolean hasNeutral;
    @Nullable
    private String neutralText;
    @Nullable
    private ButtonCallback neutralCallback;

    @Nullable
    private Integer itemsRes;
    /**
     * Defaults to 0 and is read with intValue() in buildDialog, so it must stay non-null whenever
     * itemsRes is set.
     */
    @Nullable
    private Integer initialSelection = Integer.valueOf(0);

    private boolean autoDismiss = true;

    private boolean hasShowListener;
    @Nullable
    private ConfirmDialog.ShowCallback showCallback;

    private boolean hasDismissListener;
    @Nullable
    private ConfirmDialog.DismissCallback dismissCallback;

    private boolean hasCancelListener;
    @Nullable
    private ConfirmDialog.CancelCallback cancelCallback;

    private boolean hasIcon;
    @Nullable
    private Integer iconRes;
    @Nullable
    private Drawable icon;

    private boolean hasCustomView;
    @Nullable
    private View customView;
    private boolean customViewWrapInScrollView = true;
    @Nullable
    private Integer customViewId;

    private int mode = 1;

    /**
     * Both default to true and are handed to the dialog right before show().
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    /**
     * Builds and shows the dialog; returns null when there is no context or building fails.
     */
    @Nullable
    public final d.b.a.c_2 buildDialog() {
        Context ctx = this.context;
        if (ctx == null) {
            return null;
        } else {
            d.b.a.c_2 dialog;
            // Any exception while building or showing is swallowed and surfaces only as a null
            // return, so callers must null-check the result.
            try {
                d.b.a.c_2 dialog1 = new d.b.a.c_2(ctx, d.b.a.e_2.a_4);
                if (this.hasTitle) {
                    d.b.a.c_2.A(dialog1, null, this.title, 1, null);
                }

                if (this.hasMessage) {
                    // Reads messageCallback when invoked, not when the dialog is built, and a null
                    // callback makes it a no-op. The button, dismiss, cancel and show actions
                    // below follow the same rule. Because build() hands out the live
                    // ConfirmDialog, a builder call made after showing changes what these run.
                    class MessageAction extends k.a0.d.l_2 implements k.a0.c.l_2 {
                        MessageAction() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object arg) {
                            this.handle((d.b.a.t.a) arg);
                            return k.u.a;
                        }

                        public final void handle(@NotNull d.b.a.t.a message) {
                            if (ConfirmDialog.this.messageCallback != null) {
                                ConfirmDialog.this.messageCallback.onMessage(message);
                            }

                        }
                    }

                    d.b.a.c_2.q(dialog1, null, this.message, new MessageAction(), 1, null);
                }

                d.b.a.c_2.x(dialog1, null, null, null, 7, null);

                if (this.hasIcon) {
                    dialog1.l(this.iconRes, this.icon);
                }

                if (this.hasCustomView) {
                    View view = this.customView;
                    d.b.a.q.a.b(dialog1, this.customViewId, view, this.customViewWrapInScrollView, false, false, false, 56, null);
                }

                // itemsRes, not a has* flag, decides whether the list is added.
                if (this.itemsRes != null) {
                    Integer items = this.itemsRes;
                    int selection = this.initialSelection.intValue();
                    d.b.a.s.b_2.b(dialog1, items, null, null, selection, true, null, 38, null);
                }

                if (this.hasPositive) {
                    // In html mode the text is concatenated into a font tag and parsed, so any
                    // markup inside the text is interpreted as well. The colour is fixed here
                    // rather than taken from the theme.
                    if (this.html) {
                        class PositiveHtmlAction extends k.a0.d.l_2 implements k.a0.c.l_2 {
                            PositiveHtmlAction() {
                                super(1);
                            }

                            @Override
                            public Object invoke(Object arg) {
                                this.handle((d.b.a.c_2) arg);
                                return k.u.a;
                            }

                            public final void handle(@NotNull d.b.a.c_2 it) {
                                if (ConfirmDialog.this.positiveCallback != null) {
                                    ConfirmDialog.this.positiveCallback.onClick(it);
                                }

                            }
                        }

                        d.b.a.c_2.x(dialog1, null, Html.fromHtml("<font color='#587CFA'>" + this.positiveText + "</font>"), new PositiveHtmlAction(), 1, null);
                    } else {
                        class PositiveAction extends k.a0.d.l_2 implements k.a0.c.l_2 {
                            PositiveAction() {
                                super(1);
                            }

                            @Override
                            public Object invoke(Object arg) {
                                this.handle((d.b.a.c_2) arg);
                                return k.u.a;
                            }

                            public final void handle(@NotNull d.b.a.c_2 it) {
                                if (ConfirmDialog.this.positiveCallback != null) {
                                    ConfirmDialog.this.positiveCallback.onClick(it);
                                }

                            }
                        }

                        d.b.a.c_2.x(dialog1, null, this.positiveText, new PositiveAction(), 1, null);
                    }

                    // The enabled state is applied only when a positive button is requested, after
                    // its text and action are set.
                    d.b.a.n.a.a(dialog1, d.b.a.m_2.POSITIVE).setEnabled(this.positiveEnabled);
                }

                if (this.hasNegative) {
                    if (this.html) {
                        class NegativeHtmlAction extends k.a0.d.l_2 implements k.a0.c.l_2 {
                            NegativeHtmlAction() {
                                super(1);
                            }

                            @Override
                            public Object invoke(Object arg) {
                                this.handle((d.b.a.c_2) arg);
                                return k.u.a;
                            }

                            public final void handle(@NotNull d.b.a.c_2 it) {
                                if (ConfirmDialog.this.negativeCallback != null) {
                                    ConfirmDialog.this.negativeCallback.onClick(it);
                                }

                            }
                        }

                        d.b.a.c_2.s(dialog1, null, Html.fromHtml("<font color='#587CFA'>" + this.negativeText + "</font>"), new NegativeHtmlAction(), 1, null);
                    } else {
                        class NegativeAction extends k.a0.d.l_2 implements k.a0.c.l_2 {
                            NegativeAction() {
                                super(1);
                            }

                            @Override
                            public Object invoke(Object arg) {
                                this.handle((d.b.a.c_2) arg);
                                return k.u.a;
                            }

                            public final void handle(@NotNull d.b.a.c_2 it) {
                                if (ConfirmDialog.this.negativeCallback != null) {
                                    ConfirmDialog.this.negativeCallback.onClick(it);
                                }

                            }
                        }

                        d.b.a.c_2.s(dialog1, null, this.negativeText, new NegativeAction(), 1, null);
                    }
                }

                // The neutral text is never HTML-wrapped, even when html is true.
                if (this.hasNeutral) {
                    class NeutralAction extends k.a0.d.l_2 implements k.a0.c.l_2 {
                        NeutralAction() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object arg) {
                            this.handle((d.b.a.c_2) arg);
                            return k.u.a;
                        }

                        public final void handle(@NotNull d.b.a.c_2 it) {
                            if (ConfirmDialog.this.neutralCallback != null) {
                                ConfirmDialog.this.neutralCallback.onClick(it);
                            }

                        }
                    }

                    d.b.a.c_2.u(dialog1, null, this.neutralText, new NeutralAction(), 1, null);
                }

                if (this.hasDismissListener) {
                    class DismissAction extends k.a0.d.l_2 implements k.a0.c.l_2 {
                        DismissAction() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object arg) {
                            this.handle((d.b.a.c_2) arg);
                            return k.u.a;
                        }

                        public final void handle(@NotNull d.b.a.c_2 it) {
                            if (ConfirmDialog.this.dismissCallback != null) {
                                ConfirmDialog.this.dismissCallback.onDismiss(it);
                            }

                        }
                    }

                    d.b.a.o.a.c(dialog1, new DismissAction());
                }

                if (this.hasCancelListener) {
                    class CancelAction extends k.a0.d.l_2 implements k.a0.c.l_2 {
                        CancelAction() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object arg) {
                            this.handle((d.b.a.c_2) arg);
                            return k.u.a;
                        }

                        public final void handle(@NotNull d.b.a.c_2 it) {
                            if (ConfirmDialog.this.cancelCallback != null) {
                                ConfirmDialog.this.cancelCallback.onCancel(it);
                            }

                        }
                    }

                    d.b.a.o.a.e(dialog1, new CancelAction());
                }

                if (this.hasShowListener) {
                    class ShowAction extends k.a0.d.l_2 implements k.a0.c.l_2 {
                        ShowAction() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object arg) {
                            this.handle((d.b.a.c_2) arg);
                            return k.u.a;
                        }

                        public final void handle(@NotNull d.b.a.c_2 it) {
                            if (ConfirmDialog.this.showCallback != null) {
                                ConfirmDialog.this.showCallback.onShow(it);
                            }

                        }
                    }

                    d.b.a.o.a.b(dialog1, new ShowAction());
                }

                dialog1.b(this.cancelable);
                dialog1.a(this.canceledOnTouchOutside);
                dialog1.show();
                dialog = dialog1;
            } catch (Exception ignored) {
                dialog = null;
            }

            return dialog;
        }
    }

    public interface CancelCallback {
        void onCancel(@NotNull d.b.a.c_2 dialog);
    }

    public interface DismissCallback {
        void onDismiss(@NotNull d.b.a.c_2 dialog);
    }

    public interface ShowCallback {
        void onShow(@NotNull d.b.a.c_2 dialog);
    }

    public interface ButtonCallback {
        void onClick(@NotNull d.b.a.c_2 dialog);
    }

    public interface MessageCallback {
        void onMessage(@NotNull d.b.a.t.a settings);
    }

    /**
     * Writes straight into the one ConfirmDialog created in the constructor. build() returns that
     * same instance every time, so later calls on the builder still change it.
     */
    public static final class DialogBuilder {
        private final ConfirmDialog dialog;

        @NotNull
        public final ConfirmDialog build() {
            return this.dialog;
        }

        @NotNull
        public final ConfirmDialog.DialogBuilder positive(@Nullable Integer textRes, @Nullable String text, boolean enabled, @Nullable ButtonCallback callback) {
            // Calling this marks the button as present even when both text and callback are null.
            this.dialog.hasPositive = true;
            this.dialog.positiveEnabled = enabled;
            this.dialog.positiveText = text;
            // A resource id overrides the text argument. It is resolved now with the stored
            // context, and a null context leaves the text null instead of falling back to the
            // passed string.
            if (textRes != null) {
                ConfirmDialog target = this.dialog;
                Context ctx = this.dialog.context;
                String resolved;
                if (ctx != null) {
                    resolved = ctx.getString(textRes.intValue());
                } else {
                    resolved = null;
                }

                target.positiveText = resolved;
            }

            this.dialog.positiveCallback = callback;
            return this;
        }

        @NotNull
        public final ConfirmDialog.DialogBuilder negative(@Nullable Integer textRes, @Nullable String text, @Nullable ButtonCallback callback) {
            this.dialog.hasNegative = true;
            this.dialog.negativeText = text;
            // Same rule as positive: the resource id overrides text and is resolved immediately.
            if (textRes != null) {
                ConfirmDialog target = this.dialog;
                Context ctx = this.dialog.context;
                String resolved;
                if (ctx != null) {
                    resolved = ctx.getString(textRes.intValue());
                } else {
                    resolved = null;
                }

                target.negativeText = resolved;
            }

            this.dialog.negativeCallback = callback;
            return this;
        }

        @NotNull
        public final ConfirmDialog.DialogBuilder message(@Nullable Integer messageRes, @Nullable String text, @Nullable ConfirmDialog.MessageCallback callback) {
            // hasMessage becomes true even when both text sources are null.
            this.dialog.hasMessage = true;
            this.dialog.message = text;
            if (messageRes != null) {
                ConfirmDialog target = this.dialog;
                Context ctx = this.dialog.context;
                String resolved;
                if (ctx != null) {
                    resolved = ctx.getString(messageRes.intValue());
                } else {
                    resolved = null;
                }

                target.message = resolved;
            }

            this.dialog.messageCallback = callback;
            return this;
        }

        @NotNull
        public final ConfirmDialog.DialogBuilder title(@Nullable Integer titleRes, @Nullable String text) {
            this.dialog.hasTitle = true;
            this.dialog.title = text;
            // Same resource-over-text rule as the other setters.
            if (titleRes != null) {
                ConfirmDialog target = this.dialog;
                Context ctx = this.dialog.context;
                String resolved;
                if (ctx != null) {
                    resolved = ctx.getString(titleRes.intValue());
                } else {
                    resolved = null;
                }

                target.title = resolved;
            }

            return this;
        }

        @NotNull
        public final ConfirmDialog.DialogBuilder html(boolean enabled) {
            // Only the positive and negative buttons use this flag.
            this.dialog.html = enabled;
            return this;
        }

        /**
         * The context is used for resolving string resources in the setters and by buildDialog. A
         * null context makes buildDialog return null.
         */
        public DialogBuilder(@NotNull Context context) {
            this.dialog = new ConfirmDialog();
            this.dialog.context = context;
        }
    }
}
