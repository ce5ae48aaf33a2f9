package radio.fmradio.podcast.liveradio.radiostation.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import radio.fmradio.podcast.liveradio.radiostation.R;

/**
 * A Kotlin one-argument function that writes the loaded bitmap into the iv_cover view of the held
 * RemoteViews and pushes the views to the widget again.
 */
final class ArtworkCallback extends Lambda implements Function1 {

    final RemoteViews remoteViews;
    private final Context context;
    private final int appWidgetId;

    ArtworkCallback(RemoteViews remoteViews, Context context, int appWidgetId) {
        super(1);
        this.remoteViews = remoteViews;
        this.context = context;
        this.appWidgetId = appWidgetId;
    }

    public final void setCoverBitmap(@NotNull Bitmap artwork) {
        this.remoteViews.setImageViewBitmap(R.id.iv_cover, artwork);
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public Object invoke(Object p1) {
        // A non-Bitmap argument throws ClassCastException.
        setCoverBitmap((Bitmap) p1);
        return Unit.INSTANCE;
    }
}
