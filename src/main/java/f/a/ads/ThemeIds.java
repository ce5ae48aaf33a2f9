/*
 * Resource ids for the app theme and the remote-config defaults XML.
 */
package f.a.ads;

public final class ThemeIds {
  public static final int themeRes = 2132017152;
  public static final int remoteConfigDefaults = radio.fmradio.podcast.liveradio.radiostation.R.xml.remote_config_defaults;
}
