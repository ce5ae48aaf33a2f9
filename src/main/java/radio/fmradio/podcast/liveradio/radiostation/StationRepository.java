/*
 * Keeps an ordered list of radio stations, saved as a JSON array string in the default
 * SharedPreferences under a key that a subclass supplies through getStorageKey. The constructor
 * loads that list at once. If any station is still unverified and the network is up, a background
 * task refreshes each station and drops those that keep failing. Every change through addStation,
 * removeStation or clearStations saves the list, notifies Observable observers and then calls the
 * optional StationChangeListener. The list is read and written on the calling thread, and the
 * background task touches it only in onPostExecute.
 */
package radio.fmradio.podcast.liveradio.radiostation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import app.similarity.CosineSimilarity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import okhttp3.OkHttpClient;

import org.json.JSONArray;

import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;

public class StationRepository extends Observable {

    /**
     * Public and mutable. Code outside the class can change it without a save or a notification,
     * so changes made that way stay in memory until the next saveStations call.
     */
    public List<DataRadioStation> stations = new ArrayList<>();
    protected final String uuidPrefix = "#RADIOBROWSERUUID:";
    protected StationChangeListener listener;
    Context context;

    public StationRepository(Context context)
    {
        this.context = context;
        // Runs getStorageKey during construction, so a subclass override executes before the
        // subclass's own field initializers. The base version throws NullPointerException, so only
        // subclasses that override it can be constructed.
        this.loadStations();
    }

    private boolean hasPendingCheck()
    {
        for (DataRadioStation s: stations)
        {
            if (!s.isVerified())
            {
                return true;
            }
        }

        return false;
    }

    private void pruneStations()
    {
        final OkHttpClient client = ((App)context.getApplicationContext()).getHttpClient();

        new AsyncTask<Void, Void, ArrayList<DataRadioStation>>() {

            private ArrayList<DataRadioStation> snapshot;

            @Override
            protected void onPreExecute() {
                // The copy is taken on the UI thread, so the background loop never iterates the
                // live list while the UI thread may change it.
                this.snapshot = new ArrayList<>(stations);
            }

            @Override
            protected ArrayList<DataRadioStation> doInBackground(Void... voids) {
                ArrayList<DataRadioStation> toDelete = new ArrayList<>();
                for (DataRadioStation s: this.snapshot)
                {
                    if(!s.refresh(client,context))
                    {
                        // A station is dropped only when its refresh fails, it is still
                        // unverified, and refreshRetryCount has passed 16. A count of 17
                        // qualifies, while 16 does not.
                        if(!s.isVerified() && s.refreshRetryCount>16)
                        {
                            toDelete.add(s);
                        }
                    }
                }

                return toDelete;
            }

            @Override
            protected void onPostExecute(ArrayList<DataRadioStation> stationsToDelete) {
                // This runs on the UI thread. removeAll matches by DataRadioStation.equals, so
                // stations removed by the user during the refresh are simply not found here.
                stations.removeAll(stationsToDelete);
                saveStations();
                notifyObservers();

                super.onPostExecute(stationsToDelete);
            }
        }.execute();
    }

    protected String getStorageKey()
    {
        // Meant to be overridden with the preferences key
        throw null;
    }

    /**
     * Observable.notifyObservers() only notifies while its own changed flag is set. Setting it
     * here lets every caller skip setChanged().
     */
    @Override
    public void notifyObservers()
    {
        setChanged();
        super.notifyObservers();
    }

    void loadStations()
    {

        // Clearing first makes a reload replace the list instead of appending to it.
        stations.clear();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = preferences.getString(getStorageKey(), null);

        if (json != null)
        {
            List<DataRadioStation> stations = DataRadioStation.decodeJson(json, false);

            this.stations.addAll(stations);

            // Check if stations are still alive
            if (this.hasPendingCheck() && AppUtils.isNetworkAvailable(context))
            {
                this.pruneStations();
            }
        }
    }

    void saveStations()
    {
        JSONArray jsonArray = new JSONArray();

        for(DataRadioStation s: this.stations)
        {
            jsonArray.put(s.toJson());
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        String json = jsonArray.toString();
        editor.putString(getStorageKey(), json);
        editor.apply();
    }

    public void addStation(DataRadioStation station)
    {
        // New stations go to the front, so getFirstStation returns the most recently added one.
        // There is no duplicate check, so containsStation can be used beforehand.
        stations.add(0, station);

        this.saveStations();

        this.notifyObservers();

        if (this.listener != null)
        {
            this.listener.onStationChanged(station, true);
        }
    }

    public boolean containsStation(String stationUuid)
    {
        return this.findStationById(stationUuid) != null;
    }

    public void moveStation(int from, int to)
    {
        int lowpos = Math.min(from, to);
        int highpos = Math.max(from, to);

        // Rotates only the affected range. With from=1 and to=3, signum(-2) is -1, so [a,b,c]
        // becomes [b,c,a] and a ends at index 3. With from=3 and to=1 the result is [c,a,b]. This
        // method neither saves nor notifies, and an index outside the list throws
        // IndexOutOfBoundsException.
        Collections.rotate(this.stations.subList(lowpos, highpos + 1), Integer.signum(from - to));
    }

    public int removeStation(String stationUuid)
    {
        for (int i = 0; i < this.stations.size(); i++)
        {
            DataRadioStation checkStation = this.stations.get(i);

            if (checkStation.uuid.equals(stationUuid))
            {
                this.stations.remove(i);

                this.saveStations();

                this.notifyObservers();

                if (this.listener != null)
                {
                    listener.onStationChanged(checkStation, false);
                }

                // Returns the index the station held before removal, or -1 if no uuid matched.
                // Only the first match is removed.
                return i;
            }
        }

        return -1;
    }

    public void clearStations()
    {
        // The list is swapped rather than cleared, so the listener loop below can still walk the
        // old entries. Any caller holding the old reference from getStations keeps the old
        // contents.
        List<DataRadioStation> oldStations = this.stations;
        this.stations = new ArrayList<>();

        this.saveStations();

        this.notifyObservers();

        if (this.listener != null)
        {
            for (DataRadioStation station: oldStations)
            {
                this.listener.onStationChanged(station, false);
            }
        }

    }



    /**
     * Uppercases both sides so case does not affect the cosine distance. The smallest distance
     * wins, and on a tie the earlier station is kept. An empty list returns null, and a null name
     * throws.
     */
    public DataRadioStation findClosestByName(String name)
    {
        name = name.toUpperCase();
        CosineSimilarity matcher = new CosineSimilarity();
        DataRadioStation closestMatch = null;
        double closest = Double.MAX_VALUE;

        for (DataRadioStation s : this.stations)
        {
            double distance = matcher.distance(s.name.toUpperCase(), name);

            if (distance < closest)
            {
                closest = distance;
                closestMatch = s;
            }
        }

        return closestMatch;
    }


    public DataRadioStation findStationById(String stationUuid)
    {
        for (DataRadioStation s : this.stations)
        {
            // The argument is the receiver, so a station with a null uuid is skipped harmlessly,
            // but a null argument throws NullPointerException.
            if (stationUuid.equals(s.uuid))
            {
                return s;
            }
        }

        return null;
    }

    public DataRadioStation getFirstStation()
    {
        return !this.stations.isEmpty() ? this.stations.get(0) : null;
    }

    public List<DataRadioStation> getStations()
    {
        // Returns the live list, not a copy, so changing it bypasses saving and notifications.
        return this.stations;
    }

    public int getSize()
    {
        return this.stations.size();
    }

    protected void setListener(StationChangeListener listener)
    {
        this.listener = listener;
    }

    protected interface StationChangeListener
    {
        void onStationChanged(DataRadioStation station, boolean added);
    }


}
