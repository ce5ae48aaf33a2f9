/*
 * Reads and writes short most-recent lists as delimited strings in the default shared preferences.
 * Countries are stored as "item;id" entries joined by commas under a caller-supplied key.
 * Languages are stored as "language;id;vi" entries joined by "@" under a fixed key. Each save puts
 * the new entry first, drops an equal older entry and keeps at most two others, so a list never
 * grows past three.
 */
package radio.fmradio.podcast.liveradio.radiostation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PrefsStore {

	public static String countryKey = "country";
	public static String countryChooseKey = "countrychoose";
	/**
	 * Values are read and written under this exact key spelling.
	 */
	private static String languageKey = "launguage";


	/**
	 * Returns null for a missing or empty value; otherwise it splits on commas.
	 */
	public static String[] getStringArrayPref(Context context, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String value = prefs.getString(key, null);
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		String[] split = value.split(",");
		return split;
	}


	
	public static String[] getLanguages(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String value = prefs.getString(languageKey, null);
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		String[] split = value.split("@");

		return split;
	}
	
	
	
	/**
	 * Example: with "A;1,B;2,C;3" stored, saving B with id 2 gives "B;2,A;1,C;3", and saving D
	 * with id 4 gives "D;4,A;1,B;2". An item containing a comma would split into extra entries
	 * when read.
	 */
	public static void saveRecentCountry(Context context, String item, int id, String key) {
		StringBuffer sb = new StringBuffer();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String value = prefs.getString(key, null);

		sb.append(item);
		sb.append(";");
		sb.append(id);

		if (!TextUtils.isEmpty(value)) {

			String[] split = value.split(",");

			if (split != null) {

				int count = 0;
				for (int i = 0; i < split.length; i++) {

					if (TextUtils.equals(item + ";" + id, split[i])) {
						continue;
					}

					// Stops once two older entries have been kept, which caps the list at the new
					// entry plus two.
					if (count > 1) {
						break;
					}

					sb.append(",");
					sb.append(split[i]);

					count++;

				}
			}

		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, sb.toString());
		editor.apply();
	}

	
	/**
	 * Works like saveRecentCountry, but with "@" as the separator and vi as a third field; for
	 * example, "fr;3;x" is placed before the two newest other entries.
	 */
	public static void saveRecentLanguage(Context context, String language, String vi, int id) {
		StringBuffer sb = new StringBuffer();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String value = prefs.getString(languageKey, null);

		sb.append(language);
		sb.append(";");
		sb.append(id);
		sb.append(";");
		sb.append(vi);

		if (!TextUtils.isEmpty(value)) {

			String[] split = value.split("@");

			if (split != null) {

				int count = 0;
				for (int i = 0; i < split.length; i++) {

					if (TextUtils.equals(language + ";" + id + ";" + vi, split[i])) {
						continue;
					}

					if (count > 1) {
						break;
					}

					sb.append("@");
					sb.append(split[i]);

					count++;

				}
			}

		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(languageKey, sb.toString());
		editor.apply();
	}

}
