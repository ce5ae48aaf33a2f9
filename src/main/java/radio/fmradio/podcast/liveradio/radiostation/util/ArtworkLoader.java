package radio.fmradio.podcast.liveradio.radiostation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;

/**
 * Loads a station's icon as a bitmap. Stations without an icon get no call back.
 */
public final class ArtworkLoader {
    public static final ArtworkLoader INSTANCE = new ArtworkLoader();
    // Picasso keeps only weak references to its targets.
    private final Set<Target> pending = new HashSet<>();

    private ArtworkLoader() {
    }

    public void loadArtwork(Context context, DataRadioStation station, Function1<Bitmap, Unit> callback) {
        if (!station.hasIcon()) {
            return;
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pending.remove(this);
                callback.invoke(bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                pending.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        pending.add(target);
        Picasso.get().load(station.iconUrl).into(target);
    }
}
