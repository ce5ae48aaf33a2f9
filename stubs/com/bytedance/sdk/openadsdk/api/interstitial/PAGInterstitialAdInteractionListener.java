// Stand-in for Pangle PAGInterstitialAdInteractionListener.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGLoad;

public interface PAGInterstitialAdInteractionListener extends PAGLoad.ShowListener {
    void onAdClicked();
}
