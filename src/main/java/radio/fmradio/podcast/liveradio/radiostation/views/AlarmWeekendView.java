/*
 * Shows seven day labels whose text comes from the weekdays string array. Callers pass a list of
 * day indices 0 to 6, mapped to tv1 through tv7. setSwitchShow controls which labels are visible.
 * setSwitchUi and updateSwitches pick each label's text color from the theme and from whether its
 * day is in the list. The visibility and color calls work independently, so callers can use either
 * one alone or both in any order.
 */
package radio.fmradio.podcast.liveradio.radiostation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;

public class AlarmWeekendView extends LinearLayout {
    private TextView dayLabel1, dayLabel2, dayLabel3, dayLabel4, dayLabel5, dayLabel6, dayLabel7;
    private boolean dayPickerEnabled = false;
    private View rootView;
    private Context context;

    public AlarmWeekendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmWeekendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes the layout's views children of this LinearLayout, which is why
        // the labels can be found from rootView.
        rootView = inflater.inflate(R.layout.view_alarm_weekend, this, true);
        dayLabel1 = (TextView) rootView.findViewById(R.id.tv1);
        dayLabel2 = (TextView) rootView.findViewById(R.id.tv2);
        dayLabel3 = (TextView) rootView.findViewById(R.id.tv3);
        dayLabel4 = (TextView) rootView.findViewById(R.id.tv4);
        dayLabel5 = (TextView) rootView.findViewById(R.id.tv5);
        dayLabel6 = (TextView) rootView.findViewById(R.id.tv6);
        dayLabel7 = (TextView) rootView.findViewById(R.id.tv7);

        // The weekdays array needs at least seven entries, or indexing fails here; entry 0 goes to
        // tv1 and entry 6 to tv7.
        String[] array = getResources().getStringArray(R.array.weekdays);
        dayLabel1.setText(array[0]);
        dayLabel2.setText(array[1]);
        dayLabel3.setText(array[2]);
        dayLabel4.setText(array[3]);
        dayLabel5.setText(array[4]);
        dayLabel6.setText(array[5]);
        dayLabel7.setText(array[6]);
    }  private void setDayVisible(TextView v, boolean flag){
        if(flag){
            v.setVisibility(VISIBLE);
        }else {
            v.setVisibility(GONE);

        }
    }
    private void applyDayTextColor(TextView v, boolean flag){
        // The theme is read from App.instance, not from this view's own context. Light and dark
        // themes each have one color for a selected day and one for an unselected day.
        if (!ThemeUtils.isDarkTheme(App.instance)) {
            if(flag) {
                v.setTextColor(getResources().getColor(R.color.text_8a000000));

            } else {
                v.setTextColor(getResources().getColor(R.color.black_52000000));

            }
        }else {
            if(flag) {
                v.setTextColor(getResources().getColor(R.color.subtitlecolorDark));
            } else {
                v.setTextColor(getResources().getColor(R.color.searchTextcolorDark));
            }
        }
    }
    /**
     * When is_want_show is false, every label gets the unselected color and days is not read. When
     * it is true, days is handed to setSwitchUi and must not be null.
     */
    public void updateSwitches(ArrayList<Integer> days, boolean is_want_show) {
        if (is_want_show) {
            setSwitchUi(days);
        } else {
            applyDayTextColor(dayLabel1, false);
            applyDayTextColor(dayLabel2, false);
            applyDayTextColor(dayLabel3, false);
            applyDayTextColor(dayLabel4, false);
            applyDayTextColor(dayLabel5, false);
            applyDayTextColor(dayLabel6, false);
            applyDayTextColor(dayLabel7, false);
        }
    }
    /**
     * Days in the list are shown and all others become GONE, taking up no space. For example, [0,
     * 6] shows only the first and seventh labels. indexOf(6) != -1 tests the same thing as
     * contains(6).
     */
    public void setSwitchShow(ArrayList<Integer> days){
        setDayVisible(dayLabel1,days.contains(0));
        setDayVisible(dayLabel2,days.contains(1));
        setDayVisible(dayLabel3,days.contains(2));
        setDayVisible(dayLabel4,days.contains(3));
        setDayVisible(dayLabel5,days.contains(4));
        setDayVisible(dayLabel6,days.contains(5));
        setDayVisible(dayLabel7,days.indexOf(6) != -1);

    }
    /**
     * Changes only colors and leaves visibility alone. Repeated indices make no difference, and a
     * value outside 0 to 6 matches no label.
     */
    public void setSwitchUi(ArrayList<Integer> days){
        applyDayTextColor(dayLabel1,days.contains(0));
        applyDayTextColor(dayLabel2,days.contains(1));
        applyDayTextColor(dayLabel3,days.contains(2));
        applyDayTextColor(dayLabel4,days.contains(3));
        applyDayTextColor(dayLabel5,days.contains(4));
        applyDayTextColor(dayLabel6,days.contains(5));
        applyDayTextColor(dayLabel7,days.contains(6));

    }
}
