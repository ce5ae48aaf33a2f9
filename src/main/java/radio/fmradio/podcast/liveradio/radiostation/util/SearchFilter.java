package radio.fmradio.podcast.liveradio.radiostation.util;

/**
 * Holds the delay rule a search applies before it runs.
 */
public final class SearchFilter {

    public interface DelayProvider {
        /** Milliseconds to wait before searching for this text. */
        long getDelay(CharSequence text);
    }

    private SearchFilter() {
    }
}
