package radio.fmradio.podcast.liveradio.radiostation.service;

/**
 * Why playback was paused. BECAME_NOISY marks a pause that a reconnected headset may resume.
 */
public enum PauseReason {
    NONE,
    USER,
    METERED_CONNECTION,
    FOCUS_LOSS_TRANSIENT,
    FOCUS_LOSS,
    BECAME_NOISY
}
