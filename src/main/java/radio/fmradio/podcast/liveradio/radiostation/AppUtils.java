package radio.fmradio.podcast.liveradio.radiostation;

import android.Manifest;
import android.graphics.Color;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import radio.fmradio.podcast.liveradio.radiostation.players.StationUrlLoadTask;
import radio.fmradio.podcast.liveradio.radiostation.players.selector.PlayerType;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;

/**
 * Shared station lists and helpers: station directory feeds and their cache, playback start,
 * locale, toolbar, keyboard and the small preference maps.
 */
public class AppUtils {

    /** The list the player steps through with next/previous. */
    public static List<DataRadioStation> playlist = new ArrayList<>();
    public static ArrayList<DataRadioStation> backupPlaylist = new ArrayList<>();
    /** The stations shown on the home screen; the search screen also filters these. */
    public static List<DataRadioStation> homeStations = new ArrayList<>();
    /** The recent home list that is also saved to the record store. */
    public static ArrayList<DataRadioStation> cachedStations = new ArrayList<>();
    /** The list a screen currently shows after its own filter or sort. */
    public static List<DataRadioStation> filteredList = new ArrayList<>();

    // ---- station directory ----

    /** Base URL of the station directory: preference "station_server_url", else the resource. */
    public static String getServerUrl(Context context) {
        String base = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("station_server_url", null);
        if (TextUtils.isEmpty(base)) {
            base = context.getString(R.string.station_server_url);
        }
        return base.endsWith("/") ? base : base + "/";
    }

    private static File cacheFile(Context context, String url) {
        File dir = new File(context.getFilesDir(), "feeds");
        dir.mkdirs();
        try {
            return new File(dir, URLEncoder.encode(url, "UTF-8"));
        } catch (Exception e) {
            return new File(dir, Integer.toHexString(url.hashCode()));
        }
    }

    /** The cached body for a feed, or null when none is cached. */
    public static String getCachedFeed(Context context, String url) {
        File file = cacheFile(context, url);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveCachedFeed(Context context, String url, String content) {
        if (content == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(cacheFile(context, url))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    /** The cached feed of url; without one, the cached feed of the country's station list. */
    public static String getCachedCountryFeed(Context context, String url, String countryCode) {
        String content = getCachedFeed(context, url);
        if (content == null && !TextUtils.isEmpty(countryCode)) {
            content = getCachedFeed(context, countryFeedUrl(countryCode));
        }
        return content;
    }

    private static String countryFeedUrl(String countryCode) {
        return "json/stations/bycountrycodeexact/" + countryCode + "?order=votes&reverse=true";
    }

    /**
     * Loads a feed from the station directory. url is relative to the server base (an absolute
     * http URL is used as is); params go into the query. Without force a cached body is returned
     * instead. With cache the downloaded body is stored. Returns null on any failure.
     */
    public static String downloadFeed(OkHttpClient client, Context context, String url, boolean force,
                                      Map<String, String> params, boolean cache) {
        if (!force) {
            String cached = getCachedFeed(context, url);
            if (cached != null) {
                return cached;
            }
        }
        String full = url.startsWith("http") ? url : getServerUrl(context) + url;
        HttpUrl httpUrl = HttpUrl.parse(full);
        if (httpUrl == null) {
            return null;
        }
        if (params != null && !params.isEmpty()) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
            httpUrl = builder.build();
        }
        Request request = new Request.Builder().url(httpUrl).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            String body = response.body().string();
            if (cache) {
                saveCachedFeed(context, url, body);
            }
            return body;
        } catch (Exception e) {
            return null;
        }
    }

    /** Downloads the feed again and replaces its cached copy. */
    public static String refreshFeed(OkHttpClient client, Context context, String url) {
        return downloadFeed(client, context, url, true, null, true);
    }

    /** Downloads the station list of one country (cached under the country list's own URL). */
    public static String downloadCountryFeed(OkHttpClient client, Context context, String url, String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return downloadFeed(client, context, url, true, null, false);
        }
        return downloadFeed(client, context, countryFeedUrl(countryCode), true, null, true);
    }

    /** The stream URL the directory gives for a station uuid, or null. */
    public static String resolveStreamUrl(OkHttpClient client, Context context, String stationUuid) {
        if (TextUtils.isEmpty(stationUuid)) {
            return null;
        }
        String json = downloadFeed(client, context, "json/url/" + stationUuid, true, null, false);
        if (json == null) {
            return null;
        }
        try {
            String url = new JSONObject(json).optString("url", "");
            return TextUtils.isEmpty(url) ? null : url;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- playback ----

    /**
     * Starts a station: it goes into the history and is the current station at once, its stream
     * URL is resolved off the main thread and the station is handed to the playback service. The
     * fragment manager is not needed for the internal player.
     */
    public static void playStation(App app, DataRadioStation station, FragmentManager fragmentManager) {
        if (station == null) {
            return;
        }
        PlaybackController.ask(station);
        new StationUrlLoadTask(station, app, url -> {
            station.streamUrl = url;
            PlaybackController.play(station);
        }, null).execute();
    }

    public interface MeteredCallback {
        void onMetered(DataRadioStation station, PlayerType type);
    }

    /**
     * Runs play unless the "warn_no_wifi" setting is on and the connection is metered; then
     * onMetered gets the station instead (nothing plays when it is null).
     */
    public static void checkBeforePlay(App app, DataRadioStation station, PlayerType type, Runnable play,
                                       MeteredCallback onMetered) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean metered = cm != null && cm.isActiveNetworkMetered();
        if (metered && App.preferences.getBoolean("warn_no_wifi", false)) {
            if (onMetered != null) {
                onMetered.onMetered(station, type);
            }
        } else {
            play.run();
        }
    }

    /** The last station played, the head of the history store, or null. */
    public static DataRadioStation getLastStation(Context context) {
        return ((App) context.getApplicationContext()).getStationStore().getFirstStation();
    }

    // ---- preference maps ----

    public static LinkedHashMap<String, String> getStringMap(String key) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        try {
            JSONObject o = new JSONObject(App.preferences.getString(key, "{}"));
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, o.getString(k));
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    public static LinkedHashMap<String, Integer> getIntMap(String key) {
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        try {
            JSONObject o = new JSONObject(App.preferences.getString(key, "{}"));
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, o.getInt(k));
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    public static void saveStringMap(String key, Map<String, String> map) {
        App.preferences.edit().putString(key, new JSONObject(map).toString()).apply();
    }

    public static void saveIntMap(String key, Map<String, Integer> map) {
        App.preferences.edit().putString(key, new JSONObject(map).toString()).apply();
    }

    public static List<Integer> toIntList(List<String> strings) {
        List<Integer> list = new ArrayList<>();
        for (String s : strings) {
            try {
                list.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return list;
    }

    /** The hour that occurs most often; the earliest wins a tie, 12 for an empty list. */
    public static int pickBestHour(List<Integer> hours) {
        int best = 12;
        int bestCount = 0;
        for (Integer h : new ArrayList<>(new java.util.TreeSet<>(hours))) {
            int count = Collections.frequency(hours, h);
            if (count > bestCount) {
                best = h;
                bestCount = count;
            }
        }
        return best;
    }

    // ---- locale ----

    /** The language chosen in the app (preference "locale"), else the device default. */
    public static Locale getCurrentLocale() {
        String tag = App.preferences == null ? null : App.preferences.getString("locale", null);
        return TextUtils.isEmpty(tag) ? App.defaultLocale : Locale.forLanguageTag(tag);
    }

    public static void setLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static void persistLocale(Context context, Locale locale) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("locale", locale.equals(App.defaultLocale) ? null : locale.toLanguageTag()).apply();
    }

    /** Typed access to the app's settings that are stored by index or name. */
    public static Prefs getPrefs(Context context) {
        return new Prefs(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public static class Prefs {
        private final SharedPreferences prefs;

        Prefs(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public int getLanguageIndex() {
            return prefs.getInt("language_index", 0);
        }

        public void setLanguageIndex(int index) {
            prefs.edit().putInt("language_index", index).apply();
        }

        public void setThemeName(String name) {
            prefs.edit().putString("theme_name", name).apply();
        }
    }

    // ---- views ----

    public static int getThemeColor(int attr, Context context, int fallback) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            if (value.resourceId != 0) {
                return ContextCompat.getColor(context, value.resourceId);
            }
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
        }
        return fallback;
    }

    /**
     * Styles the activity's toolbar and status bar: the status bar takes the toolbar colour, or is
     * transparent with the layout behind it when translucent; darkIcons forces dark status icons.
     */
    public static void setupToolbar(Activity activity, int toolbarId, boolean translucent, boolean darkIcons) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        if (toolbar == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (translucent) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (toolbar.getBackground() instanceof ColorDrawable) {
            activity.getWindow().setStatusBarColor(((ColorDrawable) toolbar.getBackground()).getColor());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (darkIcons || !ThemeUtils.isDarkTheme(activity))) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Title case for a tag, category or country name: "classic rock" -> "Classic Rock". */
    public static String getDisplayTitle(String title) {
        if (title == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(title.length());
        boolean start = true;
        for (char c : title.toCharArray()) {
            sb.append(start ? Character.toUpperCase(c) : c);
            start = Character.isWhitespace(c) || c == '-' || c == '/';
        }
        return sb.toString();
    }

    /** Preference "load_icons": whether station lists show station icons. */
    public static boolean shouldLoadIcons(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("load_icons", true);
    }

    /** Preference "round_artwork": whether player artwork is drawn with rounded corners. */
    public static boolean shouldRoundArtwork(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("round_artwork", true);
    }

    /** A copy scaled to the given width, keeping the aspect ratio; null on failure. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() <= 0) {
            return null;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        try {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (Exception e) {
            return null;
        }
    }

    /** True when recordings can be written; otherwise asks for the permission and returns false. */
    public static boolean checkStoragePermission(Fragment fragment, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }
}
