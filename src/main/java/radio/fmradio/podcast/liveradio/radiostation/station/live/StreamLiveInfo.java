/*
 * Holds the now-playing text for a live stream, taken from the metadata map's "StreamTitle" entry
 * and split into artist and title at the first " - ". It can be written to and rebuilt from a
 * Parcel so it can travel between Android components. The parcel constructor must read the fields
 * in the same order that writeToParcel writes them.
 */
package radio.fmradio.podcast.liveradio.radiostation.station.live;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Map;

public class StreamLiveInfo implements Parcelable {

    private String streamTitle = "";
    private String artist = "";
    private String title = "";
    private Map<String, String> metadata;

    public StreamLiveInfo(Map<String, String> metadata) {
        this.metadata = metadata;
        if (metadata != null && metadata.containsKey("StreamTitle")) {
            streamTitle = metadata.get("StreamTitle");
            if (!TextUtils.isEmpty(streamTitle)) {
                // The limit of 2 splits only at the first separator, so "A - B - C" gives artist
                // "A" and title "B - C". Text with no " - " makes the whole string the artist and
                // leaves title as "".
                String[] artistTitle = streamTitle.split(" - ", 2);
                artist = artistTitle[0];
                if (artistTitle.length == 2) {
                    title = artistTitle[1];
                }
            }
        }
    }

    /**
     * Reads the same four values, in the same order, that writeToParcel writes; changing either
     * order without the other mixes up the fields.
     */
    protected StreamLiveInfo(Parcel in) {
        streamTitle = in.readString();
        artist = in.readString();
        title = in.readString();
        metadata = in.readHashMap(String.class.getClassLoader());
    }

    public static final Creator<StreamLiveInfo> CREATOR = new Creator<StreamLiveInfo>() {
        @Override
        public StreamLiveInfo createFromParcel(Parcel in) {
            return new StreamLiveInfo(in);
        }

        @Override
        public StreamLiveInfo[] newArray(int size) {
            return new StreamLiveInfo[size];
        }
    };

    public String getArtist() {
        return artist;
    }

    public String getStreamTitle() {
        return streamTitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * True only when both parts are non-empty, so a stream title without a " - " separator gives
     * false.
     */
    public boolean hasArtistAndTitle() {
        if(artist.isEmpty()|| title.isEmpty())
        {
            return  false;
        }
        return !artist.isEmpty() && !title.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamTitle);
        dest.writeString(artist);
        dest.writeString(title);
        dest.writeMap(metadata);
    }

}
