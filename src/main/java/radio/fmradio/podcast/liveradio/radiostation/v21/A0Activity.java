package radio.fmradio.podcast.liveradio.radiostation.v21;

import android.app.Activity;
import android.os.Bundle;

import radio.fmradio.podcast.liveradio.radiostation.R;

/**
 * Only shows its fixed layout and holds no state or logic.
 */
public class A0Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_assetsradio_fmradio_podcast_liveradio_radiostation_v21_activity_a0);
	}
}
