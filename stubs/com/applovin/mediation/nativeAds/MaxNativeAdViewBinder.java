// Stand-in for AppLovin MAX MaxNativeAdViewBinder: the layout and the view ids of a native template.
package com.applovin.mediation.nativeAds;

public class MaxNativeAdViewBinder {
    final int layoutResourceId;
    int titleTextViewId;
    int bodyTextViewId;
    int advertiserTextViewId;
    /**
     * This stub's MaxNativeAdView never reads this id or the three after it; AppLovin MAX places
     * the icon, media, options and rating into them.
     */
    int iconImageViewId;
    int mediaContentViewGroupId;
    int optionsContentViewGroupId;
    int starRatingContentViewGroupId;
    int callToActionButtonId;

    private MaxNativeAdViewBinder(int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
    }

    public static class Builder {
        private final MaxNativeAdViewBinder b;

        public Builder(int layoutResourceId) {
            b = new MaxNativeAdViewBinder(layoutResourceId);
        }

        public Builder setTitleTextViewId(int id) {
            b.titleTextViewId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            b.bodyTextViewId = id;
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            b.advertiserTextViewId = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            b.iconImageViewId = id;
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            b.mediaContentViewGroupId = id;
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            b.optionsContentViewGroupId = id;
            return this;
        }

        public Builder setStarRatingContentViewGroupId(int id) {
            b.starRatingContentViewGroupId = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            b.callToActionButtonId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return b;
        }
    }
}
