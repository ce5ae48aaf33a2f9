// Stand-in for Pangle PAGConfig: the app id and icon given to PAGSdk.init.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    String appId;
    /**
     * This stub's PAGSdk.init reads only appId, so this field and debugLog change nothing.
     */
    int appIcon;
    boolean debugLog;

    public static class Builder {
        private final PAGConfig c = new PAGConfig();

        public Builder appId(String appId) {
            c.appId = appId;
            return this;
        }

        public Builder appIcon(int appIcon) {
            c.appIcon = appIcon;
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            c.debugLog = debugLog;
            return this;
        }

        public PAGConfig build() {
            return c;
        }
    }
}
