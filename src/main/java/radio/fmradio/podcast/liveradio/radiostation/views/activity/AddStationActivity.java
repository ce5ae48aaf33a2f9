package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.os.Bundle;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;
import radio.fmradio.podcast.liveradio.radiostation.R;
import radio.fmradio.podcast.liveradio.radiostation.ThemeUtils;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.views.ToastHelper;
import radio.fmradio.podcast.liveradio.radiostation.views.fragment.MineFragment;

/**
 * Adds the user's own station, a name and a stream URL, to the favourites.
 */
public class AddStationActivity extends BaseMentActivity {
    private EditText nameEdit;
    private EditText urlEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getThemeResId(this));
        setContentView(R.layout.activity_add_station);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.add_station);
        AppUtils.setupToolbar(this, R.id.toolbar, false, false);
        nameEdit = findViewById(R.id.station_name_et);
        urlEdit = findViewById(R.id.station_url_et);
        findViewById(R.id.save_btn).setOnClickListener(v -> save());
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String url = urlEdit.getText().toString().trim();
        List<DataRadioStation> station = null;
        if (name.length() > 0 && URLUtil.isNetworkUrl(url)) {
            try {
                // Decoded like a directory entry, so it counts as verified and is never pruned.
                JSONObject o = new JSONObject().put("stationuuid", UUID.randomUUID().toString())
                        .put("name", name).put("url", url).put("url_resolved", url);
                station = DataRadioStation.decodeJson(new JSONArray().put(o).toString(), true);
            } catch (JSONException e) {
                station = null;
            }
        }
        if (station == null || station.isEmpty()) {
            ToastHelper.makeText(this, R.string.add_station_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        ((App) getApplication()).getFavoriteStore().addFavourite(station.get(0));
        // the player names a failure of this stream as a failed addition
        MineFragment.selectedTitle = url;
        ToastHelper.makeText(this, R.string.station_added, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
