/*
 * Activity whose onCreate only inflates a fixed layout resource as its content view, with no
 * state, input handling or other lifecycle code.
 */
package radio.fmradio.podcast.liveradio.radiostation.k10;

import android.app.Activity;
import android.os.Bundle;

import radio.fmradio.podcast.liveradio.radiostation.R;

public class B1Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_assetsradio_fmradio_podcast_liveradio_radiostation_k10_activity_b1);
    }
}
