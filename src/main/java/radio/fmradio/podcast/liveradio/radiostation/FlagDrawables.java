/*
 * Looks up a country flag drawable by resource name in the app's own package. The name is built
 * from the lowercased code, with or without a trailing underscore, and the lookup gives null for a
 * null code or when no such drawable exists.
 */
package radio.fmradio.podcast.liveradio.radiostation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.Locale;

public class FlagDrawables {

	private static final FlagDrawables instance = new FlagDrawables();

	private FlagDrawables() {
	}

	public static FlagDrawables getInstance() {
		return instance;
	}

	public Drawable getFlagDrawable(Context context, String code) {
		if (code != null) {
			Resources resources = context.getResources();
			// Lowercasing with the root locale keeps the name stable on every device language. For
			// example, "US" becomes "flag_us".
			int id = resources.getIdentifier(String.format("flag_%1$s", code.toLowerCase(Locale.ROOT)), "drawable", context.getPackageName());
			// getIdentifier returns 0 when no resource has that name, which leads to a null
			// result.
			if(id != 0) {
				return resources.getDrawable(id);
			}
		}
		return null;
	}
	
	
	public Drawable getFlagDrawableUnderscore(Context context, String code) {
		if (code != null) {
			Resources resources = context.getResources();
			// Same lookup with a trailing underscore; for example, "US" becomes "flag_us_".
			int id = resources.getIdentifier(String.format("flag_%1$s_", code.toLowerCase(Locale.ROOT)), "drawable", context.getPackageName());
			if(id != 0) {
				return resources.getDrawable(id);
			}
		}
		return null;
	}

}
