package radio.fmradio.podcast.liveradio.radiostation.views.activity;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import radio.fmradio.podcast.liveradio.radiostation.App;
import radio.fmradio.podcast.liveradio.radiostation.AppUtils;

/**
 * Base of the app's AppCompat screens: they show in the language chosen in the app. Subclasses
 * set their own theme and content view.
 */
public class BaseMentActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        if (App.preferences != null && App.preferences.contains("locale")) {
            Configuration config = new Configuration(base.getResources().getConfiguration());
            config.setLocale(AppUtils.getCurrentLocale());
            base = base.createConfigurationContext(config);
        }
        super.attachBaseContext(base);
    }
}
