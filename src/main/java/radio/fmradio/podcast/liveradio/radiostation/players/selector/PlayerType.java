/*
 * A one-constant enum that crosses a Parcel as its constant name: writeToParcel writes name() and
 * the CREATOR turns it back through valueOf.
 */
package radio.fmradio.podcast.liveradio.radiostation.players.selector;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which player plays a station. Parcelable so it can travel as the "PLAYER_TYPE" extra.
 */
public enum PlayerType implements Parcelable {
    INTERNAL;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // valueOf throws IllegalArgumentException for a name with no matching constant, so the
        // writer and reader must share the same constant names.
        dest.writeString(name());
    }

    public static final Creator<PlayerType> CREATOR = new Creator<PlayerType>() {
        @Override
        public PlayerType createFromParcel(Parcel in) {
            return PlayerType.valueOf(in.readString());
        }

        @Override
        public PlayerType[] newArray(int size) {
            return new PlayerType[size];
        }
    };
}
