// Stand-in for the Pangle load answer shared by its formats: main looper, an error before init or for an empty slot id.
package com.bytedance.sdk.openadsdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public final class PAGLoad {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Factory<T> {
        T create(Context context);
    }

    public static <T> void answer(final String slotId, final PAGLoadListener<T> listener, final Factory<T> factory) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                Context context = PAGSdk.getContext();
                if (context == null) {
                    listener.onError(40000, "sdk not initialized");
                } else if (TextUtils.isEmpty(slotId)) {
                    listener.onError(40006, "slot id is empty");
                } else {
                    listener.onAdLoaded(factory.create(context));
                }
            }
        });
    }

    /** What both full-screen formats report when shown. */
    public interface ShowListener {
        void onAdShowed();

        void onAdDismissed();
    }

    /** The show flow both full-screen formats share: showed, then dismissed, once, on the main looper. */
    public abstract static class FullScreen<L extends ShowListener> {
        private L listener;
        private boolean shown;

        public void setAdInteractionListener(L listener) {
            this.listener = listener;
        }

        public void show(Activity activity) {
            if (shown) return;
            shown = true;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    L l = listener;
                    if (l == null) return;
                    l.onAdShowed();
                    l.onAdDismissed();
                }
            });
        }
    }
}
