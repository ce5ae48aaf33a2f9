/*
 * Filters a station list and hands the result to a FilterCallback on the main thread. Each search
 * call first drops the pending or running search, then posts the work after the DelayProvider's
 * delay. When the work runs, it reads the callback's source list. An empty query gives back a copy
 * of that list, a LOCAL list keeps stations whose name contains the query in any case, and a
 * GLOBAL list downloads matches from the station directory in the background.
 */
package radio.fmradio.podcast.liveradio.radiostation.station;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;

import radio.fmradio.podcast.liveradio.radiostation.util.SearchFilter;

/**
 * Filters a station list. LOCAL lists are filtered by name in memory; GLOBAL lists search the
 * station directory by the search style, an empty query gives back the source list.
 */
public class StationSearch {

    public enum ListStyle {
        LOCAL, GLOBAL
    }

    public enum SearchStyle {
        ByName("byname"), ByTagExact("bytagexact"), ByCountryCodeExact("bycountrycodeexact"),
        ByLanguageExact("bylanguageexact"), ByState("bystate");

        /**
         * The path segment placed after json/stations/ in the directory request.
         */
        final String path;

        SearchStyle(String path) {
            this.path = path;
        }
    }

    public enum FilterStatus {
        SUCCESS, ERROR
    }

    public interface FilterCallback {
        List<DataRadioStation> getSourceStations();

        void onFiltered(FilterStatus status, List<DataRadioStation> stations);
    }

    private final Context context;
    private final ListStyle listStyle;
    private final FilterCallback callback;
    /**
     * Runs delayed searches on the UI thread, where onPostExecute also runs, so pending, task and
     * the callback are used from one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read when the search runs, not when it is posted, so a style set during the delay applies to
     * the pending search.
     */
    private SearchStyle searchStyle = SearchStyle.ByName;
    private SearchFilter.DelayProvider delayProvider;
    private Runnable pending;
    private AsyncTask<Void, Void, String> task;

    public StationSearch(Context context, ListStyle listStyle, FilterCallback callback) {
        // searchRemote casts this context to App for its HTTP client, so the application object
        // must be App.
        this.context = context.getApplicationContext();
        this.listStyle = listStyle;
        this.callback = callback;
    }

    public void setDelayProvider(SearchFilter.DelayProvider delayProvider) {
        this.delayProvider = delayProvider;
    }

    public void setSearchStyle(SearchStyle searchStyle) {
        this.searchStyle = searchStyle;
    }

    /** Runs the search after the delay provider's delay; a newer search replaces a pending one. */
    public void search(String query) {
        // Only the latest query runs: typing "ja" then "jaz" within the delay runs "jaz" alone.
        reset();
        final String q = query == null ? "" : query.trim();
        pending = () -> run(q);
        // With no provider the search is still posted, with zero delay, and never runs inside this
        // call.
        long delay = delayProvider != null ? delayProvider.getDelay(q) : 0L;
        handler.postDelayed(pending, delay);
    }

    /** Drops a pending or running search. */
    public void reset() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        if (task != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an outdated
            // remote result never reaches the callback.
            task.cancel(true);
            task = null;
        }
    }

    private void run(String query) {
        pending = null;
        List<DataRadioStation> source = callback.getSourceStations();
        if (source == null) {
            source = new ArrayList<>();
        }
        // A copy is returned for both list styles, so the caller may change it without touching
        // the source.
        if (TextUtils.isEmpty(query)) {
            callback.onFiltered(FilterStatus.SUCCESS, new ArrayList<>(source));
        } else if (listStyle == ListStyle.LOCAL) {
            // Locale.ROOT keeps case folding independent of the device language; "  Jazz " is
            // trimmed to "Jazz", lowered to "jazz" and matches "Smooth JAZZ FM".
            String lower = query.toLowerCase(Locale.ROOT);
            List<DataRadioStation> found = new ArrayList<>();
            for (DataRadioStation s : source) {
                if (s.name != null && s.name.toLowerCase(Locale.ROOT).contains(lower)) {
                    found.add(s);
                }
            }
            callback.onFiltered(FilterStatus.SUCCESS, found);
        } else {
            searchRemote(query);
        }
    }

    private void searchRemote(String query) {
        // ByTagExact with "rock & roll" requests json/stations/bytagexact/rock%20%26%20roll.
        final String path = "json/stations/" + searchStyle.path + "/" + Uri.encode(query);
        final OkHttpClient client = ((App) context).getHttpClient();
        task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return AppUtils.downloadFeed(client, context, path, false, null, true);
            }

            @Override
            protected void onPostExecute(String result) {
                task = null;
                // A null download is reported as ERROR with an empty list; otherwise decodeJson
                // skips broken entries and gives an empty list for text that is no array.
                if (result == null) {
                    callback.onFiltered(FilterStatus.ERROR, new ArrayList<>());
                } else {
                    callback.onFiltered(FilterStatus.SUCCESS, DataRadioStation.decodeJson(result, false));
                }
            }
        };
        task.execute();
    }
}
