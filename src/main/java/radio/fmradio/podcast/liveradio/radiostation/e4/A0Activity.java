/*
 * Shows a fixed layout when created and does nothing else; it keeps no state, reads no extras and
 * handles no input.
 */
package radio.fmradio.podcast.liveradio.radiostation.e4;

import android.app.Activity;
import android.os.Bundle;

import radio.fmradio.podcast.liveradio.radiostation.R;

public class A0Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_assetsradio_fmradio_podcast_liveradio_radiostation_e4_activity_a0);
    }
}
