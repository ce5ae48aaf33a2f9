/*
 * Callback that receives a chosen search style together with a query string.
 */
package radio.fmradio.podcast.liveradio.radiostation.listener;

import radio.fmradio.podcast.liveradio.radiostation.station.StationSearch;

public interface StationSelectListener {
    void onSelected(StationSearch.SearchStyle style, String q);
}
