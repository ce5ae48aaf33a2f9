package com.almefen.commom;

import radio.fmradio.podcast.liveradio.radiostation.R;

/** View ids of this module's layouts, in the app's R. */
public final class ViewIds {
    public static final int tv_submit = R.id.tv_submit;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int rate_five = R.id.rate_five;
}
