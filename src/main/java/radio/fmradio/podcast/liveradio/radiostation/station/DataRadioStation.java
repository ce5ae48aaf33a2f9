package radio.fmradio.podcast.liveradio.radiostation.station;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;

/**
 * One station of the station directory. The JSON keys are the directory's; toJson writes the same
 * keys, plus the local state, so stored lists decode with decodeJson.
 */
public class DataRadioStation {

    static final String TAG = "DataRadioStation";
    static final int POPULAR_VOTES = 1000;

    /** Set by every decodeJson call: true when the text or one of its entries failed to decode. */
    public static boolean jsonDecodeFailed = false;

    public String uuid = "";
    public String name = "";
    public String alternateName;
    /** The station's address as listed. */
    public String url = "";
    /** The address that is played; resolved by uuid when empty. */
    public String streamUrl = "";
    public String iconUrl = "";
    public String tags = "";
    public String countryCode = "";
    public String language = "";
    /** Directory votes; the "popular" sort order. */
    public int popularity;
    /** Directory click count; the "most played" sort order. */
    public int rating;
    public boolean working = true;
    public boolean inHistory;
    public int widgetId;
    public int refreshRetryCount;
    boolean verified;

    public DataRadioStation() {
    }

    /**
     * Decodes a JSON array of stations. Broken entries are skipped; text that is no array gives
     * an empty list. loadFull is kept for the callers' signature, every field is always read.
     */
    public static ArrayList<DataRadioStation> decodeJson(String result, boolean loadFull) {
        ArrayList<DataRadioStation> list = new ArrayList<>();
        jsonDecodeFailed = false;
        if (result == null || !TextUtils.isGraphic(result)) {
            return list;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    list.add(fromJson(jsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    jsonDecodeFailed = true;
                    Log.e(TAG, "DecodeJson() #2 " + e);
                }
            }
        } catch (JSONException e) {
            jsonDecodeFailed = true;
            Log.e(TAG, "DecodeJson() #1 " + e);
        }
        return list;
    }

    /** One station from a directory JSON object; stationuuid and name are required. */
    static DataRadioStation fromJson(JSONObject o) throws JSONException {
        DataRadioStation s = new DataRadioStation();
        s.uuid = o.getString("stationuuid");
        s.name = o.getString("name");
        s.url = o.optString("url", "");
        s.streamUrl = o.optString("url_resolved", "");
        s.iconUrl = o.optString("favicon", "");
        s.tags = o.optString("tags", "");
        s.countryCode = o.optString("countrycode", "");
        s.language = o.optString("language", "");
        s.popularity = o.optInt("votes", 0);
        s.rating = o.optInt("clickcount", 0);
        s.working = o.optInt("lastcheckok", 1) == 1;
        s.alternateName = o.has("alternatename") ? o.getString("alternatename") : null;
        s.inHistory = o.optBoolean("inhistory", false);
        s.widgetId = o.optInt("widgetid", 0);
        s.refreshRetryCount = o.optInt("refreshretrycount", 0);
        s.verified = o.optBoolean("verified", true);
        return s;
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("stationuuid", uuid);
            o.put("name", name);
            o.put("url", url);
            o.put("url_resolved", streamUrl);
            o.put("favicon", iconUrl);
            o.put("tags", tags);
            o.put("countrycode", countryCode);
            o.put("language", language);
            o.put("votes", popularity);
            o.put("clickcount", rating);
            o.put("lastcheckok", working ? 1 : 0);
            if (alternateName != null) {
                o.put("alternatename", alternateName);
            }
            o.put("inhistory", inHistory);
            o.put("widgetid", widgetId);
            o.put("refreshretrycount", refreshRetryCount);
            o.put("verified", verified);
        } catch (JSONException e) {
            Log.e(TAG, "toJson() " + e);
        }
        return o;
    }

    /** Takes every field of the other station but widgetId. */
    public void copyFrom(DataRadioStation other) {
        uuid = other.uuid;
        name = other.name;
        alternateName = other.alternateName;
        url = other.url;
        streamUrl = other.streamUrl;
        iconUrl = other.iconUrl;
        tags = other.tags;
        countryCode = other.countryCode;
        language = other.language;
        popularity = other.popularity;
        rating = other.rating;
        working = other.working;
        inHistory = other.inHistory;
        verified = other.verified;
    }

    public boolean hasIcon() {
        return !TextUtils.isEmpty(iconUrl);
    }

    public boolean isFavorite() {
        return App.instance != null && App.instance.getFavoriteStore().containsStation(uuid);
    }

    public boolean isPopular() {
        return popularity >= POPULAR_VOTES;
    }

    /** True once the directory has confirmed the station. */
    public boolean isVerified() {
        return verified;
    }

    /** True when there is an address to play or resolve from. */
    public boolean isLoaded() {
        return !TextUtils.isEmpty(url) || !TextUtils.isEmpty(streamUrl);
    }

    /** Country and language, shown under the name. */
    public String getShortDescription(Context context) {
        String countryName = TextUtils.isEmpty(countryCode) ? ""
                : new Locale("", countryCode).getDisplayCountry();
        if (TextUtils.isEmpty(language)) {
            return countryName;
        }
        return TextUtils.isEmpty(countryName) ? language : countryName + ", " + language;
    }

    /**
     * Reloads the station from the directory by uuid. A failure counts in refreshRetryCount and
     * returns false.
     */
    public boolean refresh(OkHttpClient client, Context context) {
        String json = AppUtils.downloadFeed(client, context, "json/stations/byuuid/" + uuid, true, null, false);
        DataRadioStation found;
        try {
            found = fromJson(new JSONArray(json).getJSONObject(0));
        } catch (JSONException | NullPointerException e) {
            refreshRetryCount++;
            return false;
        }
        copyFrom(found);
        verified = true;
        refreshRetryCount = 0;
        return true;
    }
}
