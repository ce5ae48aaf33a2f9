/*
 * Activity that only inflates its own fixed layout resource in onCreate; it holds no state and
 * adds no behavior beyond the base Activity.
 */
package radio.fmradio.podcast.liveradio.radiostation.r17;

import android.app.Activity;
import android.os.Bundle;

import radio.fmradio.podcast.liveradio.radiostation.R;

public class B1Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_assetsradio_fmradio_podcast_liveradio_radiostation_r17_activity_b1);
    }
}
