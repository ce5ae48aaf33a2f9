// Stand-in for Pangle PAGSdk: init keeps the app context (ad views need it) and answers on the main looper.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class PAGSdk {
    private static Context context;

    public static void init(Context ctx, final PAGConfig config, final PAGInitCallback callback) {
        final boolean ok = ctx != null && config != null && !TextUtils.isEmpty(config.appId);
        if (ok) context = ctx.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (ok) callback.success();
                else callback.fail(4000, "app id is empty");
            }
        });
    }

    /** The context given to init, or null before a successful init. */
    public static Context getContext() {
        return context;
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }
}
