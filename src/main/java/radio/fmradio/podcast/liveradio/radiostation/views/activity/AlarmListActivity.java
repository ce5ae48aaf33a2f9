package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;
import radio.fmradio.podcast.liveradio.radiostation.alarm.AlarmListFragment;

/**
 * The alarms screen from Mine: a toolbar over AlarmListFragment.
 */
public class AlarmListActivity extends BaseMentActivity {
    private AlarmListFragment alarmList;
    private MenuItem deleteMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getThemeResId(this));
        setContentView(R.layout.activity_alarm_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.alarm);
        AppUtils.setupToolbar(this, R.id.toolbar, false, false);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.alarm_container, new AlarmListFragment())
                    .commitNow();
        }
        alarmList = (AlarmListFragment) getSupportFragmentManager().findFragmentById(R.id.alarm_container);
        alarmList.setListener(this::updateSelectionTitle);
    }

    /** The delete item shows while alarms are selected; the title then counts them. */
    private void updateSelectionTitle(boolean allSelected, int selectedCount) {
        deleteMenuItem.setVisible(selectedCount > 0);
        setTitle(selectedCount > 0 ? getString(R.string.selected_title_count, selectedCount) : getString(R.string.alarm));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        deleteMenuItem = menu.add(Menu.NONE, R.id.action_delete, Menu.NONE, R.string.action_delete).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            alarmList.deleteSelected();
            updateSelectionTitle(false, alarmList.getSelectedCount());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
