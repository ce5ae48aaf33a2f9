/*
 * Activity that, on creation, sets a single fixed layout resource as its whole content and adds no
 * further behavior or state.
 */
package radio.fmradio.podcast.liveradio.radiostation.layouts;

import android.app.Activity;
import android.os.Bundle;

import radio.fmradio.podcast.liveradio.radiostation.R;

public class SecondaryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.resource_assetsradio_fmradio_podcast_liveradio_radiostation_a0_activity_b1);
    }
}
