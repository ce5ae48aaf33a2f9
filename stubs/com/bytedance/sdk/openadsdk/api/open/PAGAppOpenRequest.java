// Stand-in for Pangle PAGAppOpenRequest.
package com.bytedance.sdk.openadsdk.api.open;

public class PAGAppOpenRequest {
    private int timeout;

    /**
     * The timeout is stored, but no load here reads it, unlike Pangle.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
