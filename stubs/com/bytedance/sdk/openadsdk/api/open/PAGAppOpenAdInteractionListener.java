// Stand-in for Pangle PAGAppOpenAdInteractionListener.
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGLoad;

public interface PAGAppOpenAdInteractionListener extends PAGLoad.ShowListener {
    void onAdClicked();
}
