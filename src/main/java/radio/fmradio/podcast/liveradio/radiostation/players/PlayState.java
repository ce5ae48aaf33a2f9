/*
 * Lists the four player states and parcels each one by its constant name.
 */
package radio.fmradio.podcast.liveradio.radiostation.players;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The player's state. Parcelable so it can travel as the "state" extra of state broadcasts.
 */
public enum PlayState implements Parcelable {
    Idle,
    PrePlaying,
    Playing,
    Paused;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the name is written, so createFromParcel maps it back with valueOf, which throws
        // for a name that no constant has.
        dest.writeString(name());
    }

    public static final Creator<PlayState> CREATOR = new Creator<PlayState>() {
        @Override
        public PlayState createFromParcel(Parcel in) {
            return PlayState.valueOf(in.readString());
        }

        @Override
        public PlayState[] newArray(int size) {
            return new PlayState[size];
        }
    };
}
