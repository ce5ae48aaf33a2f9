// Stand-in for Pangle PAGInterstitialRequest.
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialRequest {
}
