/*
 * Shows a fixed screen: onCreate calls the superclass first, as Android requires, and then sets
 * the db29 b1 layout as its content.
 */
package radio.fmradio.podcast.liveradio.radiostation.db29;

import android.app.Activity;
import android.os.Bundle;

import radio.fmradio.podcast.liveradio.radiostation.R;

public class B1Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_assetsradio_fmradio_podcast_liveradio_radiostation_db29_activity_b1);
    }
}
