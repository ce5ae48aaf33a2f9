package radio.fmradio.podcast.liveradio.radiostation.onboarding;

import android.app.Activity;
import android.os.Bundle;

import radio.fmradio.podcast.liveradio.radiostation.R;

/**
 * Shows only a static layout. It is package-private, so it is distinct from intro's B1Activity.
 */
public class B1Activity extends Activity {
    @Override
    protected void onCreate( Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView( R.layout.resource_assetsradio_fmradio_podcast_liveradio_radiostation_o14_activity_b1);
    }

}
