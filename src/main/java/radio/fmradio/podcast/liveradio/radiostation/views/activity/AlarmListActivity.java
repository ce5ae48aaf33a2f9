package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;
import radio.fmradio.podcast.liveradio.radiostation.alarm.AlarmListFragment;

/**
 * The alarms screen from Mine: a toolbar over AlarmListFragment.
 */
public class AlarmListActivity extends BaseMentActivity {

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
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
