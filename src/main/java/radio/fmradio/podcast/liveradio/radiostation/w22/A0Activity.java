/*
 * Activity that only sets its a0 layout resource as its content view when created; it holds no
 * state and handles no input.
 */
package radio.fmradio.podcast.liveradio.radiostation.w22;

import android.app.Activity;
import android.os.Bundle;

import radio.fmradio.podcast.liveradio.radiostation.R;

public class A0Activity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.resource_assetsradio_fmradio_podcast_liveradio_radiostation_w22_activity_a0);
  }
}
