/*
 * Shows the alarms held by the app's alarm manager in a RecyclerView, with an empty-state view and
 * pull-to-refresh. onCreateView builds the adapter and wires its listeners, and onResume, refresh
 * and deletion route through updateEmptyState, which reloads the adapter and toggles the empty
 * view by the repository's alarm count. Selection changes in the adapter are passed to a host
 * OnSelectionChangedListener as the all-checked flag plus the selected count. isAllChecked,
 * getSelectedCount, setAllSelected and deleteSelected use the adapter unguarded, so they need
 * onCreateView to have run first.
 */
package radio.fmradio.podcast.liveradio.radiostation.alarm;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.list.AlarmAdapter;
import radio.fmradio.podcast.liveradio.radiostation.views.WrapContentLinearLayoutManager;

public class AlarmListFragment extends Fragment implements TimePickerDialog.OnTimeSetListener{
    private AlarmManager alarmRepository;
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    private AlarmAdapter alarmAdapter;
    private SwipeRefreshLayout refreshLayout;
    private OnSelectionChangedListener listener;
    private int position = 0;
    /**
     * onTimeSet reads this alarm's id, so it must be non-null by the time the time picker reports
     * a choice.
     */
    AlarmData selectedAlarm = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the hosting activity's application object to be App.
        alarmRepository = ((App) getActivity().getApplication()).getAlarmManager();
        View view = inflater.inflate(R.layout.layout_alarms, container, false);
        alarmAdapter = new AlarmAdapter(getActivity(), alarmRepository);

        emptyLayout = view.findViewById(R.id.empty_layout);

        recyclerView = view.findViewById(R.id.listViewAlarms);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Anonymous subclass that reports vertical scrolling as always possible.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(alarmAdapter);
        recyclerView.setClickable(true);
        // An empty list also enables pull-to-refresh; a first child with a negative top means the
        // list is scrolled down, which disables it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                super.onScrolled(scrolledView, dx, dy);
                // Pull-to-refresh only while the list is at its top
                refreshLayout.setEnabled(recyclerView.getChildCount() == 0 || recyclerView.getChildAt(0).getTop() >= 0);
            }
        });
        refreshLayout.setColorSchemeColors(
            ContextCompat.getColor(getActivity(), R.color.colorAccent));
        // A pull only reloads local alarm data; updateEmptyState also stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateEmptyState();
            }
        });

        alarmAdapter.setSelectionListener(new AlarmAdapter.AlarmSelectionListener() {
            @Override
            public void onSelectionChanged() {
                // Reapplies the adapter's own all-checked result to it, then reports that flag and
                // the selected count to the host listener, if one is set.
                if (alarmAdapter != null) {
                    alarmAdapter.setAllChecked(alarmAdapter.isAllChecked());
                    if (listener != null){
                        listener.onChanged(alarmAdapter.isAllChecked(), alarmAdapter.getSelectedCount());
                    }
                }
            }

            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onChanged(alarmAdapter.isAllChecked(), alarmAdapter.getSelectedCount());
                }
            }
        });

        // This later lookup replaces the empty_layout one above, so updateEmptyState shows and
        // hides the empty_view view.
        emptyLayout = view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateEmptyState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reloads the adapter, then shows the empty view only when the repository holds no alarms (0
     * alarms gives VISIBLE, 3 gives GONE). The spinner is cleared on every call so a pull always
     * finishes.
     */
    private void updateEmptyState(){
        alarmAdapter.reloadAlarms();
        if (alarmRepository.getAlarms().size() < 1) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * Safe to call before onCreateView; the adapter then reloads twice, once here and once inside
     * updateEmptyState.
     */
    public void reloadAlarms() {
        if (alarmAdapter != null) {
            alarmAdapter.reloadAlarms();
            updateEmptyState();
        }
    }

    public boolean isAllChecked(){
        return alarmAdapter.isAllChecked();
    }

    public AlarmManager getAlarmRepository() {
        return alarmRepository;
    }

    public int getSelectedCount(){
        return alarmAdapter.getSelectedCount();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        alarmRepository.changeTime(selectedAlarm.id, hourOfDay, minute);
        view.invalidate();
    }

    /**
     * Returns the selected count after a reload, or 99999 when onCreateView has not yet created
     * the adapter.
     */
    public int refreshAndGetCount(){
        if (alarmAdapter != null){
            alarmAdapter.reloadAlarms();
            return alarmAdapter.getSelectedCount();
        }
        return 99999;
    }

    /**
     * Unlike the adapter callbacks, this calls the listener without a null check, so setListener
     * must have been called first.
     */
    public void setAllSelected(boolean value){
        alarmAdapter.setAllChecked(value);
        listener.onChanged(alarmAdapter.isAllChecked(), alarmAdapter.getSelectedCount());
    }

    /** Deletes the selected alarms (AlarmManager cancels their schedules) and reloads the list. */
    public void deleteSelected() {
        alarmAdapter.deleteSelected();
        // Refreshing the empty state here shows the empty view once the last alarm is deleted.
        updateEmptyState();
    }

    public void setListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * selected carries the adapter's all-checked flag and len its count of selected alarms.
     */
    public interface OnSelectionChangedListener{
        void onChanged(boolean selected, int len);
    }
}
