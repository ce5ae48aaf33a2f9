package radio.fmradio.podcast.liveradio.radiostation.history;

import java.util.Date;

/**
 * One track heard on a station. An end time of epoch zero marks the track still playing.
 */
public class HistoryItem {
    public String stationId;
    public String imageUrl;
    public String artist;
    public String title;
    public String streamTitle;
    public Date startTime;
    public Date endTime;
}
