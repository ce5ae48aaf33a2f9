/*
 * Decodes a JSON array of per-country records into a map keyed by country code, holding each
 * record's code, integer version and time string. Decoding is lenient, so bad input yields a
 * partial or empty map rather than an exception.
 */
package radio.fmradio.podcast.liveradio.radiostation.station;

import android.text.TextUtils;

import f.a.ads.AdLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;

public class CountryInfo {

	public static String DB_VERSION_TAG = "DbVersion";

	private String countryCode;
	private int version;
	private String time;

	public String getCountryCode() {
		return countryCode;
	}

	public int getVersion() {
		return version;
	}

	public static HashMap<String, CountryInfo> decodeList(String result, boolean loadFull) {
		HashMap<String, CountryInfo> info = new HashMap<>();
		// A null string, or one with no printable non-whitespace character, returns an empty map
		// without parsing.
		if (result == null || !TextUtils.isGraphic(result)) {
			return info;
		}
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jStation = jsonArray.getJSONObject(i);

					CountryInfo countryInfo = new CountryInfo();

					if (jStation.has("cc")) {
						countryInfo.countryCode = jStation.getString("cc");
					}
					if (jStation.has("version")) {
						// A record without "version" keeps the default of 0.
						countryInfo.version = jStation.getInt("version");
					}
					if (jStation.has("time")) {
						countryInfo.time = jStation.getString("time");
					}
					// A record without "cc" is stored under a null key. When codes repeat, the
					// later record replaces the earlier one.
					info.put(countryInfo.getCountryCode(), countryInfo);
				} catch (Exception e) {
					// the malformed entry is skipped and decoding continues
					AdLog.logErrorTag(DB_VERSION_TAG, "DecodeJson() #2 " + e + "   " + jsonArray.opt(i));
                    AdEventLogger.getInstance().logEventAndNewUser("decode_json_error");
				}

			}
		} catch (JSONException e) {
			// The per-entry catch handles every element error, so this branch is reached only when
			// the whole string is not a JSON array, and the returned map is then empty.
			AdEventLogger.getInstance().logEventAndNewUser("decode_json_error");
			AdLog.logErrorTag(DB_VERSION_TAG, "DecodeJson() #1 " + e);
		}
		return info;
	}
}
