/*
 * Shows stations from a feed selected by the "from" extra, keeping only entries flagged inHistory,
 * newest first. onCreate builds the list and sets ready. It then calls applyTitle, which sets the
 * title and calls refresh. refresh goes to load, which takes the cached feed or downloads it in an
 * AsyncTask, stores the JSON in result and calls updateList to decode and display it. Tapping a
 * station plays it and opens RadioDetailActivity. The "more" action opens a bottom menu to play,
 * favourite, delete from history, share or send feedback.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;
import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.listener.Marker;
import radio.fmradio.podcast.liveradio.radiostation.service.PauseReason;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.station.FavoritesHelper;
import radio.fmradio.podcast.liveradio.radiostation.station.StationListAdapter2;
import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch;
import radio.fmradio.podcast.liveradio.radiostation.util.ConfirmDialog;
import radio.fmradio.podcast.liveradio.radiostation.util.FeedbackHelper;
import radio.fmradio.podcast.liveradio.radiostation.util.ShareHelper;
import radio.fmradio.podcast.liveradio.radiostation.views.ToastHelper;
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentLinearLayoutManager;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;

public class SortListActivity extends BaseMentActivity implements Marker {

    /**
     * Raw feed JSON from the cache or the last successful download; updateList decodes it through
     * getResult.
     */
    private String result;

    /**
     * Gates load so nothing runs before onCreate has found the views and adapter; it is set true
     * just before applyTitle.
     */
    private boolean ready = false;

    private Toolbar toolbar;

    private RecyclerView recordList;

    private TextView emptyMessage;

    private LinearLayout emptyView;
    private String source;
    /**
     * The pending download, if any. It is cancelled on each new load and in onDestroy; a cancelled
     * AsyncTask skips onPostExecute, so an outdated download cannot overwrite result.
     */
    private AsyncTask loadTask = null;
    /**
     * Feed key from the intent; it picks the toolbar title and is also the key for the cache and
     * the download.
     */
    private String from;
    private int regionMode = 2;
    private Handler handler = new Handler();

    /**
     * Filtered, reversed list given to the adapter; playStation may also share this same list
     * object as AppUtils.playlist.
     */
    ArrayList<DataRadioStation> stations = new ArrayList<>();

    /**
     * Four known keys each set a title and the empty-state text; any other value leaves both as
     * they are. refresh(false) then lets a cached feed be used if one exists.
     */
    private void applyTitle() {
        from = getIntent().getStringExtra("from");
        if (TextUtils.equals("popular", from)) {
            toolbar.setTitle(R.string.popular_radio);
            emptyMessage.setText(R.string.empty_desc_history);
        } else if (TextUtils.equals("music", from)) {
            toolbar.setTitle(R.string.explore_music);
            emptyMessage.setText(R.string.empty_desc_history);
        }  else if (TextUtils.equals("news", from)) {
            toolbar.setTitle(R.string.explore_news);
            emptyMessage.setText(R.string.empty_desc_history);
        }  else if (TextUtils.equals("sports", from)) {
            toolbar.setTitle(R.string.explore_sports);
            emptyMessage.setText(R.string.empty_desc_history);
        }
        refresh(false);
    }

    public static void launch(Activity launcher, String from) {
        Intent intent = new Intent(launcher, SortListActivity.class);
        intent.putExtra("from", from);
        launcher.startActivity(intent);
    }

    private void onPlayAction(Dialog dialog, DataRadioStation station, View view) {
        dialog.dismiss();
        playStation(station);
    }

    /**
     * Checks the favourites store by uuid first, so a station already starred only shows a toast
     * and is not added twice.
     */
    private void onFavoriteAction(Dialog dialog, DataRadioStation station, View view) {
        dialog.dismiss();
        App app = (App) getApplication();
        if (app.getFavoriteStore().containsStation(station.uuid)) {
            ToastHelper.makeText(app, app.getString(R.string.notify_starred), Toast.LENGTH_SHORT).show();
        } else {
            FavoritesHelper.addFavorite(SortListActivity.this, station);
        }
    }

    private void onDeleteAction(Dialog dialog, DataRadioStation station, View view) {
        dialog.dismiss();
        confirmDelete(station);
    }

    /**
     * Shares the station's stream URL together with a fixed store listing link.
     */
    private void onShareAction(Dialog dialog, DataRadioStation station, View view) {
        dialog.dismiss();
        String gpLink = "https://play.google.com/store/apps/details?id=radio.fmradio.podcast.liveradio.radiostation&referrer=utm_source%3Dplayer_share%26utm_content%3Dplayer_share";
        ShareHelper.shareStation(SortListActivity.this, gpLink, station.url);
    }

    /**
     * Feedback text is the station name and stream URL joined by a space.
     */
    private void onFeedbackAction(DataRadioStation station, Dialog dialog, View view) {
        FeedbackHelper.send(this, station.name + " " + station.url);
        dialog.dismiss();
    }

    /**
     * Every menu action dismisses the dialog before acting. The window is pinned to the bottom
     * edge at full screen width.
     */
    private void showStationMenu(DataRadioStation station) {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.history_menu, null);
        root.findViewById(R.id.play_action).setOnClickListener((view) -> this.onPlayAction(dialog, station, view));
        root.findViewById(R.id.play_favorite).setOnClickListener((view) -> this.onFavoriteAction(dialog, station, view));
        root.findViewById(R.id.delete_history).setOnClickListener((view) -> this.onDeleteAction(dialog, station, view));
        root.findViewById(R.id.play_share).setOnClickListener((view) -> this.onShareAction(dialog, station, view));
        root.findViewById(R.id.play_feedback).setOnClickListener((view) -> this.onFeedbackAction(station, dialog, view));
        root.findViewById(R.id.menu_cancel).setOnClickListener((view) -> {
            dialog.dismiss();
        });
        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        // Measuring with UNSPECIFIED specs gives the menu's natural height, so the window height
        // matches its content.
        root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layoutParams.height = root.getMeasuredHeight();

        layoutParams.alpha = 1.0f; // 设置透明度
        dialogWindow.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Returns early while finishing, so no dialog is built for a window that is going away.
     * Confirming deletes the entry; cancelling only dismisses.
     */
    private void confirmDelete(DataRadioStation recent) {
        if (isFinishing()) {
            return;
        }

        new ConfirmDialog.DialogBuilder(this)
                .message(R.string.alert_delete_history, null, null)
                .positive(R.string.action_delete, null, true, d -> deleteHistoryEntry(recent, d))
                .cancelable(true)
                .negative(R.string.action_cancel, null, MaterialDialog::dismiss)
                .build().buildDialog();

    }

    /**
     * If the station being deleted is the one playing (matched by URL), playback is paused first.
     * The entry is then removed from the history store, and the list is rebuilt from result.
     */
    private void deleteHistoryEntry(DataRadioStation recent, MaterialDialog dialog) {
        if (PlaybackController.isPlaying() && recent.url.equals(PlaybackController.getCurrentStation().url)) {
            PlaybackController.pause(PauseReason.USER);
        }

        App app = (App) getApplication();
        app.getStationStore().removeFromHistory(recent);
        ToastHelper.makeText(app, getString(R.string.notify_deleted_history), Toast.LENGTH_SHORT).show();
        updateList();
        return;
    }

    public void refresh(boolean throughSetting) {
        load(throughSetting, true);
    }

    /**
     * Cancels any earlier download, then takes one of three paths: a cache hit, a background
     * download, or a rebuild from the current result when no feed key is set.
     */
    public void load(boolean throughSetting, boolean refresh) {
        if (!ready) {
            return;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // Only a key with at least one printable character selects a feed.
        if (TextUtils.isGraphic(from)) {
            String cache = AppUtils.getCachedFeed(this, from);
            // A cached feed is used unless throughSetting is true, which forces a fresh download
            // even when a cache exists.
            if (cache != null && !throughSetting) {
                result = cache;
                onLoadReady();
                updateList();
            } else {
                loadTask = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        HashMap<String, String> feedParams = new HashMap<String, String>();
                        String result = AppUtils.downloadFeed(App.instance.getHttpClient(), SortListActivity.this, from, true, feedParams, false);
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        // onLoadReady runs whether or not the download worked. A null string keeps
                        // the previous result and calls onLoadError instead.
                        onLoadReady();
                        if (s != null) {
                            result = s;
                            updateList();
                        } else {
                            onLoadError();
                        }
                        super.onPostExecute(s);
                    }
                }.execute();
            }
        } else {
            updateList();
        }
    }

    /**
     * Empty hooks called after each load attempt; subclasses can override them.
     */
    protected void onLoadReady() {
        // Do nothing
    }

    protected void onLoadError() {
        // Do nothing
    }

    /**
     * Rebuilds stations from the current result each time, keeping only inHistory entries and
     * reversing them. For example, decoded A (history), B (not), C (history) gives [C, A]. The
     * empty view is shown only when no entries remain.
     */
    public void updateList() {
        stations.clear();
        List<DataRadioStation> stationList = DataRadioStation.decodeJson(getResult(), false);

        for(DataRadioStation s : stationList){
            if(s.inHistory){
                stations.add(s);
            }
        }

        StationListAdapter2 adapter = (StationListAdapter2) recordList.getAdapter();
        Collections.reverse(stations);

        adapter.setStations(null, stations);

        if(stations.size() < 1){
            emptyView.setVisibility(View.VISIBLE);
            if (TextUtils.equals("popular", source)) {
                emptyMessage.setText(R.string.empty_desc_history);
            }

       } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    protected String getResult() {
        return result;
    }


    /**
     * Logs the tap. It restarts playback only when nothing is playing or a different URL is
     * playing; tapping the current station just opens the detail screen.
     */
    void playStation(DataRadioStation station) {
        AdEventLogger.getInstance().logEventAndNewUser("s_connect_history");
        App app = (App) getApplication();
        if (!PlaybackController.isPlaying() || !station.url.equals(PlaybackController.getCurrentStation().url)) {
            PlaybackController.pause(PauseReason.USER);
            AppUtils.playStation(app, station, getSupportFragmentManager());
        }

        try {
            // With more than 30 stations, the playlist gets a copy of the first 29 (the subList
            // end index is excluded). Clearing that sub-list view also removes those 29 from
            // stations; for example, 45 leaves 16 until updateList refills it. With 30 or fewer,
            // the playlist is the stations object itself, so it changes whenever updateList
            // refills it.
            if (stations.size() > 30) {
                List<DataRadioStation> subList = stations.subList(0, 29);
                ArrayList<DataRadioStation> data = new ArrayList<>(subList);
                subList.clear();
                AppUtils.playlist = data;
            } else {
                AppUtils.playlist = stations;
            }


        } catch (Exception e) {

        }

        // Rebuilds the list from result before opening the detail screen.
        updateList();
        Intent i = new Intent(this, RadioDetailActivity.class);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, so the layout is inflated with it.
        setTheme(ThemeUtils.getThemeResId(this));
        setContentView(R.layout.hislist_activity);

        AppUtils.setupToolbar(this, R.id.toolbar, false, false);

        emptyView = (LinearLayout) findViewById(R.id.empty_view);

        emptyMessage = findViewById(R.id.empty_message);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        StationListAdapter2 stationListAdapter = new StationListAdapter2(SortListActivity.this, R.layout.list_item_station_usa, StationSearch.ListStyle.LOCAL, false, true);
        // Only taps and "more" are handled: a tap plays the station and "more" opens the station
        // menu. The dismiss, move and drag callbacks do nothing.
        stationListAdapter.setActionListener(new StationListAdapter2.StationActionListener() {
            @Override
            public void onStationDismissed(DataRadioStation station) {

            }

            @Override
            public void onStationMoved(int fromPosition, int toPosition) {

            }

            @Override
            public void onStationClicked(DataRadioStation station, int position) {
                playStation(station);
            }

            @Override
            public void onDragStart() {

            }

            @Override
            public void onShowMore(View view, DataRadioStation station) {
                showStationMenu(station);
                return;
            }
        });
        WrapContentLinearLayoutManager llm = new WrapContentLinearLayoutManager(this, 1, false) {
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is always allowed for the history list.
                return true;
            }
        };
        recordList = (RecyclerView) findViewById(R.id.record_list);
        recordList.setAdapter(stationListAdapter);
        recordList.setLayoutManager(llm);


        // A stored country code of "us" (any case) sets regionMode to 0; any other code, or none,
        // keeps the default 2.
        String countryCode = PreferenceManager.getDefaultSharedPreferences(App.instance).getString("country_code", "");
        if (!TextUtils.isEmpty(countryCode)) {
            if ("us".equalsIgnoreCase(countryCode)) {
                regionMode = 0;
            }
        }

        // Must come before applyTitle, because applyTitle's refresh goes to load, which returns at
        // once while ready is false.
        ready = true;
        applyTitle();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the download so its result is not delivered to a destroyed activity. Clearing
        // the adapter detaches it from the RecyclerView.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        recordList.setAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
