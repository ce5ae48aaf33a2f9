// Stand-in for Pangle PAGLoadListener: the load result every Pangle format reports.
package com.bytedance.sdk.openadsdk.api;

public interface PAGLoadListener<T> {
    void onError(int code, String message);

    void onAdLoaded(T ad);
}
