package com.almefen.commom;

import radio.fmradio.podcast.liveradio.radiostation.R;

/** Layout ids of this module's screens, in the app's R. */
public final class LayoutIds {
    public static final int dialog_rating = R.layout.dialog_rating;
}
