/*
 * On creation it calls the base onCreate and then sets one fixed layout as its content; it reads
 * no intent data and holds no state.
 */
package radio.fmradio.podcast.liveradio.radiostation.assetsamplec;

import android.app.Activity;
import android.os.Bundle;

import radio.fmradio.podcast.liveradio.radiostation.R;

public class B1Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_assetsradio_fmradio_podcast_liveradio_radiostation_z25_activity_b1);
    }
}
