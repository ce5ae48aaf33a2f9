package radio.fmradio.podcast.liveradio.radiostation.station.live;

import java.util.Map;

/**
 * The station details a Shoutcast/Icecast server sends in its "icy-" response headers.
 */
public class ShoutcastInfo {
    public final String name;
    public final String genre;
    public final String url;
    public final int bitrate;

    public ShoutcastInfo(Map<String, String> headers) {
        name = headers.get("icy-name");
        genre = headers.get("icy-genre");
        url = headers.get("icy-url");
        int br = 0;
        try {
            br = Integer.parseInt(String.valueOf(headers.get("icy-br")).split(",")[0].trim());
        } catch (NumberFormatException e) {
            // no or unreadable bitrate
        }
        bitrate = br;
    }
}
