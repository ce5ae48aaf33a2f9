/*
 * Collects dialog settings through the nested DialogBuilder and turns them into a shown
 * MaterialDialog in buildDialog. Each builder setter writes straight into one ConfirmDialog
 * instance and sets a matching has-flag. buildDialog reads those flags in a fixed order: title,
 * message, buttons, icon, custom view, a single-choice list, then the dismiss, cancel and show
 * listeners, and finally the cancel settings before showing. Setters that take a resource id
 * resolve it through the context captured at construction, so the resource overrides any plain
 * string passed in the same call. Each adapter class forwards to its stored callback only when
 * that callback is non-null.
 */
package radio.fmradio.podcast.liveradio.radiostation.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Within this class, context is assigned only in DialogBuilder's constructor, so a ConfirmDialog
 * made any other way has no context and buildDialog returns null for it.
 */
public final class ConfirmDialog {
    private Context context;
    /**
     * When true, only the positive and negative labels are wrapped in a colored font tag and
     * parsed with Html.fromHtml; the neutral label and the message stay plain text.
     */
    private boolean html;

    /**
     * buildDialog checks each has-flag rather than the value, so a title call whose text ends up
     * null still passes null to the dialog.
     */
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
     * Applied to the positive action button after its label and click handler are set, and only
     * when hasPositive is true.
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

    /**
     * A non-null value adds a single-choice list built from this resource, with initialSelection
     * preselected.
     */
    @Nullable
    private Integer itemsRes;
    /**
     * Must stay non-null whenever itemsRes is set, because buildDialog unboxes it without a check;
     * the default preselects the first item.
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

    /**
     * When set, iconRes and icon are both handed to the dialog in one call.
     */
    private boolean hasIcon;
    @Nullable
    private Integer iconRes;
    @Nullable
    private Drawable icon;

    /**
     * When set, customViewId and customView are both passed to the custom-view extension.
     */
    private boolean hasCustomView;
    @Nullable
    private View customView;
    /**
     * Forwarded as the scroll-wrapping flag of the custom view; it has no effect without
     * hasCustomView.
     */
    private boolean customViewWrapInScrollView = true;
    @Nullable
    private Integer customViewId;

    private int mode = 1;

    /**
     * Both cancel settings are applied just before show, after every other part of the dialog is
     * configured.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    /**
     * Builds and shows the dialog; returns null when there is no context or building fails.
     */
    @Nullable
    public final MaterialDialog buildDialog() {
        // The context is read once here; a null context skips all building and returns null.
        Context ctx = this.context;
        if (ctx == null) {
            return null;
        } else {
            MaterialDialog dialog;
            try {
                // The dialog is created with the library's ModalDialog behavior; anything thrown
                // from here to show lands in the catch below.
                MaterialDialog dialog1 = new MaterialDialog(ctx, com.afollestad.materialdialogs.ModalDialog.INSTANCE);
                if (this.hasTitle) {
                    // The resource slot is left null, so only the string already resolved by the
                    // builder is supplied.
                    dialog1.title(null, this.title);
                }

                if (this.hasMessage) {
                    // Each local class here adapts the library's one-argument Kotlin function type
                    // to a callback interface: invoke casts the argument, calls handle and returns
                    // Unit as a Kotlin lambda must.
                    class MessageAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                        MessageAction() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object arg) {
                            this.handle((com.afollestad.materialdialogs.message.DialogMessageSettings) arg);
                            return kotlin.Unit.INSTANCE;
                        }

                        public final void handle(@NotNull com.afollestad.materialdialogs.message.DialogMessageSettings message) {
                            if (ConfirmDialog.this.messageCallback != null) {
                                ConfirmDialog.this.messageCallback.onMessage(message);
                            }

                        }
                    }

                    // The adapter lets messageCallback adjust the library's message settings while
                    // the message is built.
                    dialog1.message(null, this.message, new MessageAction());
                }

                if (this.hasPositive) {
                    // Adds the positive button early with no label or handler; the later positive
                    // block sets its label, click handler and enabled state.
                    dialog1.positiveButton(null, null, null);
                }

                if (this.hasIcon) {
                    dialog1.icon(this.iconRes, this.icon);
                }

                // The three trailing false flags are passed as they stand.
                if (this.hasCustomView) {
                    View view = this.customView;
                    com.afollestad.materialdialogs.customview.DialogCustomViewExtKt.customView(dialog1, this.customViewId, view, this.customViewWrapInScrollView, false, false, false);
                }

                if (this.itemsRes != null) {
                    Integer items = this.itemsRes;
                    // Unboxing here throws if initialSelection is null, which the catch turns into
                    // a null return.
                    int selection = this.initialSelection.intValue();
                    com.afollestad.materialdialogs.list.DialogSingleChoiceExtKt.listItemsSingleChoice(dialog1, items, null, null, selection, true, null);
                }

                if (this.hasPositive) {
                    if (this.html) {
                        class PositiveHtmlAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                            PositiveHtmlAction() {
                                super(1);
                            }

                            @Override
                            public Object invoke(Object arg) {
                                this.handle((MaterialDialog) arg);
                                return kotlin.Unit.INSTANCE;
                            }

                            public final void handle(@NotNull MaterialDialog it) {
                                if (ConfirmDialog.this.positiveCallback != null) {
                                    ConfirmDialog.this.positiveCallback.onClick(it);
                                }

                            }
                        }

                        // The text is placed inside a font tag and parsed, so markup inside
                        // positiveText is also interpreted; a null positiveText concatenates as
                        // the literal word null.
                        dialog1.positiveButton(null, Html.fromHtml("<font color='#587CFA'>" + this.positiveText + "</font>"), new PositiveHtmlAction());
                    } else {
                        class PositiveAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                            PositiveAction() {
                                super(1);
                            }

                            @Override
                            public Object invoke(Object arg) {
                                this.handle((MaterialDialog) arg);
                                return kotlin.Unit.INSTANCE;
                            }

                            public final void handle(@NotNull MaterialDialog it) {
                                if (ConfirmDialog.this.positiveCallback != null) {
                                    ConfirmDialog.this.positiveCallback.onClick(it);
                                }

                            }
                        }

                        dialog1.positiveButton(null, this.positiveText, new PositiveAction());
                    }

                    // Looks up the positive action button only after it is configured, then
                    // applies positiveEnabled to it.
                    com.afollestad.materialdialogs.actions.DialogActionExtKt.getActionButton(dialog1, com.afollestad.materialdialogs.WhichButton.POSITIVE).setEnabled(this.positiveEnabled);
                }

                if (this.hasNegative) {
                    if (this.html) {
                        class NegativeHtmlAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                            NegativeHtmlAction() {
                                super(1);
                            }

                            @Override
                            public Object invoke(Object arg) {
                                this.handle((MaterialDialog) arg);
                                return kotlin.Unit.INSTANCE;
                            }

                            public final void handle(@NotNull MaterialDialog it) {
                                if (ConfirmDialog.this.negativeCallback != null) {
                                    ConfirmDialog.this.negativeCallback.onClick(it);
                                }

                            }
                        }

                        // Same wrapping as the positive button: negativeText is parsed as markup
                        // inside the font tag.
                        dialog1.negativeButton(null, Html.fromHtml("<font color='#587CFA'>" + this.negativeText + "</font>"), new NegativeHtmlAction());
                    } else {
                        class NegativeAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                            NegativeAction() {
                                super(1);
                            }

                            @Override
                            public Object invoke(Object arg) {
                                this.handle((MaterialDialog) arg);
                                return kotlin.Unit.INSTANCE;
                            }

                            public final void handle(@NotNull MaterialDialog it) {
                                if (ConfirmDialog.this.negativeCallback != null) {
                                    ConfirmDialog.this.negativeCallback.onClick(it);
                                }

                            }
                        }

                        dialog1.negativeButton(null, this.negativeText, new NegativeAction());
                    }
                }

                if (this.hasNeutral) {
                    class NeutralAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                        NeutralAction() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object arg) {
                            this.handle((MaterialDialog) arg);
                            return kotlin.Unit.INSTANCE;
                        }

                        public final void handle(@NotNull MaterialDialog it) {
                            if (ConfirmDialog.this.neutralCallback != null) {
                                ConfirmDialog.this.neutralCallback.onClick(it);
                            }

                        }
                    }

                    // No HTML variant exists for this button, so neutralText is always shown as
                    // plain text.
                    dialog1.neutralButton(null, this.neutralText, new NeutralAction());
                }

                if (this.hasDismissListener) {
                    class DismissAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                        DismissAction() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object arg) {
                            this.handle((MaterialDialog) arg);
                            return kotlin.Unit.INSTANCE;
                        }

                        public final void handle(@NotNull MaterialDialog it) {
                            if (ConfirmDialog.this.dismissCallback != null) {
                                ConfirmDialog.this.dismissCallback.onDismiss(it);
                            }

                        }
                    }

                    // Dismiss and cancel listeners are registered through the library's callback
                    // extensions before the dialog is shown.
                    com.afollestad.materialdialogs.callbacks.DialogCallbackExtKt.onDismiss(dialog1, new DismissAction());
                }

                if (this.hasCancelListener) {
                    class CancelAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                        CancelAction() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object arg) {
                            this.handle((MaterialDialog) arg);
                            return kotlin.Unit.INSTANCE;
                        }

                        public final void handle(@NotNull MaterialDialog it) {
                            if (ConfirmDialog.this.cancelCallback != null) {
                                ConfirmDialog.this.cancelCallback.onCancel(it);
                            }

                        }
                    }

                    com.afollestad.materialdialogs.callbacks.DialogCallbackExtKt.onCancel(dialog1, new CancelAction());
                }

                // The show listener is registered before show() below, so it fires for this first
                // showing.
                if (this.hasShowListener) {
                    class ShowAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                        ShowAction() {
                            super(1);
                        }

                        @Override
                        public Object invoke(Object arg) {
                            this.handle((MaterialDialog) arg);
                            return kotlin.Unit.INSTANCE;
                        }

                        public final void handle(@NotNull MaterialDialog it) {
                            if (ConfirmDialog.this.showCallback != null) {
                                ConfirmDialog.this.showCallback.onShow(it);
                            }

                        }
                    }

                    com.afollestad.materialdialogs.callbacks.DialogCallbackExtKt.onShow(dialog1, new ShowAction());
                }

                // cancelable and canceledOnTouchOutside are set separately.
                dialog1.cancelable(this.cancelable);
                dialog1.cancelOnTouchOutside(this.canceledOnTouchOutside);
                // show runs only if every earlier step completed without an exception.
                dialog1.show();
                dialog = dialog1;
            } catch (Exception ignored) {
                dialog = null;
            }

            return dialog;
        }
    }

    /**
     * Each callback interface receives the MaterialDialog that raised the event.
     */
    public interface CancelCallback {
        void onCancel(@NotNull MaterialDialog dialog);
    }

    public interface DismissCallback {
        void onDismiss(@NotNull MaterialDialog dialog);
    }

    public interface ShowCallback {
        void onShow(@NotNull MaterialDialog dialog);
    }

    public interface ButtonCallback {
        void onClick(@NotNull MaterialDialog dialog);
    }

    /**
     * Receives the library's message settings object while the message is being built, so the
     * caller can adjust how it is rendered.
     */
    public interface MessageCallback {
        void onMessage(@NotNull com.afollestad.materialdialogs.message.DialogMessageSettings settings);
    }

    /**
     * Mutates a single ConfirmDialog created in the constructor; build returns that same instance,
     * so calls made after build still change it.
     */
    public static final class DialogBuilder {
        private final ConfirmDialog dialog;

        @NotNull
        public final ConfirmDialog build() {
            // Returns the configured instance without showing it; the caller must still call
            // buildDialog.
            return this.dialog;
        }

        @NotNull
        public final ConfirmDialog.DialogBuilder positive(@Nullable Integer textRes, @Nullable String text, boolean enabled, @Nullable ButtonCallback callback) {
            this.dialog.hasPositive = true;
            this.dialog.positiveEnabled = enabled;
            this.dialog.positiveText = text;
            if (textRes != null) {
                ConfirmDialog target = this.dialog;
                // A null context turns any resource id into a null label.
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
            this.dialog.html = enabled;
            return this;
        }

        @NotNull
        public final ConfirmDialog.DialogBuilder cancelable(boolean cancelable) {
            this.dialog.cancelable = cancelable;
            return this;
        }

        /**
         * The context is kept for resolving resource ids in the setters and for creating the
         * dialog.
         */
        public DialogBuilder(@NotNull Context context) {
            this.dialog = new ConfirmDialog();
            this.dialog.context = context;
        }
    }
}
