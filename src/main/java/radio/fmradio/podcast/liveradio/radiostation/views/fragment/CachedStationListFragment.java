/*
 * Loads a station-list JSON for the fragment's url argument, choosing between a cached country
 * feed, a network download and bundled asset files, and hands the result to subclass hooks.
 * onCreate reads the url and calls reload, which calls load. load may also start a background
 * refresh when DataUpdateUtils reports stale data. If the cache is not used, a background task
 * downloads the country feed or falls back to loadStationData. onPostExecute then stores the JSON
 * in stationData and calls onDataReady and onDataLoaded, or onLoadFailed when the result is null.
 * The static loaded flag is shared by all instances.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import f.a.ads.AdLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.OkHttpClient;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.StationFilterLists;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.views.DataUpdateUtils;

public class CachedStationListFragment extends Fragment {
  private String url;
  /**
   * Until onCreate sets this, load only marks loaded and returns.
   */
  private boolean isCreated = false;
  private AsyncTask<Void, Void, String> loadTask = null;
  private AsyncTask<Void, Void, String> refreshTask = null;

  /**
   * Static, so it reflects whichever instance touched it last. It stays false while a download is
   * pending.
   */
  public static boolean loaded = false;
  private String stationData;

  /**
   * Runs on the load task's background thread. Countries with bundled assets never reach the
   * network; other countries download from url and fall back to a language-group asset.
   */
  private String loadStationData(String countryCode, final OkHttpClient client, final boolean force, HashMap<String, String> headers){
    String content ="";
    String defaultFile = "default_stations_en.json";

    // Countries with a bundled station list are served from the app's assets
    if (!TextUtils.isEmpty(countryCode) &&  StationFilterLists.BROADCAST_COUNTRY_CODES.contains(countryCode)) {
      try {
        // Example: a listed code "AB" reads stations_ab.json. If that cannot be opened,
        // default_stations_en.json is read instead, and if that also fails the content is empty.
        String assetFile = "stations_"+ countryCode.toLowerCase() +".json";
        try (InputStream inputStream = App.instance.getAssets().open(assetFile)) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[4096];

        while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
          buffer.write(data, 0, nRead);
        }
        // Without a charset, the bytes are decoded with the platform default, which is UTF-8 on
        // Android.
        content = new String(buffer.toByteArray());
        }
      } catch (Exception e) {
        try {
          try (InputStream inputStream = App.instance.getAssets().open(defaultFile)) {
          ByteArrayOutputStream buffer = new ByteArrayOutputStream();

          int nRead;
          byte[] data = new byte[4096];

          while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
          }
          content = new String(buffer.toByteArray());
          }
        } catch (Exception ex) {
          content = "";
        }
      }

      // The asset text is written to the feed cache under url even when it is empty.
      AppUtils.saveCachedFeed(App.instance, url, content);

      return content;
    }

    content = AppUtils.downloadFeed(client, getActivity(),
            url, force, headers, true);

    // An empty or null download falls back to a bundled list chosen by the country's language
    // group. English is used when the code is in none of the groups.
    if (TextUtils.isEmpty(content)) {
      try {
        String stationFile = defaultFile;
        if (StationFilterLists.FRANCOPHONE_COUNTRY_CODES.contains(countryCode)) {
          stationFile = "default_stations_fr.json";
        } else if (StationFilterLists.LATIN_AMERICA_COUNTRY_CODES.contains(countryCode)) {
          stationFile = "default_stations_es.json";
        } else if (StationFilterLists.ARAB_COUNTRY_CODES.contains(countryCode)) {
          stationFile = "default_stations_ar.json";
        } else if (StationFilterLists.PORTUGUESE_COUNTRY_CODES.contains(countryCode)) {
          stationFile = "default_stations_pt.json";
        } else if (StationFilterLists.DUTCH_COUNTRY_CODES.contains(countryCode)) {
          stationFile = "default_stations_nl.json";
        }
        try (InputStream inputStream = App.instance.getAssets().open(stationFile)) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[4096];

        while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
          buffer.write(data, 0, nRead);
        }
        content = new String(buffer.toByteArray());
        }

        try {
          // The analytics call has its own catch, so a logging failure cannot throw away content
          // that was already read.
          AdEventLogger.getInstance().logEventAndNewUser("auto_fill_list");

        } catch (Exception e) {};

      } catch (Exception e) {
      }
    }
    return content;
  }


  protected void onLoadFailed(){
  }

  protected void onDataReady(){

  }

  /**
   * Called from onCreate with force=false. Callers that want fresh data pass true.
   */
  public void reload(boolean force){
    this.load(force, true);
  }

  public void load(final boolean force, boolean finalProcessDataAfterLoaded){
    // Reset first, so the load counts as pending until one of the paths below sets the flag again.
    loaded = false;
    if(!isCreated){
      loaded=true;
      return;
    }
    // The older load task is cancelled so its result cannot replace stationData. The refresh task
    // is cancelled before a new one may start.
    if(loadTask !=null){
      loadTask.cancel(true);
      loadTask = null;
    }
    if(refreshTask != null) {
      refreshTask.cancel(true);
      refreshTask = null;
    }

    if(TextUtils.isGraphic(url)){

      final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.instance);

      // The refresh runs only when database updates are enabled and the data is not fresh. Its
      // result is ignored here; it only runs AppUtils.refreshFeed alongside the load below.
      if(DataUpdateUtils.isDbUpdateOpen() && !DataUpdateUtils.isDataFresh()) {
        refreshTask = new AsyncTask<Void, Void, String>() {
          @Override
          protected String doInBackground(Void... v) {
            OkHttpClient client = App.instance.getHttpClient();
            return AppUtils.refreshFeed(client, getActivity(),
                    url);
          }

          @Override
          protected void onPostExecute(String stationsJson) {
            super.onPostExecute(stationsJson);
          }
        };
        refreshTask.execute();
      }

      String prefCountryCode = "";
      if(null != prefs){
        prefCountryCode = prefs.getString("country_code","");
      }
      // The text returned here becomes stationData directly when the cached path is taken.
      String relativeUrl = AppUtils.getCachedCountryFeed(getActivity(), url, prefCountryCode);
      AdLog.logVerboseTag("FragmentNewBase", "relativeUrl: "+ url);
      AdLog.logVerboseTag("FragmentNewBase", "DownloadUrl getCache File after: "+ relativeUrl);
      // Example: non-empty cached text with reload(false) calls onDataReady and onDataLoaded
      // synchronously. force=true always starts the download task.
      if ( !TextUtils.isEmpty(relativeUrl) && !force &&
                      (!TextUtils.isEmpty(relativeUrl) || TextUtils.isEmpty(prefCountryCode) || !StationFilterLists.BROADCAST_COUNTRY_CODES.contains(prefCountryCode))) {
        stationData = relativeUrl;
        loaded = true;
        onDataReady();
        onDataLoaded();

      }
      else {

        AdEventLogger.getInstance().logEventAndNewUser("request_radio_list_start");
        final OkHttpClient client = App.instance.getHttpClient();
        loadTask =  new AsyncTask<Void, Void, String>() {
          @Override
          protected String doInBackground(Void... v) {

            HashMap<String, String> headers = new HashMap<>();
            // The country is read again on the worker thread and upper-cased, so "ab" and "AB"
            // match the lists alike.
            String intendedCountry = "";
            if(null!= prefs){
              intendedCountry = prefs.getString("country_code","");
            }

            intendedCountry = intendedCountry.toUpperCase();
            // When the stored country data needs an update, the country feed is downloaded.
            // Otherwise loadStationData picks bundled assets or the url download.
            if (DataUpdateUtils.needsDbUpdate(intendedCountry)) {

              String content = AppUtils.downloadCountryFeed(client, getActivity(),
                      url, intendedCountry);

              // An empty country download falls back to the language-group asset, using the same
              // mapping as loadStationData.
              if (TextUtils.isEmpty(content)) {
                try {
                  String stationFile = "default_stations_en.json";
                  if (StationFilterLists.FRANCOPHONE_COUNTRY_CODES.contains(intendedCountry)) {
                    stationFile = "default_stations_fr.json";
                  } else if (StationFilterLists.LATIN_AMERICA_COUNTRY_CODES.contains(intendedCountry)) {
                    stationFile = "default_stations_es.json";
                  } else if (StationFilterLists.ARAB_COUNTRY_CODES.contains(intendedCountry)) {
                    stationFile =  "default_stations_ar.json";
                  } else if (StationFilterLists.PORTUGUESE_COUNTRY_CODES.contains(intendedCountry)) {
                    stationFile =  "default_stations_pt.json";
                  } else if (StationFilterLists.DUTCH_COUNTRY_CODES.contains(intendedCountry)) {
                    stationFile =  "default_stations_nl.json";
                  }
                  try (InputStream inputStream = App.instance.getAssets().open(stationFile)) {
                  ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                  int nRead;
                  byte[] data = new byte[4096];

                  while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                    buffer.write(data, 0, nRead);
                  }
                  content = new String(buffer.toByteArray());
                  }
                  try {
                    AdEventLogger.getInstance().logEventAndNewUser("auto_fill_list");

                  } catch (Exception e) {};

                } catch (Exception e) {
                }
              }
              else {
                // A response containing the text "Error" is discarded, and the country is loaded
                // through loadStationData instead.
                if (content.contains("Error")) {
                  content = loadStationData(intendedCountry,client,force, headers);

                } else {
                  // Only a successful country download records the station version and fills the
                  // feed cache.
                  DataUpdateUtils.saveStationVersion(intendedCountry);

                  AppUtils.saveCachedFeed(App.instance, url, content);
                }
              }
              return content;
            }
            else {

              return loadStationData(intendedCountry,client,force, headers);
            }

          }

          @Override
          protected void onPostExecute(String json) {
            // onDataReady is called before the null check, so it runs on both success and failure.
            onDataReady();
            // Only null counts as failure. An empty string still marks the load done and reaches
            // onDataLoaded.
            if (json != null) {
              AdLog.logVerboseTag("FragmentNewBase", "Download relativeUrl OK:"+ url);
              loaded = true;
              stationData = json;
              onDataLoaded();
              AdEventLogger.getInstance().logEventAndNewUser("request_radio_list_OK");

            } else {
              onLoadFailed();
            }
            super.onPostExecute(json);
          }
        };
        loadTask.execute();
      }
    }
    else {
      // Without a printable url there is nothing to fetch. Subclasses get onDataLoaded with
      // stationData unchanged.
      loaded = true;
      onDataLoaded();
    }
  }

  protected void onDataLoaded(){

  }

  /**
   * Last JSON delivered by either load path. It is null until one has run.
   */
  protected String getStationData(){
    return stationData;
  }

  protected boolean hasUrl(){
    return !TextUtils.isEmpty(this.url);
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.isCreated = true;

    if(this.url == null){
      // The fragment must be created with arguments; getArguments returns null otherwise and this
      // line throws.
      this.url = getArguments().getString("url");
    }
    this.reload(false);
  }

  @Override
  public void onDestroy(){
    // Cancelling the tasks keeps their onPostExecute from running against a destroyed fragment.
    if(this.loadTask != null){
      this.loadTask.cancel(true);
    }
    if(this.refreshTask != null){
      this.refreshTask.cancel(true);
    }
    super.onDestroy();
  }
}
