/*
 * Orders stations by a sort mode chosen at construction: name ascending or descending ignoring
 * case, rating highest first, or popularity highest first.
 */
package radio.fmradio.podcast.liveradio.radiostation.station;

import java.util.Comparator;

public class StationComparator implements Comparator<DataRadioStation> {

	// 0: name A-Z, 1: name Z-A, 3: by rating, anything else: by popularity
	private int mode = 2;

	public StationComparator(int sortMode) {
		this.mode = sortMode;
	}

	@Override
	public int compare(DataRadioStation stationA, DataRadioStation stationB) {

		int result = 0;
		if (mode == 0) {
			result = stationA.name.compareToIgnoreCase(stationB.name);
		} else if (mode == 1) {
			result = stationB.name.compareToIgnoreCase(stationA.name);
		} else if (mode == 3) {
			// Subtracting A from B sorts in descending order. For example, ratings A=2 and B=5
			// give 3, so B comes first.
			result = stationB.rating - stationA.rating;
		} else {
			result = stationB.popularity - stationA.popularity;
		}
		return result;
	}
}
