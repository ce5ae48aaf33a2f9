/*
 * Immutable set of view ids and styling for laying out a native ad, filled through the nested
 * builder and copied into final fields by the private constructor. Only AdParamsBuilder.build can
 * create an instance. An id the caller never set keeps its builder default of 0 or -1, and that is
 * what the built object exposes.
 */
package f.a.ads;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdParams {
  public final int layoutId;
  public final int titleId;
  public final int bodyId;
  public final int callToActionId;
  public final int mediaViewId;
  public final int iconId;
  public final int iconImageId;
  public final int sponsoredLabelId;
  public final int adChoicesContainerId;
  public final int ratingBarId;
  public final int textColor;
  public final int mediaContainerId;
  public final Map<String, Integer> extras;
  public final int notificationViewId;
  public final int logoContainerId;
  public final int advertiserId;
  public final int closeViewId;


  /**
   * Copies every builder field at build time; the extras map is assigned, not copied, so all
   * AdParams built from one builder share a single map, and a put through one instance's extras
   * shows in the others.
   */
  private AdParams(AdParamsBuilder builder) {
    this.layoutId = builder.layoutId;
    this.titleId = builder.titleId;
    this.bodyId = builder.bodyId;
    this.callToActionId = builder.callToActionId;
    this.mediaViewId = builder.mediaViewId;
    this.iconId = builder.iconId;
    this.iconImageId = builder.iconImageId;
    this.sponsoredLabelId = builder.sponsoredLabelId;
    this.adChoicesContainerId = builder.adChoicesContainerId;
    this.ratingBarId = builder.ratingBarId;
    this.textColor = builder.textColor;
    this.mediaContainerId = builder.mediaContainerId;
    this.extras = builder.extras;
    this.notificationViewId = builder.notificationViewId;
    this.logoContainerId = builder.logoContainerId;
    this.advertiserId = builder.advertiserId;
    this.closeViewId = builder.closeViewId;
  }


  /**
   * layoutId is fixed at construction. titleId, bodyId, callToActionId, mediaViewId and
   * adChoicesContainerId default to 0, and every other int defaults to -1.
   */
  public static final class AdParamsBuilder {
    private final int layoutId;
    private int titleId;
    private int bodyId;
    private int callToActionId;
    private int mediaViewId;
    private int adChoicesContainerId;
    private int textColor = -1;
    private int mediaContainerId = -1;
    private int iconId = -1;
    private int iconImageId = -1;
    private int sponsoredLabelId = -1;
    private int ratingBarId = -1;
    private int notificationViewId = -1;
    private int logoContainerId = -1;
    private int advertiserId = -1;
    private int closeViewId = -1;
    /**
     * The emptyMap initializer is replaced by a new HashMap in the constructor, so each builder
     * starts with its own mutable, empty map.
     */
    private Map<String, Integer> extras = Collections.emptyMap();


    /**
     * layoutId is the only required value and cannot change after this.
     */
    public AdParamsBuilder(int layoutId) {
      this.layoutId = layoutId;
      extras = new HashMap<>();
    }

    /**
     * Each setter returns this for chaining and overwrites any earlier value, so the last call for
     * a field wins; no value is checked.
     */
    public final AdParamsBuilder setMediaViewId(int id) {
      this.mediaViewId = id;
      return this;
    }

    public final AdParamsBuilder setAdChoicesContainerId(int id) {
      this.adChoicesContainerId = id;
      return this;
    }

    public final AdParamsBuilder setSponsoredLabelId(int id) {
      this.sponsoredLabelId = id;
      return this;
    }

    public final AdParamsBuilder setRatingBarId(int id) {
      this.ratingBarId = id;
      return this;
    }

    public final AdParamsBuilder setBodyId(int id) {
      this.bodyId = id;
      return this;
    }

    public final AdParamsBuilder setTitleId(int id) {
      this.titleId = id;
      return this;
    }

    public final AdParamsBuilder setNotificationViewId(int id) {
      this.notificationViewId = id;
      return this;
    }

    public final AdParamsBuilder setCloseViewId(int id) {
      this.closeViewId = id;
      return this;
    }

    public final AdParamsBuilder setAdvertiserId(int id) {
      this.advertiserId = id;
      return this;
    }

    public final AdParamsBuilder setLogoContainerId(int id) {
      this.logoContainerId = id;
      return this;
    }

    /**
     * Can be called more than once; each call gives a new AdParams holding the values at that
     * moment but the same extras map.
     */
    public final AdParams build() {
      return new AdParams(this);
    }

    public final AdParamsBuilder setCallToActionId(int id) {
      this.callToActionId = id;
      return this;
    }

    public final AdParamsBuilder setMediaContainerId(int id) {
      this.mediaContainerId = id;
      return this;
    }

    public final AdParamsBuilder setIconImageId(int id) {
      this.iconImageId = id;
      return this;
    }

    public final AdParamsBuilder setIconId(int id) {
      this.iconId = id;
      return this;
    }
  }

}
