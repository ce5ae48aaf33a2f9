/*
 * Declares the calls a bound playback service answers: transport control such as play, pause, seek
 * and skip, queries for player state, position and buffering, and lookups of the current station,
 * stream metadata and media session token. Stub is the Binder base an implementation extends. Its
 * constructor registers the object under a fixed descriptor, which is how asInterface finds the
 * same object again through queryLocalInterface.
 */
package radio.fmradio.podcast.liveradio.radiostation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;

import radio.fmradio.podcast.liveradio.radiostation.players.PlayState;
import radio.fmradio.podcast.liveradio.radiostation.players.selector.PlayerType;
import radio.fmradio.podcast.liveradio.radiostation.service.PauseReason;
import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;
import radio.fmradio.podcast.liveradio.radiostation.station.live.ShoutcastInfo;
import radio.fmradio.podcast.liveradio.radiostation.station.live.StreamLiveInfo;

/**
 * The binder interface of FmRadioService. The service is bound in process only, so Stub hands out
 * the local object and nothing is marshalled.
 */
public interface RadioService extends IInterface {
    /**
     * Each method declares RemoteException as IInterface methods do, though a local Stub object is
     * called directly.
     */
    void play() throws RemoteException;

    void reset() throws RemoteException;

    void playUrl(String url, int media) throws RemoteException;

    void release() throws RemoteException;

    PlayState getPlayState() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isReady() throws RemoteException;

    boolean isBuffering() throws RemoteException;

    boolean isLive() throws RemoteException;

    long getDuration() throws RemoteException;

    long getPosition() throws RemoteException;

    long getBufferedPosition() throws RemoteException;

    long getBufferedDuration() throws RemoteException;

    String getStationName() throws RemoteException;

    StreamLiveInfo getStreamInfo() throws RemoteException;

    ShoutcastInfo getShoutcastInfo() throws RemoteException;

    PauseReason getPauseReason() throws RemoteException;

    void pause(PauseReason reason) throws RemoteException;

    void skipNext() throws RemoteException;

    void stop() throws RemoteException;

    void setPlayerType(PlayerType type) throws RemoteException;

    void prepare() throws RemoteException;

    void destroy() throws RemoteException;

    void seekTo(int position) throws RemoteException;

    void clearQueue() throws RemoteException;

    void setRepeat(boolean repeat) throws RemoteException;

    String getTitle() throws RemoteException;

    MediaSessionCompat.Token getMediaSessionToken() throws RemoteException;

    DataRadioStation getCurrentStation() throws RemoteException;

    void playStation(DataRadioStation station) throws RemoteException;

    abstract class Stub extends Binder implements RadioService {
        private static final String DESCRIPTOR = "radio.fmradio.podcast.liveradio.radiostation.RadioService";

        /**
         * attachInterface must run here, under the same DESCRIPTOR that asInterface queries, or
         * queryLocalInterface finds nothing and asInterface returns null.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the service's own object for an in-process binder, null otherwise.
         */
        public static RadioService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process is a proxy whose queryLocalInterface answers null. The
            // instanceof check also turns an object of another type attached under the same
            // descriptor into null instead of a ClassCastException.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof RadioService ? (RadioService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so handing it out as an IBinder and passing that to
            // asInterface leads back to the same instance.
            return this;
        }
    }
}
