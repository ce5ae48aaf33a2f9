/*
 * Lists recordings stored as files in the recording directory and plays them inside the list.
 * Binding a row prepares its file on primaryPlayer only to read the duration and file size, while
 * secondaryPlayer does the actual playback. playingPosition and isPlaying decide which row is
 * expanded with a seek bar and which icon it shows. A Handler polls secondaryPlayer each second to
 * move that bar. In selection mode rows toggle indexes in selectedPositions for bulk deletion.
 * Deletes remove the file and the repository entry and then call listener.onDataChanged so the
 * owner can push a fresh list through setRecordings. releasePlayers should be called when the host
 * is done.
 */
package radio.fmradio.podcast.liveradio.radiostation.playback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.dialog.MessageDialogBuilder;
import radio.fmradio.podcast.liveradio.radiostation.dialog.OnDialogButtonClickListener;
import radio.fmradio.podcast.liveradio.radiostation.dialog.base.BaseDialog;
import radio.fmradio.podcast.liveradio.radiostation.service.PauseReason;
import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;
import radio.fmradio.podcast.liveradio.radiostation.util.DeviceUtils;
import radio.fmradio.podcast.liveradio.radiostation.util.TimeFormatter;
import radio.fmradio.podcast.liveradio.radiostation.views.RecordListPopup;

import com.almefen.commom.util.DateFormatter;

public class RecordingListAdapter extends RecyclerView.Adapter<RecordingListAdapter.RecordingViewHolder> implements
        AudioPlayer.CompletionListener {
    /**
     * Index of the expanded row; -1 means no row has been opened yet.
     */
    private int playingPosition = -1;
    /**
     * Adapter-side play state, set by click handlers and cleared by completion, by pausing and
     * when polling reaches the end.
     */
    private boolean isPlaying = false;
    private Context context;
    /**
     * Only used to prepare files and read their durations during binding; this class never starts
     * it.
     */
    private AudioPlayer primaryPlayer;
    /**
     * Plays the chosen recording; releasePlayers sets it to null, which is why every use checks
     * for null.
     */
    private AudioPlayer secondaryPlayer;
    private List<RecordingItem> recordings;
    private boolean selectionMode = false;
    /**
     * Holds adapter positions, not items, with duplicates kept out by contains checks.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    private RecordingListListener listener;
    private PlaybackManager repository;
    /**
     * Scratch list that deleteSelected fills and clears within one call.
     */
    private ArrayList<RecordingItem> toDelete = new ArrayList<>();
    /**
     * Created with no Looper argument, so it posts to the thread that builds the adapter; that
     * thread must have a Looper.
     */
    private Handler handler = new Handler();
    /**
     * At most one polling task is kept pending, since startProgressUpdates removes the old one
     * before posting a new one.
     */
    private Runnable progressRunnable;

    /**
     * Both players report completion back to this adapter's onCompletion2.
     */
    public RecordingListAdapter(Context context, RecordingListListener listener, PlaybackManager recordingRepository) {
        this.context = context;
        primaryPlayer = new AudioPlayer(context,this);
        secondaryPlayer = new AudioPlayer(context,this);
        this.listener = listener;
        repository = recordingRepository;
    }

    @Override
    public int getItemCount() {
        // Before the first setRecordings the list is null and the view shows no rows.
        return recordings != null ? recordings.size() : 0;
    }

    /**
     * newRecordings must be non-null, because its size is read before any null check.
     */
    public void setRecordings(List<RecordingItem> newRecordings) {
        // Skip the refresh when the new list holds the same items
        boolean sameItems;
        // A missing old list or a different length counts as a change without comparing items.
        if (recordings == null || newRecordings.size() != recordings.size()) {
            sameItems = false;
        } else {
            sameItems = true;
            int i = 0;
            // Compares items pairwise with equals; RecordingItem does not override equals, so this
            // is an identity check. Passing the same objects again skips the refresh, while new
            // objects with the same names trigger it.
            while (true) {
                if (i < newRecordings.size()) {
                    if (!newRecordings.get(i).equals(recordings.get(i))) {
                        sameItems = false;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
        }
        // Only a real change replaces the list and rebinds. selectedPositions and playingPosition
        // are left as they are and now index into the new list.
        if (!sameItems) {
            recordings = newRecordings;
            notifyDataSetChanged();
        }
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    @Override
    public void onCompletion2() {
        isPlaying = false;
        notifyDataSetChanged();
    }

    @Override
    public RecordingViewHolder onCreateViewHolder(ViewGroup v, int position) {
        LayoutInflater inflater = LayoutInflater.from(v.getContext());
        View view = inflater.inflate(R.layout.list_item_recording, v, false);
        RecordingViewHolder holder = new RecordingViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecordingViewHolder holder, int position) {
        long duration = 0;
        RecordingItem recording = recordings.get(position);
        // Each recording's file is its name under the recording directory; the same path rule is
        // used for share, delete and playback.
        String filePath = PlaybackManager.getRecordingDirectory() + "/" + recording.name;
        File file = new File(filePath);
        file.lastModified();
        // getUriForFile throws if no provider with this authority covers the path, and the try
        // block below does not catch that.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        if (primaryPlayer != null) {
            try {
                // uriType 0 with no file name turns off the external-player fallback. Each bind
                // runs a blocking prepare on this row's file just to learn its length.
                primaryPlayer.playSource(uri,0,null);
                duration = primaryPlayer.getDuration();
                // Shows the formatted duration and the file size, with formatFileSize giving text
                // such as "1.2 MB".
                holder.timeView.setText(TimeFormatter.format(duration) + " | " + Formatter.formatFileSize(App.instance, file.length()));
                holder.audioTimeView.setText(TimeFormatter.format(duration));
                holder.createTimeView.setText(DateFormatter.formatTime(file.lastModified()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.titleView.setText(recording.name);
        // Effectively final copy for the listeners below. If preparation failed, it holds the
        // duration cached from the player's last successful prepare, or 0.
        long finalDuration = duration;
        holder.root.setOnClickListener((view) -> {
            onPlayTap(recording, view);
        });
        holder.rewindButton.setOnClickListener((view) -> {
            rewind(holder, view);
        });
        holder.fastForwardButton.setOnClickListener((view) -> {
            fastForward(finalDuration, holder, view);
        });
        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Maps the bar's 0–100 progress to milliseconds; for example, a 200000 ms
                    // recording at progress 25 seeks to 50000 ms.
                    int seekToTime = (int) (finalDuration * progress / 100.0f);
                    holder.playTimeView.setText(TimeFormatter.format(seekToTime));
                    // Pauses, seeks and restarts, so a user drag always resumes playback even if
                    // it was paused.
                    if (secondaryPlayer != null) {
                        secondaryPlayer.pause();
                        secondaryPlayer.seekTo(seekToTime);
                        secondaryPlayer.start();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Only the expanded row shows the play or pause icon and the seek controls.
        if (playingPosition == position) {
            holder.playIcon.setVisibility(View.VISIBLE);
            if (isPlaying) {
                holder.playIcon.setImageResource(R.drawable.ic_baseline_pause_24);
                // Polling starts 300 ms after binding, and each rebind restarts it on the new
                // holder because startProgressUpdates cancels the previous task.
                holder.playIcon.postDelayed(() -> {
                    updateProgress(holder, finalDuration);
                }, 300);
            } else {
                holder.playIcon.setImageResource(R.drawable.ic_baseline_play_24);
            }
            holder.collapseView.setVisibility(View.VISIBLE);
        } else {
            // Recycled holders may carry another row's progress, so collapsed rows reset the bar
            // and time to zero.
            holder.playIcon.setVisibility(View.GONE);
            holder.collapseView.setVisibility(View.GONE);
            holder.playTimeView.setText("00:00");
            holder.seekBar.setProgress(0);
        }
        // Checked state comes from the position list, not from the reused view.
        holder.checkBox.setChecked(selectedPositions.contains(position));
        holder.mainView.setOnClickListener((view) -> {
            onRowClick(holder, position, recording, view);
        });
        holder.playIcon.setOnClickListener((view) -> {
            onPlayButtonClick(position, holder, recording, view);
        });
        holder.mainView.setOnLongClickListener((view) -> {
            // Returning false leaves the long press unconsumed.
            return false;
        });
        holder.moreButton.setOnClickListener((view) -> {
            onMoreClick(holder, recording, position, view);
        });
        // In selection mode the checkbox takes the place of the overflow button.
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateProgress(RecordingViewHolder holder,long duration) {
        startProgressUpdates(holder.seekBar,holder.playTimeView,duration);
    }

    /**
     * In selection mode a tap pauses playback and toggles the row's selection, then reports the
     * new count. Otherwise, tapping a new row starts it after 200 ms, and tapping the open row
     * only resumes it if paused, never pausing it.
     */
    private void onRowClick(RecordingViewHolder holder, int position, RecordingItem recording, View view) {
        if (selectionMode) {
            if (secondaryPlayer != null && secondaryPlayer.isPlaying()) {
                secondaryPlayer.pause();
                holder.playIcon.setImageResource(R.drawable.ic_baseline_play_24);
                isPlaying = false;
            }
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
            setSelected(position, holder.checkBox.isChecked());
            if (listener != null) {
                listener.onSelectionChanged(selectionMode, getSelectedCount());
            }
            // The rebind happens on a later layout pass, so it already sees playingPosition
            // assigned below.
            notifyDataSetChanged();
        } else {
            if (playingPosition != position) {
                holder.mainView.postDelayed(() -> {
                    onRowPlay(recording);
                }, 200);
                // Set at once, before the delayed start runs, so the rebind shows the pause icon
                // right away.
                isPlaying = true;
            } else {
                if (secondaryPlayer != null && !secondaryPlayer.isPlaying()) {
                    secondaryPlayer.start();
                    holder.playIcon.setImageResource(R.drawable.ic_baseline_pause_24);
                    isPlaying = true;
                }
            }
            notifyDataSetChanged();
            playingPosition = position;

        }
    }

    private void onRowPlay(RecordingItem recording) {
        startPlayback(recording);
    }

    /**
     * Unlike a row tap, this button also pauses: on the open row it toggles between pause and
     * resume, and on another row it starts that recording after 200 ms.
     */
    private void onPlayButtonClick(int position, RecordingViewHolder holder, RecordingItem recording, View view) {
        if (playingPosition != position) {
            holder.mainView.postDelayed(() -> {
                onPlayButtonPlay(recording);
            }, 200);
            isPlaying = true;
        } else {
            if (secondaryPlayer != null && secondaryPlayer.isPlaying()) {
                secondaryPlayer.pause();
                holder.playIcon.setImageResource(R.drawable.ic_baseline_play_24);
                isPlaying = false;
            } else if (secondaryPlayer != null) {
                secondaryPlayer.start();
                holder.playIcon.setImageResource(R.drawable.ic_baseline_pause_24);
                isPlaying = true;
            }
        }
        notifyDataSetChanged();
        playingPosition = position;
    }

    private void onPlayButtonPlay(RecordingItem recording) {
        startPlayback(recording);
    }

    private void onMoreClick(RecordingViewHolder holder, RecordingItem recording, int position, View view) {
        showPopupMenu(holder.moreButton, recording, position);
    }

    /**
     * Any exception while building or showing the menu is swallowed and no menu appears. The menu
     * is half the screen wide, shifted 62 dp right and 20 px up from the anchor.
     */
    private void showPopupMenu(View view, RecordingItem item, int pos) {
        try {
            PopupWindow popupMenu = new RecordListPopup(context, new RecordListPopup.RecordListActions() {
                @Override
                public void onShare() {
                    String filePath = PlaybackManager.getRecordingDirectory() + "/" + item.name;
                    File file = new File(filePath);
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    // Shares the file through ACTION_SEND with a read grant on its content URI,
                    // wrapped in a chooser.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_action)));
                    AdEventLogger.getInstance().logEventAndNewUser("recordinglist_share");
                }

                @Override
                public void delete() {
                    confirmDelete(item);
                    AdEventLogger.getInstance().logEventAndNewUser("recordinglist_delete");
                }

                @Override
                public void play() {
                    // Unlike the root tap, this also marks the row as open and playing so it
                    // expands with a pause icon.
                    startPlayback(item);
                    playingPosition = pos;
                    isPlaying = true;
                    notifyDataSetChanged();
                }
            });
            popupMenu.setWidth(DeviceUtils.getScreenWidth(context.getApplicationContext()) / 2);
            popupMenu.showAsDropDown(view, DeviceUtils.dpToPx(62), -20);

        } catch (Exception ignored) {

        }
    }

    /**
     * With a null context nothing is shown and the item is kept.
     */
    private void confirmDelete(RecordingItem item) {
        if (context == null) {
            return;
        }
        new MessageDialogBuilder(context).setMessage(R.string.alert_delete_recordings)
                .setConfirmText(R.string.alert_select_mpd_server_remove).setCancelText(R.string.action_cancel)
                .setOnDialogButtonClickListener(new OnDialogButtonClickListener() {

                    @Override
                    public void onCancel(BaseDialog dialogInterface) {
                    }

                    @Override
                    public void onConfirm(BaseDialog dialogInterface) {
                        // Runs only on confirm: it deletes the file if present, drops the item
                        // from the repository and asks the owner to reload. The list itself is not
                        // changed here; it changes when setRecordings receives new data.
                        String filePath = PlaybackManager.getRecordingDirectory() + "/" + item.name;
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        repository.remove(item);
                        listener.onDataChanged();
                    }
                }).show();
    }

    /**
     * Outside selection mode this changes nothing except a rebind.
     */
    private void setSelected(int position, boolean selected) {
        if (selectionMode) {
            if (selected) {
                if (!selectedPositions.contains(position)) {
                    selectedPositions.add(position);
                }
            } else if (selectedPositions.contains(position)) {
                // The Integer cast picks remove(Object), so position 3 removes the value 3 rather
                // than the element at index 3.
                selectedPositions.remove((Integer) position);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Starts playback without changing playingPosition or isPlaying, so the row does not expand by
     * itself.
     */
    private void onPlayTap(RecordingItem recording, View view) {
        startPlayback(recording);
    }

    /**
     * Turning the mode on or off always clears the selection; setting the current mode again does
     * nothing.
     */
    public void setSelectionMode(boolean z) {
        if (selectionMode == z) {
            return;
        }
        selectedPositions.clear();
        selectionMode = z;
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Selects every row unless all are already selected, in which case it clears them. With 5 rows
     * and 2 selected, all 5 become selected; with 5 of 5, none remain. Outside selection mode it
     * does nothing.
     */
    public void toggleSelectAll() {
        if (selectionMode) {
            if (selectedPositions.size() != getItemCount()) {
                for (int i = 0; i < getItemCount(); i++) {
                    if (!selectedPositions.contains(i)) {
                        selectedPositions.add(i);
                    }
                }
            } else {
                selectedPositions.clear();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * It does not check selectionMode; every stored position must still be valid in the current
     * list.
     */
    public void deleteSelected() {
        for (int i = 0; i < selectedPositions.size(); i++) {
            // Items are collected before any removal, so positions are read against the list as it
            // was when rows were selected.
            toDelete.add(recordings.get(selectedPositions.get(i)));
        }
        for (int i = 0; i < toDelete.size(); i++) {
            String filePath = PlaybackManager.getRecordingDirectory() + "/" + toDelete.get(i).name;
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            repository.remove(toDelete.get(i));
        }
        toDelete.clear();
        selectedPositions.clear();
        // The view is refreshed only through the owner's reload after onDataChanged.
        listener.onDataChanged();
    }

    /**
     * Replaces any pending polling task with one that reads secondaryPlayer's position every 1000
     * ms. It stops reposting once the position reaches the duration or the player is gone.
     */
    private void startProgressUpdates(SeekBar progressBar, TextView currentTimeText,long duration) {
        handler.removeCallbacks(progressRunnable);
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (secondaryPlayer != null) {
                    long currentTime = secondaryPlayer.getPosition();
                    // Update SeekBar and current time text view
                    if(currentTime>=duration){
                        progressBar.setProgress(0);
                        currentTimeText.setText("00:00");
                        isPlaying = false;
                    }else {
                        // Percent played: 30000 ms into a 120000 ms recording gives 25.
                        int pg = (int)(currentTime *100*1.0f/duration);
                        progressBar.setProgress(pg);
                        currentTimeText.setText(TimeFormatter.format(currentTime));
                        handler.postDelayed(this, 1000);
                    }
                }
            }
        };

        handler.post(progressRunnable);
    }

    /**
     * Logs the play event, asks PlaybackController to pause with reason USER, then stops, reloads
     * and starts secondaryPlayer on this file. uriType 1 and the path turn on the external-player
     * fallback if preparation fails.
     */
    void startPlayback(RecordingItem item) {
        AdEventLogger.getInstance().logEventAndNewUser("recordinglist_play");
        String filePath = PlaybackManager.getRecordingDirectory() + "/" + item.name;
        File file = new File(filePath);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        PlaybackController.pause(PauseReason.USER);
        if (secondaryPlayer != null) {
            secondaryPlayer.stop();
            secondaryPlayer.playSource(uri,1,filePath);
            secondaryPlayer.start();
        }
    }

    /**
     * Jumps back 15000 ms, clamped at 0: 40000 becomes 25000, and 10000 becomes 0. Playback
     * resumes afterwards even if it was paused.
     */
    private void rewind(RecordingViewHolder holder, View view) {
        if (secondaryPlayer != null) {
            secondaryPlayer.pause();
            int pos = (int) (secondaryPlayer.getPosition() - 15000);
            if(pos<0){
                pos=0;
            }
            holder.playTimeView.setText(TimeFormatter.format(pos));
            secondaryPlayer.seekTo(pos);
            secondaryPlayer.start();
        }
    }

    /**
     * Jumps ahead 15000 ms, clamped to the row's duration: at 50000 ms in a 60000 ms recording it
     * seeks to 60000.
     */
    private void fastForward(long mDuration,RecordingViewHolder holder, View view) {
        if (secondaryPlayer != null) {
            secondaryPlayer.pause();
            int pos = (int) (secondaryPlayer.getPosition() + 15000);
            if(pos>mDuration){
                pos= (int) mDuration;
            }
            holder.playTimeView.setText(TimeFormatter.format(pos));
            secondaryPlayer.seekTo(pos);
            secondaryPlayer.start();
        }
    }

    /**
     * Stops and releases both players and cancels pending polling. secondaryPlayer is set to null
     * so later handlers skip it through their null checks.
     */
    public void releasePlayers() {
        if (primaryPlayer != null) {
            primaryPlayer.stop();
            primaryPlayer.release();
        }
        if (secondaryPlayer != null) {
            secondaryPlayer.stop();
            secondaryPlayer.release();
            secondaryPlayer = null;
        }
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * onSelectionChanged fires from row taps in selection mode, and onDataChanged fires after any
     * delete so the owner can reload the list.
     */
    public interface RecordingListListener {
        void onSelectionChanged(boolean selectionMode, int selectedCount);
        void onDataChanged();
    }

    static class RecordingViewHolder extends RecyclerView.ViewHolder {
        final ViewGroup root;
        final TextView titleView;
        final TextView timeView;
        final CheckBox checkBox;
        final RelativeLayout mainView;
        final ImageView iconView;
        final ImageView moreButton;
        final ImageView fastForwardButton;
        final ImageView rewindButton;
        final ImageView playIcon;
        final SeekBar seekBar;
        final TextView audioTimeView;
        final TextView playTimeView;
        final LinearLayout collapseView;
        final TextView createTimeView;

        private RecordingViewHolder(View view) {
            super(view);
            // The row layout's root must be a ViewGroup, or this cast throws.
            root = (ViewGroup) view;
            titleView = (TextView) view.findViewById(R.id.textViewTitle);
            createTimeView = (TextView) view.findViewById(R.id.tvCreateTime);
            timeView = (TextView) view.findViewById(R.id.textViewTime);
            mainView = (RelativeLayout) view.findViewById(R.id.main_view);
            iconView = (ImageView) view.findViewById(R.id.iconview);
            rewindButton = (ImageView) view.findViewById(R.id.ic_rewind);
            fastForwardButton = (ImageView) view.findViewById(R.id.ic_fastforward);
            moreButton = (ImageView) view.findViewById(R.id.more);
            playTimeView = (TextView) view.findViewById(R.id.play_time);
            audioTimeView = (TextView) view.findViewById(R.id.audio_time);
            seekBar = (SeekBar) view.findViewById(R.id.seekbar);
            playIcon = (ImageView) view.findViewById(R.id.iconview_foreground);
            collapseView = (LinearLayout) view.findViewById(R.id.collpasview);
            checkBox = (CheckBox) view.findViewById(R.id.checkboxRecording);
        }
    }
}
