/*
 * Searches radio stations by a name tag passed in the launching intent and shows the matches in a
 * list. onCreate builds the toolbar, views and adapter, binds the playback controller, and starts
 * a forced search when the tag is non-empty. searchStationsByName uses a cached response unless
 * the search is forced or nothing is cached; otherwise it downloads the response on an AsyncTask.
 * Either way the JSON is stored in stationJson. updateStationList decodes it, drops non-working
 * stations unless show_broken is set, and passes the result to the adapter. Tapping a station
 * pauses playback, plays that station through AppUtils and opens the detail screen.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.service.PauseReason;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.station.StationListAdapter2;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch;
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentLinearLayoutManager;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.BaseMentActivity;
import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioDetailActivity;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;

public class BlurSearchActivity extends BaseMentActivity implements View.OnClickListener {
  private Toolbar toolbar;

  public SharedPreferences preferences;
  private RecyclerView recyclerView;
  private LottieAnimationView lottieView;
  private LinearLayout connectView;
  private LinearLayout emptyView;
  private String stationJson;
  private String getStationJson() {
    return stationJson;
  }
  /**
   * At most one search runs at a time. A new search or onDestroy cancels the current one.
   */
  private AsyncTask<Void, ?, ?> loadTask = null;

  /**
   * Search tag read from the intent. onResume also uses it for the toolbar title.
   */
  private String tag="";

  private void listenForConnectingAnimation() {
    // The connecting animation starts from the composition-loaded callback rather than
    // immediately.
    lottieView.addLottieOnCompositionLoadedListener(this::playConnectingAnimation);

  }

  private void setupRecyclerView() {
    StationListAdapter2 adapter = new StationListAdapter2(
            this,
            R.layout.list_item_station, StationSearch.ListStyle.GLOBAL,
            false,
            false);
    // Only taps do anything in this list. The more, drag, dismiss and move callbacks are left
    // empty.
    adapter.setActionListener(new StationListAdapter2.StationActionListener() {
      @Override
      public void onStationClicked(DataRadioStation station, int position) {
        PlaybackController.pause(PauseReason.USER);
        BlurSearchActivity.this.onStationClicked(station,position);
      }

      @Override
      public void onShowMore(View v, DataRadioStation station) {

      }

      @Override
      public void onDragStart() {

      }

      @Override
      public void onStationDismissed(DataRadioStation station) {

      }

      @Override
      public void onStationMoved(int fromPosition, int toPosition) {

      }
    });

    WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false) {
      @Override
      public boolean canScrollVertically() {
        return true;
      }
    };

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
  }

  private void playConnectingAnimation(LottieComposition composition) {
    lottieView.playAnimation();
  }

  @SuppressLint("StaticFieldLeak")
  public void searchStationsByName(boolean force, String name_tag) {
    // Cancelling the previous task means its onPostExecute never runs, so an older response cannot
    // overwrite stationJson after a newer search.
    if(loadTask != null){
      loadTask.cancel(true);
      loadTask = null;
    }
    // A tag with no printable character starts no search and leaves every view as it is.
    if (TextUtils.isGraphic(name_tag)) {
      connectView.setVisibility(View.VISIBLE);
      String cachedJson = AppUtils.getCachedFeed(this, name_tag);
      // Example: with a cached response and force=false, the network is skipped. onCreate always
      // passes force=true, so the first search always downloads.
      if ((null == cachedJson) || force) {
        OkHttpClient client = ((App)getApplication()).getHttpClient();

        // doInBackground runs off the main thread. onPostExecute runs on the main thread, which is
        // why it can change view visibility.
        loadTask = new AsyncTask<Void, Void, String>() {
          @Override
          protected String doInBackground(Void... v) {
            HashMap<String, String> headers = new HashMap<>();

            // This runs on a background thread. The tag is encoded and appended to the relative path.
            return AppUtils.downloadFeed(client, BlurSearchActivity.this,
                    "json/stations/byname/" + Uri.encode(name_tag), force, headers, false);
          }

          @Override
          protected void onPostExecute(String json) {
            if (json != null) {
              stationJson = json;
              String BBB = "DownloadUrl result: " + stationJson + "  "+ !TextUtils.isEmpty(stationJson);

              // A response of 100 characters or fewer is treated as having no stations. For
              // example, "[]" shows the empty view, and only longer text reaches the list.
              if (!TextUtils.isEmpty(stationJson) && stationJson.length() > 100) {
                connectView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                updateStationList();
              }
              else {
                connectView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
              }
            }
            else{
              // A null download result, meaning no response was obtained, also shows the empty
              // view.
              connectView.setVisibility(View.GONE);
              emptyView.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(json);
          }
        };
        loadTask.execute();
      } else {
        // The cached path applies the same length check synchronously and starts no task.
        stationJson = cachedJson;
        connectView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(stationJson)  && stationJson.length() > 100) {
          connectView.setVisibility(View.GONE);
          recyclerView.setVisibility(View.VISIBLE);
          updateStationList();
        }
        else {
          emptyView.setVisibility(View.VISIBLE);
        }

      }

    }
  }

  protected void updateStationList() {
    if (preferences == null) {
      preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }
    // hideBroken is true unless the show_broken preference is set. In that case only stations
    // whose working flag is true are kept.
    boolean hideBroken = !preferences.getBoolean("show_broken", false);
    // Decodes whatever response the most recent search stored.
    List<DataRadioStation> recordsBuffer = DataRadioStation.decodeJson(getStationJson(), false);
    ArrayList<DataRadioStation> records = new ArrayList<>();
    for (DataRadioStation record : recordsBuffer) {
      if (!hideBroken || record.working) {
        records.add(record);
      }
    }
    // This is the adapter installed by setupRecyclerView. If no adapter is set, the list is not
    // updated.
    StationListAdapter2 adapter = (StationListAdapter2) recyclerView.getAdapter();
    if (adapter != null) {
      adapter.setStations(null, records);
    }
  }


  /**
   * Pauses current playback, plays the tapped station and then opens the detail screen. The list
   * position is not used.
   */
  void onStationClicked(DataRadioStation station, int position) {
    App app = (App) getApplication();
    PlaybackController.pause(PauseReason.USER);
    AppUtils.playStation(app, station, getSupportFragmentManager());
    Intent intent = new Intent(this, RadioDetailActivity.class);
    startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    // Only the toolbar navigation button registers this listener, so a click closes the screen.
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (preferences == null) {
      preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }
    // The theme is applied after super.onCreate but before setContentView, so the inflated layout
    // uses it.
    setTheme(ThemeUtils.getThemeResId(this));
    setContentView(R.layout.flur_search_activity);

    toolbar = (Toolbar)this.findViewById(R.id.toolbar_detail);
    ImmersionBar.with(this).titleBar(R.id.toolbar_detail)
        .statusBarColor(R.color.colorPrimary)
        .navigationBarColor(R.color.colorPrimary)
        .init();

    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(this);

    recyclerView = findViewById(R.id.remotesearch);
    lottieView = findViewById(R.id.connecting_image);
    connectView = findViewById(R.id.connectview);
    emptyView = findViewById(R.id.empty_view);
    setupRecyclerView();
    // Paired with unbind in onDestroy.
    PlaybackController.bind(this);

    if (getIntent() != null) {
      tag = getIntent().getStringExtra("tag");
      String BBB = "blur tags: "+ tag;
      // Without a tag, no search is made, no animation starts and the list stays empty.
      if (!TextUtils.isEmpty(tag)) {
        listenForConnectingAnimation();

        searchStationsByName(true, tag);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels an in-flight download so its onPostExecute does not touch the views of the destroyed
    // activity.
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }
    PlaybackController.unbind(this);
  }



  @Override
  protected void onResume() {
    super.onResume();

    // The title is set again on every resume from the intent tag. The tag "0s" is shown with the
    // explore_decades string instead; all other tags go through AppUtils.getDisplayTitle.
    if (toolbar != null && !TextUtils.isEmpty(tag)) {
      String strTag = tag;
      if (strTag.equals("0s")) {
        strTag = getResources().getString(R.string.explore_decades);
      }
      if (toolbar != null) {
        toolbar.setTitle(AppUtils.getDisplayTitle(strTag));
      }
    }
  }

}
