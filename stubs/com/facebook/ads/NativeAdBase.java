// Stand-in for Meta Audience Network NativeAdBase: local load with text assets made from the placement id.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private List<View> registered;

    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    /** Answers on the main looper: onAdLoaded, or onError 1001 for an empty placement id. */
    public void loadAd(LoadConfig config) {
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(NativeAdBase.this, new AdError(1001, "No fill: empty placement id"));
                } else {
                    loaded = true;
                    listener.onAdLoaded(NativeAdBase.this);
                }
            }
        });
    }

    public String getAdvertiserName() {
        return loaded ? "Ad " + placementId : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Sponsored by " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open " + placementId : null;
    }

    /**
     * Always gives this fixed English word, where Audience Network gives a localized one.
     */
    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /** No image assets without a network. */
    public Image getAdCoverImage() {
        return null;
    }

    protected void register(View adView, List<View> clickable) {
        unregisterView();
        registered = clickable;
        for (View v : clickable) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAdClicked(NativeAdBase.this);
                }
            });
        }
        if (adView != null) {
            // Unlike Audience Network, which waits until the ad is on screen, this logs an
            // impression on the next main-loop pass without checking visibility.
            adView.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onLoggingImpression(NativeAdBase.this);
                }
            });
        }
    }

    public void unregisterView() {
        if (registered != null) {
            for (View v : registered) v.setOnClickListener(null);
            registered = null;
        }
    }

    /** Drops the listener and the click registration; the ad answers nothing after this. */
    public void destroy() {
        unregisterView();
        listener = null;
    }

    public enum MediaCacheFlag {
        NONE, ALL
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class LoadConfig {
        final NativeAdListener listener;

        LoadConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public class LoadConfigBuilder {
        private NativeAdListener listener;

        public LoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignores the flag, which Audience Network uses to choose which media to cache.
         */
        public LoadConfigBuilder withMediaCacheFlag(MediaCacheFlag flag) {
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(listener);
        }
    }
}
