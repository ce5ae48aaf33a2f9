/*
 * Fetches JSON for the fragment's url argument, taking it from the feed cache when present and
 * downloading it otherwise, and reports progress through overridable hooks. onCreate records
 * creation, reads the url and calls reload, which calls load without force. Subclasses read the
 * result through getStationJson inside onDataLoaded. onLoadStarted comes before it on both paths,
 * and onLoadFailed takes its place when the download returns null.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;

public class StationUrlFragment extends Fragment {
  private String url;
  /**
   * load returns immediately until onCreate sets this.
   */
  private boolean created = false;
  private AsyncTask<Void, ?, ?> loadTask = null;
  private String stationJson;

  protected void onLoadStarted(){

  }

  protected void onLoadFailed(){

  }



  public void reload(boolean force){
    this.load(force, true);
  }

  public void load(final boolean force, boolean useCache){
    if(!created){
      return;
    }
    // Only one download runs at a time. A newer load cancels the older one so its result is
    // dropped.
    if(loadTask !=null){
      loadTask.cancel(true);
      loadTask = null;
    }

    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
    boolean hideBroken = !prefs.getBoolean("show_broken", false);

    if(TextUtils.isGraphic(url)){
      String cachedJson = AppUtils.getCachedFeed(getActivity(), url);

      // Example: with a cached entry and force=false, the hooks run synchronously. force=true, or
      // no cache entry, starts the download.
      if ( (null != cachedJson) && !force) {
        stationJson = cachedJson;
        onLoadStarted();
        onDataLoaded();

      }
      else {
        final OkHttpClient client = App.instance.getHttpClient();
        loadTask =  new AsyncTask<Void, Void, String>() {
          @Override
          protected String doInBackground(Void... v) {
            HashMap<String, String> headers = new HashMap<>();

            return AppUtils.downloadFeed(client, getActivity(), url,force, headers,false);
          }

          @Override
          protected void onPostExecute(String json) {
            // On this path onLoadStarted fires only after the download has finished, right before
            // the result hook.
            onLoadStarted();
            if (json != null) {
              stationJson = json;
              onDataLoaded();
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
      // A url with no printable character skips fetching and calls onDataLoaded with stationJson
      // unchanged.
      onDataLoaded();
    }
  }

  protected void onDataLoaded(){

  }

  protected String getStationJson(){
    return stationJson;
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
    this.created = true;

    if(this.url == null){
      // The fragment must be created with arguments, or this line throws.
      this.url = getArguments().getString("url");
    }
    this.reload(false);
  }

  @Override
  public void onDestroy(){
    // A cancelled task never reaches onPostExecute, so no hook runs after destruction.
    if(this.loadTask != null){
      this.loadTask.cancel(true);
    }
    super.onDestroy();
  }
}
