package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Observable;
import java.util.Observer;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.playback.PlaybackManager;
import radio.fmradio.podcast.liveradio.radiostation.playback.RecordingListAdapter;
import radio.fmradio.podcast.liveradio.radiostation.views.ToastHelper;
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentLinearLayoutManager;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;

public class RecordHisListActivity extends BaseMentActivity
        implements RecordingListAdapter.RecordingListListener, View.OnClickListener {
    private Observer recordObserver;
    private RecyclerView recordList;
    private RecordingListAdapter recordAdapter;
    private PlaybackManager recordStore;
    private  LinearLayout emptyLayout;
    private Toolbar toolbar;
    private MenuItem deleteMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getThemeResId(this));
        setContentView(R.layout.recording_activity);
        AppUtils.setupToolbar(RecordHisListActivity.this, R.id.toolbar, false, false);
        recordStore = ((App) getApplication()).getPlaybackManager();

        // The lambda is kept in a field so that the same instance added in onResume can be removed
        // in onDestroy.
        recordObserver = (observable, data) -> onRecordsChanged(observable, data);
        // init toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //自定义Toolbar返回点击事件
        toolbar.setNavigationOnClickListener(this);

        recordList = (RecyclerView) findViewById(R.id.record_list);
        emptyLayout  = (LinearLayout) findViewById(R.id.empty_layout);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recordAdapter = new RecordingListAdapter(this, this, recordStore);
        // Fills the adapter and the empty view before the adapter is attached. The empty layout
        // shows when there are no recordings.
        refreshList();
        recordAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // one record added while recordings opened -> scroll to top
                recordList.scrollToPosition(0);
            }
        });
        recordList.setAdapter(recordAdapter);
            recordList.setLayoutManager(layoutManager);
        AdEventLogger.getInstance().logEventAndNewUser("recordinglist_show");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_recordings, menu);
        deleteMenuItem = menu.findItem(R.id.action_delete);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recordStore.getObservable().deleteObserver(recordObserver);
        recordAdapter.releasePlayers();
    }

    private void onRecordsChanged(Observable observable, Object o) {
        refreshList();
    }

    private void refreshList() {
        recordAdapter.setRecordings(recordStore.getRecordings());
        if(recordStore.getRecordings().size() < 1){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public void updateSelectionTitle(Boolean selectionMode, int selectionSize) {
        if (selectionMode){
            deleteMenuItem.setVisible(true);
            toolbar.setTitle(App.instance.getString(R.string.selected_title_count, selectionSize));
        }else{
            deleteMenuItem.setVisible(true);
            toolbar.setTitle(R.string.mine_recording_list);
        }
    }
    public void notifySelection(boolean selection, int selectedCount) {
        updateSelectionTitle(selection, selectedCount);
    }

    @Override
    public void onSelectionChanged(boolean selection, int selectedCount) {
        notifySelection(selection, selectedCount);
    }

    @Override
    public void onDataChanged() {
        refreshList();
    }

    @Override
    public void onClick(View v) {
        // Navigation first leaves selection mode. Only a press outside selection mode closes the
        // screen.
        if (recordAdapter.isSelectionMode()) {
            recordAdapter.setSelectionMode(false);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                // The first press enters selection mode. A press with items selected deletes them.
                // A press with none selected keeps the mode, and the title is then synced to the
                // adapter's state.
                if (!recordAdapter.isSelectionMode()) {
                    // delete button in normal mode -> enter delete mode
                    recordAdapter.setSelectionMode(true);
                } else if (recordAdapter.getSelectedCount() != 0) {
                    // selection made -> delete selected
                    AdEventLogger.getInstance().logEventAndNewUser("recordinglist_delete");
                    ToastHelper.makeText(this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                    recordAdapter.deleteSelected();
                }
                notifySelection(recordAdapter.isSelectionMode(), recordAdapter.getSelectedCount());
                return (true);

            case R.id.action_select_all:
                recordAdapter.toggleSelectAll();
                int selectedCount = recordAdapter.getSelectedCount();
                if (selectedCount!=99999) {
                    toolbar.setTitle(App.instance.getString(R.string.selected_title_count, selectedCount));
                }
                return (true);


            default:
                return (super.onOptionsItemSelected(item));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The title is only reset outside selection mode, so a selected-count title survives a
        // resume.
        if (!recordAdapter.isSelectionMode()) {
            toolbar.setTitle(R.string.mine_recording_list);
        }
        recordStore.getObservable().addObserver(recordObserver);
    }

}
