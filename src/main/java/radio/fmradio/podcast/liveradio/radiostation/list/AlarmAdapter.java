/*
 * Binds the alarms held by AlarmManager to RecyclerView rows, each showing a station, a time, the
 * repeat days and an enable switch. A long press on any row toggles a selection mode in which the
 * switches hide and check boxes appear. While that mode is on, taps add or remove the row's
 * position in selectedPositions, and deleteSelected maps those positions to alarm ids and removes
 * the alarms through the manager. The alarm list is re-read from the manager in reloadAlarms and
 * on every bind. Selection is stored as row positions, not ids, so a stored position refers to
 * whichever alarm currently sits at that index.
 */
package radio.fmradio.podcast.liveradio.radiostation.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;
import radio.fmradio.podcast.liveradio.radiostation.alarm.AlarmData;
import radio.fmradio.podcast.liveradio.radiostation.alarm.AlarmManager;
import radio.fmradio.podcast.liveradio.radiostation.j1.AdEventLogger;
import radio.fmradio.podcast.liveradio.radiostation.views.AlarmWeekendView;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> {

    /**
     * True while rows show check boxes instead of switches; it is flipped by a long press or set
     * by setSelectionMode.
     */
    private boolean selectionMode = false;
    /**
     * Adapter positions of the checked rows, held without duplicates and used as indexes into
     * alarms.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Scratch list of alarm ids, filled and emptied within a single deleteSelected call.
     */
    private ArrayList<Integer> deletePositions = new ArrayList<>();
    private AlarmSelectionListener selectionListener;
    /**
     * Starts empty, so getItemCount returns 0 until the list is loaded.
     */
    private List<AlarmData> alarms = new ArrayList<>();
    private Context context;
    private AlarmManager alarmManager;

    public AlarmAdapter(Context context, AlarmManager alarmManager) {
        this.context = context;
        this.alarmManager = alarmManager;
    }

    /**
     * Outside selection mode the selection is left untouched. Either way the whole list is
     * redrawn, even when nothing changed.
     */
    private void setItemChecked(int pos, boolean isChecked) {
        if (selectionMode) {
            if (isChecked) {
                if (!selectedPositions.contains(pos)) {
                    selectedPositions.add(pos);
                }
            } else {
                if (selectedPositions.contains(pos)) {
                    // Integer.valueOf makes this call remove(Object), not remove(int index). For
                    // example, with the selection [3, 0], unchecking 0 removes the value 0 and
                    // leaves [3], whereas remove(0) would drop 3.
                    selectedPositions.remove(Integer.valueOf(pos));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void reloadAlarms() {
        // Replaces the list with the manager's current alarms; selectedPositions is left
        // unchanged.
        alarms = alarmManager.getAlarms();
        notifyDataSetChanged();
    }

    public void deleteSelected() {
        // Each selected alarm's id is collected before any removal, so no alarm is removed while
        // positions are still being read.
        int j;
        for (int i = 0; i < selectedPositions.size(); i++) {
            // Maps positions to ids. For example, with alarms [id 7, id 9] and the selection [1],
            // deletePositions becomes [9].
            deletePositions.add(alarms.get(selectedPositions.get(i)).id);
        }
        for (j = 0; j < deletePositions.size(); j++) {
            // Removal goes only through the manager; alarms itself is re-read when rows are bound
            // again.
            alarmManager.removeAlarm(deletePositions.get(j));
        }
        // Both lists are cleared so the next delete starts empty, and the rows show their switches
        // again.
        deletePositions.clear();
        selectedPositions.clear();
        selectionMode = false;
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public boolean isSelectionMode() {
       return selectionMode;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return alarms == null ? 0: alarms.size();
    }

    @Override
    public void onBindViewHolder(AlarmViewHolder holder, int position) {
        // Every bind re-reads the full list from the manager before indexing it by position.
        alarms = alarmManager.getAlarms();
        AlarmData alarm = alarms.get(position);
        holder.weekendView.setSwitchShow(alarm.days);
        holder.weekendView.setSwitchUi(alarm.days);
        // ensureScheduled is called for the bound alarm on every bind, so scrolling calls it again
        // and again.
        alarmManager.ensureScheduled(alarm.id);

        // The check box state comes from the selection list, not from the recycled view, so a
        // reused row shows the state of its own position.
        holder.repeatCheckBox.setChecked(selectedPositions.contains(position));
        holder.stationName.setText(alarm.station.name);
        // Both fields are zero-padded to two digits; for example, hour 7 and minute 5 give
        // "07:05".
        holder.timeText.setText(String.format(Locale.getDefault(), "%02d:%02d", alarm.hour, alarm.minute));
        // Detach the listener of a recycled row so setting the state does not change another alarm.
        holder.enableSwitch.setOnCheckedChangeListener(null);
        holder.enableSwitch.setChecked(alarm.enabled);
        // The repeat-day switches are redrawn from the alarm's days and the enable state that was
        // just set.
        holder.weekendView.updateSwitches(alarm.days, holder.enableSwitch.isChecked());
        // At bind time, text colour follows the switch in both themes.
        if (!ThemeUtils.isDarkTheme(App.instance)) {
            if (holder.enableSwitch.isChecked()) {
                holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.text_de000000));
            } else {
                holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.black_52000000));
            }
        } else {
            // In the dark theme, enabled alarms use white and disabled ones use the dark subtitle
            // colour.
            holder.timeText.setTextColor(ContextCompat.getColor(context,
                    holder.enableSwitch.isChecked() ? R.color.white : R.color.subtitlecolorDark));
        }
        // GONE hides the switch without keeping its space, and the check box is shown in its
        // place.
        if (selectionMode) {
            holder.repeatCheckBox.setVisibility(View.VISIBLE);
            holder.enableSwitch.setVisibility(View.GONE);
        } else {
            holder.repeatCheckBox.setVisibility(View.GONE);
            holder.enableSwitch.setVisibility(View.VISIBLE);
        }
        // This listener is registered after the state is set, so binding itself never calls
        // setEnabled; only later toggles do.
        holder.enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The new state is saved to the manager first, then the day switches and the text
                // colour are updated to match it.
                alarmManager.setEnabled(alarm.id, b);
                holder.weekendView.updateSwitches(alarm.days, b);
                // In both themes, turning an alarm on logs "alarm_turn_off_on" and turning it off
                // logs "alarm_turn_on_off". The colours are the same ones used at bind time.
                if (!ThemeUtils.isDarkTheme(App.instance)) {
                    if(b) {
                        AdEventLogger.getInstance().logEventAndNewUser("alarm_turn_off_on");
                        holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.text_de000000));
                    } else {
                        AdEventLogger.getInstance().logEventAndNewUser("alarm_turn_on_off");
                        holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.black_52000000));
                    }
                } else {
                    if(b) {
                        AdEventLogger.getInstance().logEventAndNewUser("alarm_turn_off_on");
                        holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    } else {
                        AdEventLogger.getInstance().logEventAndNewUser("alarm_turn_on_off");
                        holder.timeText.setTextColor(ContextCompat.getColor(context, R.color.subtitlecolorDark));
                    }
                }
            }
        });


        // Outside selection mode, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectionMode) {
                    // The check box is flipped first and its new state is passed on, so the
                    // selection matches what is shown. position is the value captured when the row
                    // was bound.
                    holder.repeatCheckBox.setChecked(!holder.repeatCheckBox.isChecked());
                    setItemChecked(position, holder.repeatCheckBox.isChecked());
                    if(selectionListener != null){
                        // The listener is called after the selection is updated, so
                        // getSelectedCount already counts this tap.
                        selectionListener.onClick(view);
                    }
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Each long press flips the mode; unlike setSelectionMode, it does not clear
                // selectedPositions.
                selectionMode = !selectionMode;

                if(selectionListener != null){
                    selectionListener.onSelectionChanged();
                }
                notifyDataSetChanged();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the adapter's context and are not attached to the parent, which
        // RecyclerView requires.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_alarm, parent, false);
        return new AlarmViewHolder(view);
    }

    /**
     * Works only in selection mode. If the selection is not full, it adds every missing position;
     * if it is full, it clears the selection. For example, with 4 alarms and [1] selected, the
     * result is [1, 0, 2, 3].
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

    public boolean isAllChecked() {
        // Returns false for an empty list, so an empty list never reads as fully selected.
        return getItemCount() > 0 && selectedPositions.size() == getItemCount();
    }

    /** Selects every row (in selection mode only) or clears the selection. */
    public void setAllChecked(boolean checked) {
        // Clearing first means that, for a non-empty list in selection mode, toggleSelectAll
        // always takes its fill branch instead of clearing.
        selectedPositions.clear();
        if (checked) {
            toggleSelectAll();
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, which are looked up once for each inflated row.
     */
    public static class AlarmViewHolder extends RecyclerView.ViewHolder {
        private final TextView stationName;
        private final TextView timeText;
        private final SwitchCompat enableSwitch;
        private final CheckBox repeatCheckBox;
        private final AlarmWeekendView weekendView;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            stationName = itemView.findViewById(R.id.textViewStation);
            timeText = itemView.findViewById(R.id.textViewTime);
            enableSwitch = itemView.findViewById(R.id.switch1);
            repeatCheckBox = itemView.findViewById(R.id.checkboxRepeating);
            weekendView = itemView.findViewById(R.id.repeatDaysView);
        }
    }

    public void setSelectionListener(AlarmSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * When the mode is already the requested one, nothing happens and an existing selection
     * survives. A real change always empties the selection. Unlike the long press, this does not
     * call selectionListener.
     */
    public void setSelectionMode(boolean selectionMde) {
        if(selectionMode == selectionMde){
            return;
        }
        selectedPositions.clear();
        selectionMode = selectionMde;
        notifyDataSetChanged();

    }

    /**
     * Callbacks to the host: onClick after each tap in selection mode, and onSelectionChanged
     * after each long press flips the mode.
     */
    public interface AlarmSelectionListener {
        void onClick(View v);
        void onSelectionChanged();
    }
}
