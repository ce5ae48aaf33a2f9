/*
 * An activity that only shows its fixed layout resource when created and adds no behaviour of its
 * own.
 */
package radio.fmradio.podcast.liveradio.radiostation.i8;

import android.app.Activity;
import android.os.Bundle;

import radio.fmradio.podcast.liveradio.radiostation.R;

public class B1Activity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_assetsradio_fmradio_podcast_liveradio_radiostation_i8_activity_b1);
	}
}
