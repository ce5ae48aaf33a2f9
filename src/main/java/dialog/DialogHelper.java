/*
 * Collects dialog settings in one mutable holder and turns them into a Material Dialogs window on
 * demand. Builder fills the holder through the static setters, build hands back that same holder,
 * and show reads each has-flag to decide which parts to add. Each enabled event is wired to a
 * small Kotlin function object that looks up the matching listener through a static getter when
 * the event fires. Text, flags and options are copied into the dialog when show runs, but
 * listeners are read at event time, so replacing one after show still takes effect.
 */
package dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DialogHelper {

	/**
	 * Receives the dialog and the text entered when the library's input callback fires.
	 */
	public interface InputListener {
		void onInput(MaterialDialog dialog, CharSequence input);
	}

	/**
	 * Receives the settings object the library passes to the message block for this dialog.
	 */
	public interface MessageListener {
		void onMessage(com.afollestad.materialdialogs.message.DialogMessageSettings a);
	}

	public interface ButtonListener {
		void onClick(MaterialDialog dialog);
	}

	public interface DismissListener {
		void onDismiss(MaterialDialog dialog);
	}

	public interface ShowListener {
		void onShow(MaterialDialog dialog);
	}

	public interface CancelListener {
		void onCancel(MaterialDialog dialog);
	}

	/**
	 * Fluent builder: every setter returns this and writes straight into the one DialogHelper
	 * created in the constructor, so build has no copy step.
	 */
	public static final class Builder {

		private final DialogHelper dialog;

		public Builder(Context ctx) {
			super();
			// A null context throws here, so a helper from Builder always starts with a non-null
			// context.
			Intrinsics.checkNotNullParameter(ctx, "context");
			this.dialog = new DialogHelper();
			DialogHelper.setContext(dialog, ctx);
		}

		/**
		 * Returns the same instance on every call, so repeated build calls share state, and
		 * further setter calls on this Builder still change it.
		 */
		public final DialogHelper build() {
			return dialog;
		}

		/**
		 * Marks a custom view present whatever the arguments are; res and view are both kept and
		 * handed to the library together in show, and b becomes the third argument of that call.
		 */
		public final Builder setCustomView(Integer res, View view, boolean b) {
			DialogHelper.setHasCustomView(dialog, true);
			DialogHelper.setCustomView(dialog, view);
			DialogHelper.setCustomViewRes(dialog, res);
			DialogHelper.setCustomViewWrap(dialog, b);
			return this;
		}

		/**
		 * Sets the flag and the listener together, since show installs the dismiss callback only
		 * when the flag is set.
		 */
		public final Builder setDismissListener(DismissListener listener) {
			Intrinsics.checkNotNullParameter(listener, "dismissListener");
			DialogHelper.setHasDismissListener(dialog, true);
			DialogHelper.setDismissListener(dialog, listener);
			return this;
		}

		public final Builder setShowListener(ShowListener listener) {
			Intrinsics.checkNotNullParameter(listener, "showListener");
			DialogHelper.setHasShowListener(dialog, true);
			DialogHelper.setShowListener(dialog, listener);
			return this;
		}
	}

	/**
	 * Builds and shows a new dialog on each call. Returns null when no context is set or when any
	 * exception is thrown while configuring or showing, so callers must null-check the result.
	 */
	public final MaterialDialog show() {
		Context context = this.context;
		if (context == null) {
			return null;
		}
		try {
			Context ctx = this.context;
			Intrinsics.checkNotNull(ctx);
			MaterialDialog dialog = new MaterialDialog(ctx, com.afollestad.materialdialogs.ModalDialog.INSTANCE);
			if (this.hasTitle) {
				// The null first argument leaves the resource id unset, so the library uses the
				// title string.
				dialog.title(null, this.title);
			}
			if (this.hasInput) {
				// The input settings are copied into locals when show runs, so they are fixed for
				// this dialog; only the listener is read later.
				boolean allowEmpty = this.inputAllowEmpty;
				String prefill = this.inputPrefill;
				boolean showCounter = this.inputShowCounter;
				int inputType = this.inputType;
				Integer maxLength = this.inputMaxLength;
				// Kotlin function object of arity two (the super(2) argument) that the library
				// calls with the dialog and the current text; invoke unpacks the untyped arguments
				// and returns Unit as Kotlin expects.
				class InputCallback extends Lambda implements Function2 {
					InputCallback() {
						super(2);
					}

					public final void onInput(MaterialDialog dialog, CharSequence text) {
						Intrinsics.checkNotNullParameter(dialog, "dialog");
						Intrinsics.checkNotNullParameter(text, "text");
						// The listener is fetched when the callback runs rather than captured, so
						// a null listener makes the callback do nothing and one set later is still
						// used.
						InputListener listener = getInputListener(DialogHelper.this);
						if (listener != null) {
							listener.onInput(dialog, text);
						}
					}

					@Override
					public Object invoke(Object p1, Object p2) {
						onInput((MaterialDialog) p1, (CharSequence) p2);
						return Unit.INSTANCE;
					}
				}
				com.afollestad.materialdialogs.input.DialogInputExtKt.input(dialog, inputHint, null, prefill, null, inputType, maxLength, showCounter, allowEmpty, new InputCallback());
			}
			if (this.hasMessage) {
				class MessageCallback extends Lambda implements Function1 {
					MessageCallback() {
						super(1);
					}

					public final void onMessage(com.afollestad.materialdialogs.message.DialogMessageSettings message) {
						Intrinsics.checkNotNullParameter(message, "$this$message");
						MessageListener listener = getMessageListener(DialogHelper.this);
						if (listener != null) {
							listener.onMessage(message);
						}
					}

					@Override
					public Object invoke(Object p1) {
						onMessage((com.afollestad.materialdialogs.message.DialogMessageSettings) p1);
						return Unit.INSTANCE;
					}
				}
				// The message is set from text with no resource id, and the callback hands the
				// library's settings object for this message to the listener.
				dialog.message(null, this.messageText, new MessageCallback());
			}
			if (this.hasIcon) {
				// The resource id and the drawable are both passed as stored; either may be null.
				dialog.icon(iconRes, icon);
			}
			if (this.hasCustomView) {
				View cv = this.customView;
				// The last three library flags are always false here; only the third argument
				// varies, taken from customViewWrap, which the constructor sets to true.
				com.afollestad.materialdialogs.customview.DialogCustomViewExtKt.customView(dialog, this.customViewRes, cv, this.customViewWrap, false, false, false);
			}
			if (this.hasPositive) {
				class PositiveCallback extends Lambda implements Function1 {
					PositiveCallback() {
						super(1);
					}

					public final void onClick(MaterialDialog it) {
						Intrinsics.checkNotNullParameter(it, "it");
						ButtonListener listener = getPositiveListener(DialogHelper.this);
						if (listener != null) {
							listener.onClick(it);
						}
					}

					@Override
					public Object invoke(Object p1) {
						onClick((MaterialDialog) p1);
						return Unit.INSTANCE;
					}
				}
				dialog.positiveButton(null, this.positiveText, new PositiveCallback());
				// Applied after positiveButton so it acts on the button just configured;
				// positiveEnabled defaults to true, so the button is enabled unless that field was
				// cleared.
				com.afollestad.materialdialogs.actions.DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).setEnabled(this.positiveEnabled);
			}
			if (this.hasBody) {
				// The body action occupies the library's negative button slot, with HTML and plain
				// text as the two styles.
				if (bodyIsHtml) {
					class BodyHtmlCallback extends Lambda implements Function1 {
						BodyHtmlCallback() {
							super(1);
						}

						public final void onClick(MaterialDialog it) {
							Intrinsics.checkNotNullParameter(it, "it");
							ButtonListener listener = getBodyListener(DialogHelper.this);
							if (listener != null) {
								listener.onClick(it);
							}
						}

						@Override
						public Object invoke(Object p1) {
							onClick((MaterialDialog) p1);
							return Unit.INSTANCE;
						}
					}
					// HTML mode wraps the text in a grey font tag before parsing, so a bodyText of
					// "Later" becomes <font color='grey'>Later</font> and is shown grey.
					dialog.negativeButton(null, Html.fromHtml("<font color='grey'>" + bodyText + "</font>"), new BodyHtmlCallback());
				} else {
					class BodyCallback extends Lambda implements Function1 {
						BodyCallback() {
							super(1);
						}

						public final void onClick(MaterialDialog it) {
							Intrinsics.checkNotNullParameter(it, "it");
							ButtonListener listener = getBodyListener(DialogHelper.this);
							if (listener != null) {
								listener.onClick(it);
							}
						}

						@Override
						public Object invoke(Object p1) {
							onClick((MaterialDialog) p1);
							return Unit.INSTANCE;
						}
					}
					// Plain mode passes the text unchanged, so the button keeps the library's
					// default styling.
					dialog.negativeButton(null, this.bodyText, new BodyCallback());
				}
			}
			if (this.hasNeutral) {
				class NeutralCallback extends Lambda implements Function1 {
					NeutralCallback() {
						super(1);
					}

					public final void onClick(MaterialDialog it) {
						Intrinsics.checkNotNullParameter(it, "it");
						ButtonListener listener = getNeutralListener(DialogHelper.this);
						if (listener != null) {
							listener.onClick(it);
						}
					}

					@Override
					public Object invoke(Object p1) {
						onClick((MaterialDialog) p1);
						return Unit.INSTANCE;
					}
				}
				dialog.neutralButton(null, this.neutralText, new NeutralCallback());
			}
			// Each event section below installs its callback only when its has-flag is set;
			// Builder sets that flag for dismiss and show.
			if (this.hasDismissListener) {
				class DismissCallback extends Lambda implements Function1 {
					DismissCallback() {
						super(1);
					}

					public final void onDismiss(MaterialDialog it) {
						Intrinsics.checkNotNullParameter(it, "it");
						DismissListener listener = getDismissListener(DialogHelper.this);
						if (listener != null) {
							listener.onDismiss(it);
						}
					}

					@Override
					public Object invoke(Object p1) {
						onDismiss((MaterialDialog) p1);
						return Unit.INSTANCE;
					}
				}
				com.afollestad.materialdialogs.callbacks.DialogCallbackExtKt.onDismiss(dialog, new DismissCallback());
			}
			if (this.hasShowListener) {
				class ShowCallback extends Lambda implements Function1 {
					ShowCallback() {
						super(1);
					}

					public final void onShow(MaterialDialog it) {
						Intrinsics.checkNotNullParameter(it, "it");
						ShowListener listener = getShowListener(DialogHelper.this);
						if (listener != null) {
							listener.onShow(it);
						}
					}

					@Override
					public Object invoke(Object p1) {
						onShow((MaterialDialog) p1);
						return Unit.INSTANCE;
					}
				}
				com.afollestad.materialdialogs.callbacks.DialogCallbackExtKt.onShow(dialog, new ShowCallback());
			}
			if (this.hasCancelListener) {
				class CancelCallback extends Lambda implements Function1 {
					CancelCallback() {
						super(1);
					}

					public final void onCancel(MaterialDialog it) {
						Intrinsics.checkNotNullParameter(it, "it");
						CancelListener listener = getCancelListener(DialogHelper.this);
						if (listener != null) {
							listener.onCancel(it);
						}
					}

					@Override
					public Object invoke(Object p1) {
						onCancel((MaterialDialog) p1);
						return Unit.INSTANCE;
					}
				}
				com.afollestad.materialdialogs.callbacks.DialogCallbackExtKt.onCancel(dialog, new CancelCallback());
			}
			// Both options default to true and are applied before dialog.show(), so the shown
			// dialog already has them.
			dialog.cancelable(this.cancelable);
			dialog.cancelOnTouchOutside(this.canceledOnTouchOutside);
			dialog.show();
			return dialog;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Each optional part pairs a has-flag with its data; show checks only the flag, so data stored
	 * without its flag is ignored.
	 */
	private Context context;
	private boolean hasTitle;
	private String title;
	private boolean hasInput;
	private boolean inputAllowEmpty;
	private String inputHint;
	private String inputPrefill;
	private InputListener inputListener;
	private boolean hasMessage;
	private String messageText;
	private MessageListener messageListener;
	private boolean hasIcon;
	private Integer iconRes;
	private Drawable icon;
	private boolean hasCustomView;
	private View customView;
	private Integer customViewRes;
	private boolean customViewWrap;
	private boolean hasPositive;
	private String positiveText;
	/**
	 * Defaults that differ from Java's zero values: positive button enabled, input type 1, and
	 * both cancel options on.
	 */
	private boolean positiveEnabled = true;
	private ButtonListener positiveListener;
	private boolean hasNeutral;
	private String neutralText;
	private ButtonListener neutralListener;
	private boolean hasBody;
	private String bodyText;
	private boolean bodyIsHtml;
	private ButtonListener bodyListener;
	private boolean hasDismissListener;
	private DismissListener dismissListener;
	private boolean hasShowListener;
	private ShowListener showListener;
	private boolean hasCancelListener;
	private boolean inputShowCounter;
	private Integer inputMaxLength;
	private int inputType = 1;
	private boolean cancelable = true;
	private boolean canceledOnTouchOutside = true;
	private CancelListener cancelListener;

	/**
	 * customViewWrap starts true; Builder.setCustomView overwrites it with the value it is given.
	 */
	public DialogHelper() {
		this.customViewWrap = true;
	}

	/**
	 * Static accessors take the helper explicitly; the local callback classes in show use these
	 * getters to read the current listener when events fire, and Builder uses the setters.
	 */
	public static final InputListener getInputListener(DialogHelper helper) {
		return helper.inputListener;
	}

	public static final MessageListener getMessageListener(DialogHelper helper) {
		return helper.messageListener;
	}

	public static final ButtonListener getPositiveListener(DialogHelper helper) {
		return helper.positiveListener;
	}

	public static final ButtonListener getNeutralListener(DialogHelper helper) {
		return helper.neutralListener;
	}

	public static final ButtonListener getBodyListener(DialogHelper helper) {
		return helper.bodyListener;
	}

	public static final DismissListener getDismissListener(DialogHelper helper) {
		return helper.dismissListener;
	}

	public static final ShowListener getShowListener(DialogHelper helper) {
		return helper.showListener;
	}

	public static final CancelListener getCancelListener(DialogHelper helper) {
		return helper.cancelListener;
	}

	/**
	 * Setting null makes the next show return null without building anything.
	 */
	public static final void setContext(DialogHelper helper, Context context) {
		helper.context = context;
	}

	public static final void setHasCustomView(DialogHelper helper, boolean hasCustomView) {
		helper.hasCustomView = hasCustomView;
	}

	public static final void setCustomView(DialogHelper helper, View view) {
		helper.customView = view;
	}

	public static final void setCustomViewRes(DialogHelper helper, Integer customViewRes) {
		helper.customViewRes = customViewRes;
	}

	public static final void setCustomViewWrap(DialogHelper helper, boolean customViewWrap) {
		helper.customViewWrap = customViewWrap;
	}

	public static final void setHasDismissListener(DialogHelper helper, boolean hasDismissListener) {
		helper.hasDismissListener = hasDismissListener;
	}

	public static final void setDismissListener(DialogHelper helper, DismissListener dismissListener) {
		helper.dismissListener = dismissListener;
	}

	public static final void setHasShowListener(DialogHelper helper, boolean hasShowListener) {
		helper.hasShowListener = hasShowListener;
	}

	public static final void setShowListener(DialogHelper helper, ShowListener showListener) {
		helper.showListener = showListener;
	}
}
