/*
 * Plain activity that only inflates its own fixed layout when created; it holds no state and
 * handles no input.
 */
package radio.fmradio.podcast.liveradio.radiostation.g6;

import android.app.Activity;
import android.os.Bundle;

import radio.fmradio.podcast.liveradio.radiostation.R;

public class A0Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_assetsradio_fmradio_podcast_liveradio_radiostation_g6_activity_a0);

    }
}
