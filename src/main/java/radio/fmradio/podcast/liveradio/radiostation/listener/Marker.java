/*
 * Declares an empty interface with no methods to implement.
 */
package radio.fmradio.podcast.liveradio.radiostation.listener;

public interface Marker {
}
