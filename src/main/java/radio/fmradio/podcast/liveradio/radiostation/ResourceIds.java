/*
 * Holds two fixed integer resource identifiers as public constants, each assigned once in a static
 * initializer.
 */
package radio.fmradio.podcast.liveradio.radiostation;

public final class ResourceIds {
    public static final int primaryId;
    public static final int secondaryId;
    static {
        primaryId = 2131362230;
        secondaryId = 2131362926;
    }
}
