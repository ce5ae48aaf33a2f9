package radio.fmradio.podcast.liveradio.radiostation;

/**
 * Attribute sets of the custom views, in the index order their constructors read. Each set's
 * attrs are declared in that order in attrs.xml, so their ids ascend as obtainStyledAttributes
 * needs.
 */
public final class StyleableAttrs {
    public static final int[] TagsView = {R.attr.tagsCornerRadius, R.attr.tagsTagColor,
            R.attr.tagsHorizontalPadding, R.attr.tagsVerticalPadding, R.attr.tagsInnerPadding};
    public static final int[] WaveView = {R.attr.waveFilled, R.attr.waveSpacing, R.attr.waveColor,
            R.attr.waveMaxRadius};
    public static final int[] WaveVoiceView = {R.attr.voiceBaseLineColor, R.attr.voiceInvalidateTime,
            R.attr.voiceMaxAmplitude, R.attr.voiceStrokeWidth, R.attr.voiceWaveColor, R.attr.voiceSpace};
}
