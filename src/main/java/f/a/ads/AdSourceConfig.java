/*
 * Decides which ad networks may serve, using a set of source keys and remote-config close
 * switches. The builder starts from a copy of AdManager.defaultSources. In build it strips the
 * keys of each network whose check fails against the config being built. The is-methods then
 * answer per network or per key.
 */
package f.a.ads;

import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;

import app.ads.adapter.AdManager;
import app.config.RemoteConfigHelper;

import java.util.HashSet;
import java.util.Set;

public class AdSourceConfig {
  public String vungleAppId;
  public String adUnitId;
  public String prophetId;
  public Set<String> enabledSources;

  private AdSourceConfig() {
  }

  public static class AdSourceConfigBuilder {
    private AdSourceConfig config = new AdSourceConfig();

    public AdSourceConfigBuilder() {
      // A copy, so removals in build never change AdManager.defaultSources.
      config.enabledSources = new HashSet<>(AdManager.defaultSources);
    }

    public AdSourceConfigBuilder setAdUnitId(String id) {
      config.adUnitId = id;
      return this;
    }


    /**
     * The checks run against this config as it stands when build is called, so ids assigned to the
     * returned object afterwards do not bring back keys removed here.
     */
    public AdSourceConfig build() {
      if (!config.isMopubEnabled()) {
        config.enabledSources.remove("mp");
        config.enabledSources.remove("mp_interstitial");
        config.enabledSources.remove("mp_reward");
        AdLog.logError("Mopub not built in. Disabled");
      }

      if (!config.isVungleEnabled()) {
        config.enabledSources.remove("vg");
        config.enabledSources.remove("vg_interstitial");
        config.enabledSources.remove("vg_banner");
        config.enabledSources.remove("vg_reward");
        AdLog.logError("vungle not built in. Disabled");
      }

      if (!config.isProphetEnabled()) {
        config.enabledSources.remove("pp");
        AdLog.logError("Prophet Disabled");
      }

      return config;
    }
  }

  public boolean isAdmobEnabled() {
    // All three must hold: the admob_close remote flag is off, an ad unit id is set, and at least
    // one AdMob key remains in the set.
    return !RemoteConfigHelper.getBoolean("admob_close")
            && !TextUtils.isEmpty(adUnitId)
            && (enabledSources.contains("adm")
            || enabledSources.contains("adm_m")
            || enabledSources.contains("adm_h")
            || enabledSources.contains("ab_banner")
            || enabledSources.contains("ab_interstitial_h")
            || enabledSources.contains("ab_interstitial_m")
            || enabledSources.contains("ab_interstitial")
            || enabledSources.contains("adm_reward"));
  }

  public boolean isFacebookEnabled() {
    try {
      // Loading the class by name tests that the Audience Network SDK is present before the flag
      // and the keys are checked.
      Class.forName(AudienceNetworkAds.class.getName());
      return !RemoteConfigHelper.getBoolean("fb_close") &&
              (enabledSources.contains("fb")
                      || enabledSources.contains("fb_interstitial")
                      || enabledSources.contains("fb_native_banner"));
    } catch (Throwable e) {
      AdLog.logError(e);
      return true;
    }
  }

  /**
   * Applovin and Pangle depend only on their remote close flags, not on the key set.
   */
  public boolean isApplovinEnabled() {
    return !RemoteConfigHelper.getBoolean("applovin_close");
  }

  public boolean isMopubEnabled() {
    return true;
  }

  public boolean isPangleEnabled() {
    return !RemoteConfigHelper.getBoolean("pangle_close");
  }

  public boolean isProphetEnabled() {
    return !TextUtils.isEmpty(prophetId)
            && enabledSources.contains("pp");
  }

  /**
   * Exact key match; a network check such as isVungleEnabled can still be false while one of its
   * keys is present.
   */
  public boolean isSourceEnabled(String source) {
    return enabledSources.contains(source);
  }

  public boolean isVungleEnabled() {
    return !TextUtils.isEmpty(vungleAppId)
            && (enabledSources.contains("vg")
            || enabledSources.contains("vg_interstitial")
            || enabledSources.contains("vg_banner")
            || enabledSources.contains("vg_reward"));
  }

}
