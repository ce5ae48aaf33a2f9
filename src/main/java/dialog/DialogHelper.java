package dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;

import d.b.a.MaterialDialog;
import d.b.a.m_2;

import k.Unit;
import k.a0.c.Function1;
import k.a0.c.Function2;
import k.a0.d.Intrinsics;
import k.a0.d.Lambda;

/**
 * Holds every dialog setting as a has-flag plus its values. show() applies only the parts whose
 * flag is set, in this fixed order, and then shows the dialog.
 */
public final class DialogHelper {

	public interface InputListener {
		void onInput(MaterialDialog dialog, CharSequence input);
	}

	public interface MessageListener {
		void onMessage(d.b.a.t.a a);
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
	 * Each setter sets the matching has-flag together with the value, because show() checks the
	 * flag, not whether the value is null.
	 */
	public static final class Builder {

		private final DialogHelper dialog;

		public Builder(Context ctx) {
			super();
			Intrinsics.e(ctx, "context");
			this.dialog = new DialogHelper();
			DialogHelper.setContext(dialog, ctx);
		}

		public final DialogHelper build() {
			return dialog;
		}

		/**
		 * res and view are stored as given, and either may be null. b becomes customViewWrap and
		 * overrides its default of true.
		 */
		public final Builder setCustomView(Integer res, View view, boolean b) {
			DialogHelper.setHasCustomView(dialog, true);
			DialogHelper.setCustomView(dialog, view);
			DialogHelper.setCustomViewRes(dialog, res);
			DialogHelper.setCustomViewWrap(dialog, b);
			return this;
		}

		public final Builder setDismissListener(DismissListener listener) {
			Intrinsics.e(listener, "dismissListener");
			DialogHelper.setHasDismissListener(dialog, true);
			DialogHelper.setDismissListener(dialog, listener);
			return this;
		}

		public final Builder setShowListener(ShowListener listener) {
			Intrinsics.e(listener, "showListener");
			DialogHelper.setHasShowListener(dialog, true);
			DialogHelper.setShowListener(dialog, listener);
			return this;
		}
	}

	/**
	 * Returns null when no context is set or when any step throws. Callers must handle null even
	 * from a fully built helper.
	 */
	public final MaterialDialog show() {
		Context context = this.context;
		if (context == null) {
			return null;
		}
		try {
			Context ctx = this.context;
			Intrinsics.c(ctx);
			MaterialDialog dialog = new d.b.a.MaterialDialog(ctx, d.b.a.e_2.a_4);
			if (this.hasTitle) {
				MaterialDialog.A(dialog, null, this.title, 1, null);
			}
			if (this.hasInput) {
				boolean allowEmpty = this.inputAllowEmpty;
				String prefill = this.inputPrefill;
				boolean showCounter = this.inputShowCounter;
				int inputType = this.inputType;
				Integer maxLength = this.inputMaxLength;
				// The listener is looked up when the callback fires, not when show() runs. A null
				// listener turns the callback into a no-op.
				class InputCallback extends Lambda implements Function2 {
					InputCallback() {
						super(2);
					}

					public final void onInput(MaterialDialog dialog, CharSequence text) {
						Intrinsics.e(dialog, "dialog");
						Intrinsics.e(text, "text");
						InputListener listener = getInputListener(DialogHelper.this);
						if (listener != null) {
							listener.onInput(dialog, text);
						}
					}

					@Override
					public Object invoke(Object p1, Object p2) {
						// Casts the untyped arguments back to their real types; an argument of
						// another type throws ClassCastException, which surfaces when the callback
						// fires.
						onInput((MaterialDialog) p1, (CharSequence) p2);
						return Unit.a;
					}
				}
				d.b.a.r.a.d(dialog, inputHint, null, prefill, null, inputType, maxLength, showCounter, allowEmpty, new InputCallback(), 10, null);
			}
			if (this.hasMessage) {
				class MessageCallback extends Lambda implements Function1 {
					MessageCallback() {
						super(1);
					}

					/**
					 * As with input, a missing message listener is skipped silently.
					 */
					public final void onMessage(d.b.a.t.a message) {
						Intrinsics.e(message, "$this$message");
						MessageListener listener = getMessageListener(DialogHelper.this);
						if (listener != null) {
							listener.onMessage(message);
						}
					}

					@Override
					public Object invoke(Object p1) {
						onMessage((d.b.a.t.a) p1);
						return Unit.a;
					}
				}
				MaterialDialog.q(dialog, null, this.messageText, new MessageCallback(), 1, null);
			}
			if (this.hasIcon) {
				dialog.l(iconRes, icon);
			}
			if (this.hasCustomView) {
				View cv = this.customView;
				d.b.a.q.a.b(dialog, this.customViewRes, cv, this.customViewWrap, false, false, false, 56, null);
			}
			if (this.hasPositive) {
				class PositiveCallback extends Lambda implements Function1 {
					PositiveCallback() {
						super(1);
					}

					public final void onClick(MaterialDialog it) {
						Intrinsics.e(it, "it");
						ButtonListener listener = getPositiveListener(DialogHelper.this);
						if (listener != null) {
							listener.onClick(it);
						}
					}

					@Override
					public Object invoke(Object p1) {
						onClick((MaterialDialog) p1);
						return Unit.a;
					}
				}
				MaterialDialog.x(dialog, null, this.positiveText, new PositiveCallback(), 1, null);
				// Applied right after the positive button is set up. positiveEnabled defaults to
				// true, so the button is clickable unless turned off.
				d.b.a.n.a.a(dialog, m_2.POSITIVE).setEnabled(this.positiveEnabled);
			}
			if (this.hasBody) {
				// bodyText is joined into the HTML markup unescaped, so any '<' or '&' in it is
				// parsed as markup. A null body becomes the literal text "null".
				if (bodyIsHtml) {
					class BodyHtmlCallback extends Lambda implements Function1 {
						BodyHtmlCallback() {
							super(1);
						}

						public final void onClick(MaterialDialog it) {
							Intrinsics.e(it, "it");
							ButtonListener listener = getBodyListener(DialogHelper.this);
							if (listener != null) {
								listener.onClick(it);
							}
						}

						@Override
						public Object invoke(Object p1) {
							onClick((MaterialDialog) p1);
							return Unit.a;
						}
					}
					MaterialDialog.s(dialog, null, Html.fromHtml("<font color='grey'>" + bodyText + "</font>"), new BodyHtmlCallback(), 1, null);
				} else {
					class BodyCallback extends Lambda implements Function1 {
						BodyCallback() {
							super(1);
						}

						public final void onClick(MaterialDialog it) {
							Intrinsics.e(it, "it");
							ButtonListener listener = getBodyListener(DialogHelper.this);
							if (listener != null) {
								listener.onClick(it);
							}
						}

						@Override
						public Object invoke(Object p1) {
							onClick((MaterialDialog) p1);
							return Unit.a;
						}
					}
					MaterialDialog.s(dialog, null, this.bodyText, new BodyCallback(), 1, null);
				}
			}
			if (this.hasNeutral) {
				class NeutralCallback extends Lambda implements Function1 {
					NeutralCallback() {
						super(1);
					}

					public final void onClick(MaterialDialog it) {
						Intrinsics.e(it, "it");
						ButtonListener listener = getNeutralListener(DialogHelper.this);
						if (listener != null) {
							listener.onClick(it);
						}
					}

					@Override
					public Object invoke(Object p1) {
						onClick((MaterialDialog) p1);
						return Unit.a;
					}
				}
				MaterialDialog.u(dialog, null, this.neutralText, new NeutralCallback(), 1, null);
			}
			// Dismiss, show and cancel callbacks are attached only when their has-flag is set. The
			// Builder sets those flags for dismiss and show only.
			if (this.hasDismissListener) {
				class DismissCallback extends Lambda implements Function1 {
					DismissCallback() {
						super(1);
					}

					public final void onDismiss(MaterialDialog it) {
						Intrinsics.e(it, "it");
						DismissListener listener = getDismissListener(DialogHelper.this);
						if (listener != null) {
							listener.onDismiss(it);
						}
					}

					@Override
					public Object invoke(Object p1) {
						onDismiss((MaterialDialog) p1);
						return Unit.a;
					}
				}
				d.b.a.o.a.c(dialog, new DismissCallback());
			}
			if (this.hasShowListener) {
				class ShowCallback extends Lambda implements Function1 {
					ShowCallback() {
						super(1);
					}

					public final void onShow(MaterialDialog it) {
						Intrinsics.e(it, "it");
						ShowListener listener = getShowListener(DialogHelper.this);
						if (listener != null) {
							listener.onShow(it);
						}
					}

					@Override
					public Object invoke(Object p1) {
						onShow((MaterialDialog) p1);
						return Unit.a;
					}
				}
				d.b.a.o.a.e(dialog, new ShowCallback());
			}
			if (this.hasCancelListener) {
				class CancelCallback extends Lambda implements Function1 {
					CancelCallback() {
						super(1);
					}

					public final void onCancel(MaterialDialog it) {
						Intrinsics.e(it, "it");
						CancelListener listener = getCancelListener(DialogHelper.this);
						if (listener != null) {
							listener.onCancel(it);
						}
					}

					@Override
					public Object invoke(Object p1) {
						onCancel((MaterialDialog) p1);
						return Unit.a;
					}
				}
				d.b.a.o.a.b(dialog, new CancelCallback());
			}
			// Both default to true and are applied last, just before the dialog becomes visible.
			dialog.b(this.cancelable);
			dialog.a(this.canceledOnTouchOutside);
			dialog.show();
			return dialog;
		} catch (Exception e) {
			return null;
		}
	}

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
	/**
	 * Fields with no setter in this class keep these initial values when show() runs.
	 */
	private int inputType = 1;
	private boolean cancelable = true;
	private boolean canceledOnTouchOutside = true;
	private CancelListener cancelListener;

	/**
	 * Builder.setCustomView overwrites this default with its own argument.
	 */
	public DialogHelper() {
		this.customViewWrap = true;
	}

	/**
	 * Static accessors read private state through an explicit instance for the local callback
	 * classes and the Builder.
	 */
	public static final InputListener getInputListener(DialogHelper $this) {
		return $this.inputListener;
	}

	public static final MessageListener getMessageListener(DialogHelper $this) {
		return $this.messageListener;
	}

	public static final ButtonListener getPositiveListener(DialogHelper $this) {
		return $this.positiveListener;
	}

	public static final ButtonListener getNeutralListener(DialogHelper $this) {
		return $this.neutralListener;
	}

	public static final ButtonListener getBodyListener(DialogHelper $this) {
		return $this.bodyListener;
	}

	public static final DismissListener getDismissListener(DialogHelper $this) {
		return $this.dismissListener;
	}

	public static final ShowListener getShowListener(DialogHelper $this) {
		return $this.showListener;
	}

	public static final CancelListener getCancelListener(DialogHelper $this) {
		return $this.cancelListener;
	}

	public static final void setContext(DialogHelper $this, Context context) {
		$this.context = context;
	}

	public static final void setHasCustomView(DialogHelper $this, boolean bl) {
		$this.hasCustomView = bl;
	}

	public static final void setCustomView(DialogHelper $this, View view) {
		$this.customView = view;
	}

	public static final void setCustomViewRes(DialogHelper $this, Integer integer) {
		$this.customViewRes = integer;
	}

	public static final void setCustomViewWrap(DialogHelper $this, boolean bl) {
		$this.customViewWrap = bl;
	}

	public static final void setHasDismissListener(DialogHelper $this, boolean bl) {
		$this.hasDismissListener = bl;
	}

	public static final void setDismissListener(DialogHelper $this, DismissListener dismissListener) {
		$this.dismissListener = dismissListener;
	}

	public static final void setHasShowListener(DialogHelper $this, boolean bl) {
		$this.hasShowListener = bl;
	}

	public static final void setShowListener(DialogHelper $this, ShowListener showListener) {
		$this.showListener = showListener;
	}
}
