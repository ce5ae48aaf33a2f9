package com.almefen.commom;

import radio.fmradio.podcast.liveradio.radiostation.R;

/** Color ids of this module, in the app's R. */
public final class ColorIds {
    public static final int submit_disabled = R.color.submit_disabled;
    public static final int submit_enabled = R.color.submit_enabled;
}
