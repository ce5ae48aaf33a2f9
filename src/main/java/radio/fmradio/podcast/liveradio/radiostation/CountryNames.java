/*
 * Keeps one shared map from lowercase country code to a local country name. loadCountryNames fills
 * it from two paired string arrays, and until then getCountryName returns null.
 */
package radio.fmradio.podcast.liveradio.radiostation;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CountryNames {

	private static final CountryNames instance = new CountryNames();

	private Map<String, String> countryNames;

	private CountryNames() {
		this.countryNames = new HashMap<>();
	}

	public static CountryNames getInstance() {
		return instance;
	}

	public String getCountryName(String code) {
		// Lowercases with the English locale, as keys are stored, so "DE" and "de" match. An
		// unknown code gives null and a null code throws.
		return this.countryNames.get(code.toLowerCase(Locale.ENGLISH));
	}

	public void loadCountryNames(Context context) {
		Resources resources = context.getResources();

		String[] countryCodes = resources.getStringArray(R.array.countrycode);
		String[] countryNames = resources.getStringArray(R.array.countryname_local);

		// Reads exactly 255 pairs by index, so both arrays need at least that many entries, listed
		// in the same order.
		for (int i = 0; i < 255; i++) {
			this.countryNames.put(countryCodes[i].toLowerCase(Locale.ENGLISH), countryNames[i]);
		}
	}
}
