/*
 * Sorts errors into two kinds: recoverable ones and unrecoverable ones.
 */
package radio.fmradio.podcast.liveradio.radiostation.station.live.error;

public enum ErrorType {
    RECOVERABLE,
    UNRECOVERABLE
}
