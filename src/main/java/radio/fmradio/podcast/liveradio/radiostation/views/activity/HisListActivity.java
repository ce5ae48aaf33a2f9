/*
 * Lists the app's playback history from the shared station store in a RecyclerView and lets the
 * user play, favourite, delete, share or report a station. refreshList pushes the store's stations
 * list into a StationListAdapter2 and toggles an empty-state view; onCreate, onResume,
 * deleteFromHistory and playStation call it. A tap copies the history into AppUtils.playlist,
 * plays the station and opens RadioDetailActivity. The adapter's more button opens a bottom dialog
 * whose actions close it. Deletion goes through a confirmation dialog and pauses playback when the
 * deleted station is the one playing.
 */
package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;
import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.HistoryManager;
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
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentLinearLayoutManager;
import radio.fmradio.podcast.liveradio.radiostation.views.ToastHelper;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;

public class HisListActivity extends BaseMentActivity implements Marker
{

    private RecyclerView historyList;
    private Toolbar toolbar;
    private HistoryManager history;
    private LinearLayout emptyView;
    private TextView emptyMessage;
    private int displayMode = 2;
    private Handler handler = new Handler();

    private void onPlayAction(Dialog dialog, final DataRadioStation station, View item)
    {
        dialog.dismiss();
        playStation(station);
    }

    /**
     * Favourites are checked by uuid; a station already stored only gets the already-starred
     * toast, so this menu never adds it twice.
     */
    private void onFavoriteAction(Dialog dialog, final DataRadioStation station, View view)
    {
        dialog.dismiss();
        final App app = (App) getApplication();
        if (app.getFavoriteStore().containsStation(station.uuid)) {
            ToastHelper.makeText(app, app.getString(R.string.notify_starred), Toast.LENGTH_SHORT).show();
        } else {
            FavoritesHelper.addFavorite(this, station);
        }
    }

    private void onDeleteAction(Dialog dialog, final DataRadioStation station, View view)
    {
        dialog.dismiss();
        confirmDelete(station);
    }

    private void onShareAction(Dialog dialog, final DataRadioStation station, View view)
    {
        dialog.dismiss();
        ShareHelper.shareStation(this, "https://play.google.com/store/apps/details?id=radio.fmradio.podcast.liveradio.radiostation&referrer=utm_source%3Dplayer_share%26utm_content%3Dplayer_share", station.name);
    }

    /**
     * Sends the station's name and stream URL, joined by a space, as the feedback text, and
     * dismisses the menu only after that call; the other actions dismiss first.
     */
    private void onFeedbackAction(final DataRadioStation station, Dialog dialog, View v)
    {
        FeedbackHelper.send(this, station.name + " " + station.url);
        dialog.dismiss();
    }

    /**
     * The station is matched to the current one by name, not uuid, and because && short-circuits,
     * getCurrentStation is read only while something is playing.
     */
    private void deleteFromHistory(DataRadioStation station, MaterialDialog dialog)
    {
        if (PlaybackController.isPlaying() && station.name.equals(PlaybackController.getCurrentStation().name)) {
            PlaybackController.pause(PauseReason.USER);
        }
        final App app = (App) getApplication();
        // Removal is followed by refreshList so the rows and empty view match the store at once.
        app.getStationStore().removeFromHistory(station);
        ToastHelper.makeText(app, getString(R.string.notify_deleted_history), Toast.LENGTH_SHORT).show();
        refreshList();
    }

    /**
     * Builds a new bottom-anchored menu dialog on each call; every listener captures this dialog
     * and station, and the cancel row only dismisses.
     */
    private void showStationMenu(final DataRadioStation station)
    {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.history_menu, null);

        layout.findViewById(R.id.play_action).setOnClickListener(v -> {
            onPlayAction(dialog, station, v);
        });

        layout.findViewById(R.id.play_favorite).setOnClickListener((View v) -> {
            onFavoriteAction(dialog, station, v);
        });

        layout.findViewById(R.id.delete_history).setOnClickListener((View v) -> {
            onDeleteAction(dialog, station, v);
        });

        layout.findViewById(R.id.play_share).setOnClickListener((View v) -> {
            onShareAction(dialog, station, v);
        });

        layout.findViewById(R.id.play_feedback).setOnClickListener((View v) -> {
            onFeedbackAction(station, dialog, v);
        });

        layout.findViewById(R.id.menu_cancel).setOnClickListener((View v) -> dialog.dismiss());
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // The width matches the full display width. measure(0, 0) passes UNSPECIFIED specs, so the
        // height becomes the layout's natural content height.
        params.width = getResources().getDisplayMetrics().widthPixels;
        layout.measure(0, 0);
        params.height = layout.getMeasuredHeight();
        params.alpha = 1f;
        window.setAttributes(params);
        dialog.show();
    }

    private void confirmDelete(final DataRadioStation station)
    {

        // Skip if the activity is closing
        if (isFinishing()) {
            return;
        }
        // Only the positive button deletes; the negative button, and outside taps since the dialog
        // is cancelable, just close it.
        new ConfirmDialog.DialogBuilder(this)
                .message(R.string.alert_delete_history, null, null)
                .positive(R.string.action_delete, null, true, (MaterialDialog dialog) -> {
                    deleteFromHistory(station, dialog);
                })
                .cancelable(true)
                .negative(R.string.action_cancel, null, (MaterialDialog dialog) -> {
                    dialog.dismiss();
                }).build()
                .buildDialog();
    }

    /**
     * The adapter receives the store's stations list itself rather than a copy, with null as its
     * first argument. The empty view appears only when the history has no entries.
     */
    public void refreshList()
    {

        final StationListAdapter2 adapter = (StationListAdapter2) this.historyList.getAdapter();

        // Load and display
        final List<DataRadioStation> stations = history.stations;
        adapter.setStations(null, stations);
        if (history.stations.size() < 1) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.emptyMessage.setText(R.string.empty_desc_history);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the history-connect event, rebuilds AppUtils.playlist, starts playback when needed,
     * refreshes the list and then opens RadioDetailActivity in every case, even when the tapped
     * station is already playing.
     */
    void playStation(DataRadioStation station)
    {

        AdEventLogger.getInstance().logEventAndNewUser("s_connect_history");
        final App app = (App) getApplication();
        try {
            // newStations is a copy of the first 29 entries, so clear() leaves the history whole.
            // With more than 30 stations, the playlist gets the first 29. With 30 or fewer, the
            // playlist gets a copy of it. An exception leaves the playlist unchanged.
            if (history.stations.size() > 30) {
                List<DataRadioStation> newStations = new ArrayList<>(history.stations.subList(0, 29));
                ArrayList<DataRadioStation> arrayList = new ArrayList(newStations);
                newStations.clear();
                AppUtils.playlist = arrayList;
            } else {
                AppUtils.playlist = new ArrayList<>(history.stations);
            }
        } catch (Exception e) {

        }

        // Play station; this moves it to the history's head, so the playlist is copied first
        if (!PlaybackController.isPlaying() || !station.name.equals(PlaybackController.getCurrentStation().name)) {
            // Reached when nothing is playing or another station, compared by name, is current; a
            // tapped station that is already playing is not restarted. Pausing first stops the
            // current stream before the new one starts.
            PlaybackController.pause(PauseReason.USER);
            AppUtils.playStation(app, station, getSupportFragmentManager());
        }

        // Redraws after playback.
        refreshList();
        // view station
        startActivity(new Intent(this, RadioDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getThemeResId(this));
        setContentView(R.layout.hislist_activity);
        AppUtils.setupToolbar(this, R.id.toolbar, false, false);

        // Get station list
        history = ((App) getApplication()).getStationStore();

        // Create list adapter
        final StationListAdapter2 adapter = new StationListAdapter2(this, R.layout.list_item_station_search, StationSearch.ListStyle.LOCAL, true, false);

        // Only clicks and the more button act; the dismiss, move and drag callbacks are empty, so
        // swipe and reorder gestures leave the history unchanged.
        adapter.setActionListener(new StationListAdapter2.StationActionListener()
        {

            @Override
            public void onStationDismissed(DataRadioStation station)
            {
            }

            @Override
            public void onStationMoved(int from, int to)
            {
            }

            @Override
            public void onStationClicked(DataRadioStation station, int section)
            {
                playStation(station);
            }

            @Override
            public void onDragStart()
            {
            }

            @Override
            public void onShowMore(View button, DataRadioStation station)
            {
                showStationMenu(station);
            }

        });

        // Create layout
        emptyView = (LinearLayout) HisListActivity.this.findViewById(R.id.empty_view);
        emptyMessage = (TextView) HisListActivity.this.findViewById(R.id.empty_message);

        // Lookup toolbar
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // The toolbar's navigation icon just finishes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Create linear layout with automatic wrap_content height
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        {
            // Vertical scrolling is reported as always allowed, whatever the parent class would
            // answer.
            @Override
            public boolean canScrollVertically()
            {
                return true;
            }
        };
        historyList = (RecyclerView) HisListActivity.this.findViewById(R.id.record_list);
        historyList.setAdapter(adapter);
        historyList.setLayoutManager(layoutManager);
        SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(App.instance);
        String code = prefs.getString("country_code", "");
        // The code is compared case-insensitively, so "US" and "us" both set displayMode to 0; an
        // empty or other code keeps 2.
        if (!TextUtils.isEmpty(code) && "us".equalsIgnoreCase(code)) {
            displayMode = 0;
        }
        // The first fill runs after the adapter is attached, since refreshList reads the adapter
        // back from the RecyclerView and would fail on a null one.
        refreshList();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clearing the adapter detaches it from the RecyclerView while the activity is destroyed.
        historyList.setAdapter(null);
    }

    @Override
    public void onResume()
    {

        super.onResume();

        // Update empty status
        if (this.history.stations.size() < 1) {
            // In the empty case the adapter is not refreshed here; only the empty view and its
            // message are set.
            HisListActivity.this.emptyView.setVisibility(View.VISIBLE);
            HisListActivity.this.emptyMessage.setText(R.string.empty_desc_history);
        } else {
            // On first open, onCreate and onResume both call refreshList; each shows the store's
            // own order (newest first).
            refreshList();
            HisListActivity.this.emptyView.setVisibility(View.GONE);
        }

    }

}
