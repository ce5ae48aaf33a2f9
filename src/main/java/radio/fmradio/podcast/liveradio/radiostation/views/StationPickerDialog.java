package radio.fmradio.podcast.liveradio.radiostation.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.FavouritesManager;
import radio.fmradio.podcast.liveradio.radiostation.HistoryManager;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.playback.PlaybackManager;
import radio.fmradio.podcast.liveradio.radiostation.playback.RecordingItem;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;

/**
 * A bottom dialog with three tabs: recent stations, favourite stations and recordings. Picking the
 * current station only makes sure it plays; picking a recording opens it in an audio player.
 */
public class StationPickerDialog {
    private static final int[] TABS = {R.string.player_recent, R.string.action_favorite, R.string.mine_recording_list};
    private final Activity activity;
    private final PlaybackManager playbackManager;
    private final FavouritesManager favouritesManager;
    private final HistoryManager historyManager;
    private final OnPickListener listener;
    private final Dialog dialog;
    private final ListView list;
    private final List<TextView> tabs = new ArrayList<>();

    public StationPickerDialog(Activity activity, PlaybackManager playbackManager, FavouritesManager favouritesManager,
                               HistoryManager historyManager, OnPickListener listener) {
        this.activity = activity;
        this.playbackManager = playbackManager;
        this.favouritesManager = favouritesManager;
        this.historyManager = historyManager;
        this.listener = listener;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabRow = new LinearLayout(activity);
        for (int i = 0; i < TABS.length; i++) {
            TextView tab = new TextView(activity);
            tab.setText(TABS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 32, 0, 32);
            final int index = i;
            tab.setOnClickListener(v -> showTab(index));
            tabRow.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
        }
        root.addView(tabRow);
        list = new ListView(activity);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels / 2));
        dialog = new Dialog(activity, R.style.BottomDialog);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        showTab(0);
    }

    private void showTab(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
        List<String> names = new ArrayList<>();
        if (index == 2) {
            List<RecordingItem> recordings = playbackManager.getRecordings();
            for (RecordingItem item : recordings) {
                names.add(item.name);
            }
            list.setOnItemClickListener((parent, view, position, id) -> openRecording(recordings.get(position)));
        } else {
            List<DataRadioStation> stations = (index == 0 ? historyManager : favouritesManager).getStations();
            for (DataRadioStation station : stations) {
                names.add(station.name);
            }
            list.setOnItemClickListener((parent, view, position, id) -> pick(stations.get(position)));
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
    }

    private void pick(DataRadioStation station) {
        dialog.dismiss();
        DataRadioStation current = PlaybackController.getCurrentStation();
        if (current != null && TextUtils.equals(current.uuid, station.uuid)) {
            listener.onStartPlayback();
        } else {
            listener.onStationPicked(station);
        }
    }

    private void openRecording(RecordingItem item) {
        dialog.dismiss();
        File file = new File(PlaybackManager.getRecordingDirectory(), item.name);
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // no app plays audio files
        }
    }

    public void show() {
        dialog.show();
    }

    public interface OnPickListener {
        void onStationPicked(DataRadioStation station);

        void onStartPlayback();
    }
}
