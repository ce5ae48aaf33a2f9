/*
 * Minimal activity in this package that sets one fixed layout as its content during onCreate and
 * does nothing else afterward.
 */
package radio.fmradio.podcast.liveradio.radiostation.layouts;

import android.app.Activity;
import android.os.Bundle;

import radio.fmradio.podcast.liveradio.radiostation.R;

public class PrimaryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.resource_assetsradio_fmradio_podcast_liveradio_radiostation_a0_activity_a0);
    }
}
