/*
 * Declares an empty class with no members or behavior.
 */
package radio.fmradio.podcast.liveradio.radiostation.notify;

public class NotificationStub {
}
