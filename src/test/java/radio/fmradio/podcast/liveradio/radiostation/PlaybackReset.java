package radio.fmradio.podcast.liveradio.radiostation;

import java.lang.reflect.Field;

import radio.fmradio.podcast.liveradio.radiostation.service.PlaybackController;

/**
 * Robolectric creates a new App for each test but keeps static fields: forget the binding that an
 * earlier test's App made, so that this test's App binds the service again.
 */
public final class PlaybackReset {

    public static void reset() throws Exception {
        for (String name : new String[] {"service", "bindCount", "pendingStation", "askedStation", "onBound"}) {
            Field field = PlaybackController.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == int.class ? (Object) 0 : null);
        }
    }
}
