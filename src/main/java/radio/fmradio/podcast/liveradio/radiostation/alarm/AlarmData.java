/*
 * Mutable record for one alarm: its id, on/off flag, hour and minute, a list of integer days, a
 * vibrate flag, a ring duration and the station to play.
 */
package radio.fmradio.podcast.liveradio.radiostation.alarm;

import java.util.ArrayList;

import radio.fmradio.podcast.liveradio.radiostation.station.DataRadioStation;

public class AlarmData {
    public int id;
    public boolean enabled;
    public int hour;
    public int minute;
    public ArrayList<Integer> days;
    public boolean vibrate;
    public int ringDuration;
    public DataRadioStation station;
}
