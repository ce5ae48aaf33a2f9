/*
 * Holds a recording's file name, empty by default, and a date.
 */
package radio.fmradio.podcast.liveradio.radiostation.playback;

import java.util.Date;

public class RecordingItem{
    public String name = "";
    public Date date;
}
