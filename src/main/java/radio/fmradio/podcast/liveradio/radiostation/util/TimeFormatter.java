package radio.fmradio.podcast.liveradio.radiostation.util;

import java.util.Locale;

public class TimeFormatter {

    /** Milliseconds as "HH:MM:SS"; a negative time shows as "00:00:00". */
    public static String format(long millis) {
        long s = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }
}
