// Stand-in for Pangle PAGNativeAdData: text assets made from the slot id, an empty icon and a logo view.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class PAGNativeAdData {
    private final Context context;
    private final String slotId;

    PAGNativeAdData(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    public String getTitle() {
        return "Ad " + slotId;
    }

    public String getDescription() {
        return "Sponsored by " + slotId;
    }

    public String getButtonText() {
        return "Open " + slotId;
    }

    public PAGImageItem getIcon() {
        return new PAGImageItem("");
    }

    public View getAdLogoView() {
        return new ImageView(context);
    }

    /** No media without a network. */
    public View getMediaView() {
        return null;
    }
}
