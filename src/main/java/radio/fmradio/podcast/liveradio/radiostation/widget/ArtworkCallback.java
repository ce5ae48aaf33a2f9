package radio.fmradio.podcast.liveradio.radiostation.widget;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import radio.fmradio.podcast.liveradio.radiostation.R;

/**
 * A Kotlin one-argument function that writes the loaded bitmap into the iv_cover view of the held
 * RemoteViews.
 */
final class ArtworkCallback extends Lambda implements Function1 {

    final RemoteViews remoteViews;

    ArtworkCallback(RemoteViews remoteViews) {
        super(1);
        this.remoteViews = remoteViews;
    }

    public final void setCoverBitmap(@NotNull Bitmap artwork) {
        this.remoteViews.setImageViewBitmap(R.id.iv_cover, artwork);
    }

    @Override
    public Object invoke(Object p1) {
        // A non-Bitmap argument throws ClassCastException.
        setCoverBitmap((Bitmap) p1);
        return Unit.INSTANCE;
    }
}
