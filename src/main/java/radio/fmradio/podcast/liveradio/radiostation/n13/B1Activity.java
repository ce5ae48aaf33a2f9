/*
 * Displays its own fixed layout when created and adds nothing else; saved state handling is left
 * entirely to the base Activity.
 */
package radio.fmradio.podcast.liveradio.radiostation.n13;

import android.app.Activity;
import android.os.Bundle;

import radio.fmradio.podcast.liveradio.radiostation.R;

public class B1Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_assetsradio_fmradio_podcast_liveradio_radiostation_n13_activity_b1);
    }
}
