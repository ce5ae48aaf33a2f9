/*
 * Supplies shared state and callbacks for ad adapters: load and request timestamps, a show
 * counter, the adapter listener and the load listener, and a load timeout driven by an Android
 * Handler. Subclasses set requestTime and call startTimeout when they issue a load. When the
 * network answers, they call cancelTimeout and then notifyLoaded or onAdError; if neither happens
 * within timeoutMillis, the posted task calls the subclass's onTimeout. The static reportError and
 * logInfo turn network error codes and messages into log lines, with toasts or exceptions in debug
 * builds only. The view and text accessors default to null, and show defaults to doing nothing.
 */
package app.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import f.a.ads.AdLog;
import f.a.ads.AdParams;
import f.a.ads.DebugFlags;
import app.config.RemoteConfigHelper;

public abstract class BaseAdAdapter implements AdAdapter {

    /**
     * Minus one means no successful load yet; isReady and getLoadTime read it directly, so
     * subclasses set it to the current time on load.
     */
    protected long loadedTime = -1;
    /**
     * Set to the current time when a request starts and back to zero when it completes or fails.
     */
    protected long requestTime = 0;
    /**
     * Only recordShow changes it, adding one per call.
     */
    protected int showCount = 0;

    /**
     * Adapter-level listener set by setAdListener; the notify and onAd methods below call it only
     * when it is non-null.
     */
    protected AdListener listener;
    protected String adName;
    protected String adUnitId;
    /**
     * Per-request listener that subclasses take from loadAd, separate from listener; subclasses
     * send load results, timeouts and clicks to it.
     */
    protected AdListener loadListener;
    protected long timeoutMillis = 15000; // 15seconds
    protected long expiryMillis = 45 * 60 * 1000; // 45分钟
    /**
     * Bound to the looper of the thread that constructs the adapter, so the timeout task runs on
     * that thread; on a thread without a Looper, myLooper returns null and the Handler constructor
     * rejects it.
     */
    protected Handler handler = new Handler(Looper.myLooper());
    /**
     * One shared instance, so cancelTimeout removes exactly what startTimeout posted.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    public BaseAdAdapter(Context context, String adUnitId, String adName) {
        this.adUnitId = adUnitId;
        this.adName = adName;
    }

    /**
     * Picks a warning text by adapter kind: AdMob adapters use codes 0 to 4, adapters with
     * extended codes use the table from -1 upward, and any other adapter gets no warning and no
     * toast. Example: AdMob code 1 gives "invalid id" and is fatal, so with DebugFlags.enabled it
     * throws RuntimeException with "<name> <type> invalid id1"; otherwise it is only logged.
     */
    public static void reportError(BaseAdAdapter adAdapter, final int errorCode) {
        String warning = "unknow error";
        boolean fatal = false;
        boolean showToast = true;
        if (AdManager.isAdmobAdapter(adAdapter)) {
            switch (errorCode) {
                case 0:
                    warning = "internal error";
                    break;
                case 1:
                    warning = "invalid id";
                    fatal = true;
                    break;
                case 2:
                    warning = "network id";
                    break;
                case 3:
                    warning = "no fill";
                    break;
                case 4:
                    warning = "internal error";
                    break;
                default:
                    break;
            }
        } else {
            if (AdManager.usesExtendedErrorCodes(adAdapter)) {
                switch (errorCode) {
                    case -1:
                    case 1000:
                        warning = "network error";
                        break;
                    case 1001:
                        warning = "no fill";
                        break;
                    case 1002:
                        warning = "too frequently";
                        break;
                    case 2001:
                        warning = "internal error";
                        break;
                    case 2000:
                        warning = "server error";
                        break;
                    case 2002:
                        warning = "cache error";
                        break;
                    case 3001:
                        warning = "mediation error";
                        break;
                    case 6002:
                        warning = "debug 不做填充";
                        break;
                    default:
                        // Unlisted extended codes count as fatal, which only has an effect in
                        // debug builds.
                        fatal = true;
                        break;
                }
            } else {
                // The concatenation below turns this null into the text "null" at the end of the
                // message.
                warning = null;
                showToast = false;
            }
        }

        final String message = adAdapter.getAdName() + " " + adAdapter.getAdType() + " " + warning;

        // The fatal check comes first, so a fatal error throws before any toast is posted.
        if (DebugFlags.enabled) {
            if (fatal) {
                throw new RuntimeException(message + errorCode);
            }
            if (showToast) {
                // Posted to the main handler so the toast is shown on the main thread, whatever
                // thread reportError runs on.
                AdManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AdManager.getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        AdLog.logDebug(message);
    }

    /**
     * Builds the same name and type prefix as reportError and writes it to the debug log in every
     * build.
     */
    public static void logInfo(BaseAdAdapter adAdapter, String errorMsg) {
        final String message = adAdapter.getAdName() + " " + adAdapter.getAdType() + " " + errorMsg;

        if (DebugFlags.enabled) {

        }
        AdLog.logDebug(message);
    }

    @Override
    public abstract String getAdType();

    @Override
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public String getAdName() {
        return adName;
    }

    @Override
    public boolean isReady() {
        // True once a load has succeeded, i.e. loadedTime has been set.
        return loadedTime != -1;
    }

    @Override
    public long getLoadTime() {
        return loadedTime;
    }

    /**
     * Notifies listener first, then records the click in remote config for AdMob adapters only,
     * then logs.
     */
    void notifyClicked() {
        if (this.listener != null) {
            this.listener.onAdClicked(this);
        }
        if (AdManager.isAdmobAdapter(this)) {
            RemoteConfigHelper.recordClickAd();
        }
        AdLog.logVerbose("onAdClicked:" + adName + "_" + getAdType() + "_CLICK");
    }

    void notifyLoaded() {
        if (this.listener != null) {
            this.listener.onAdLoaded(this);
        }
        AdLog.logVerbose(adName + "_" + getAdType() + "_LOAD");
    }

    void onAdShown() {
        AdLog.logVerbose(adName + "_" + getAdType() + "_SHOW");
    }

    void onAdError(String error) {
        if (this.listener != null) {
            this.listener.onAdFailed(error);
        }
        AdLog.logVerbose(adName + "_" + getAdType() + "_ERROR" + error);
    }

    /**
     * Reported to the listener as an impression, not as a separate reward event.
     */
    void onAdRewarded() {
        if (this.listener != null) {
            this.listener.onAdImpression(this);
        }
        AdLog.logVerbose(adName + "_" + getAdType() + "_REWARD");
    }

    protected abstract void onTimeout();

    /**
     * The view argument is ignored; the call only counts.
     */
    public void recordShow(View view) {
        ++showCount;
    }

    /**
     * Calling this twice without cancelTimeout posts the task twice, though one cancelTimeout
     * removes both.
     */
    protected void startTimeout() {
        handler.postDelayed(timeoutTask, timeoutMillis);
    }

    protected void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Defaults for adapters without native views or text, so callers get null.
     */
    @Override
    public View createView(Context context, AdParams adParams) {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getNetworkName() {
        return null;
    }

    /**
     * Does nothing by default; full-screen adapters override it.
     */
    @Override
    public void show(Activity activity) {
    }
}
