package f.a.ads;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Every field is copied from the builder once, in the constructor. extras is the builder's own
 * map, not a copy.
 */
public class AdParams {
  public final int type;
  public final int size;
  public final int timeout;
  public final int count;
  public final int retryCount;
  public final int width;
  public final int height;
  public final int padding;
  public final int cornerRadius;
  public final int colorId;
  public final int textColor;
  public final int bgColor;
  public final Map<String, Integer> extras;
  public final int maxRetries;
  public final int pollInterval;
  public final int lineCount;
  public final int maxLines;


  private AdParams(AdParamsBuilder builder) {
    this.type = builder.type;
    this.size = builder.size;
    this.timeout = builder.timeout;
    this.count = builder.count;
    this.retryCount = builder.retryCount;
    this.width = builder.width;
    this.height = builder.height;
    this.padding = builder.padding;
    this.cornerRadius = builder.cornerRadius;
    this.colorId = builder.colorId;
    this.textColor = builder.textColor;
    this.bgColor = builder.bgColor;
    this.extras = builder.extras;
    this.maxRetries = builder.maxRetries;
    this.pollInterval = builder.pollInterval;
    this.lineCount = builder.lineCount;
    this.maxLines = builder.maxLines;
  }


  /**
   * type is fixed at construction. size, timeout, count, retryCount and cornerRadius default to 0,
   * and every other int defaults to -1.
   */
  public static final class AdParamsBuilder {
    private final int type;
    private int size;
    private int timeout;
    private int count;
    private int retryCount;
    private int cornerRadius;
    private int textColor = -1;
    private int bgColor = -1;
    private int width = -1;
    private int height = -1;
    private int padding = -1;
    private int colorId = -1;
    private int maxRetries = -1;
    private int pollInterval = -1;
    private int lineCount = -1;
    private int maxLines = -1;
    /**
     * The constructor replaces this empty map with a new HashMap, so extras is never null. No
     * setter here adds entries to it.
     */
    private Map<String, Integer> extras = Collections.emptyMap();


    public AdParamsBuilder(int type) {
      this.type = type;
      extras = new HashMap<>();
    }

    public final AdParamsBuilder setRetryCount(int count) {
      this.retryCount = count;
      return this;
    }

    public final AdParamsBuilder setCornerRadius(int num) {
      this.cornerRadius = num;
      return this;
    }

    public final AdParamsBuilder setPadding(int padding) {
      this.padding = padding;
      return this;
    }

    public final AdParamsBuilder setColorId(int id) {
      this.colorId = id;
      return this;
    }

    public final AdParamsBuilder setTimeout(int timeout) {
      this.timeout = timeout;
      return this;
    }

    public final AdParamsBuilder setSize(int size) {
      this.size = size;
      return this;
    }

    public final AdParamsBuilder setMaxRetries(int num) {
      this.maxRetries = num;
      return this;
    }

    public final AdParamsBuilder setMaxLines(int num) {
      this.maxLines = num;
      return this;
    }

    public final AdParamsBuilder setLineCount(int num) {
      this.lineCount = num;
      return this;
    }

    public final AdParamsBuilder setPollInterval(int interval) {
      this.pollInterval = interval;
      return this;
    }

    /**
     * May be called more than once. Every AdParams built this way shares the same extras map.
     */
    public final AdParams build() {
      return new AdParams(this);
    }

    public final AdParamsBuilder setCount(int num) {
      this.count = num;
      return this;
    }

    public final AdParamsBuilder setBgColor(int color) {
      this.bgColor = color;
      return this;
    }

    public final AdParamsBuilder setHeight(int height) {
      this.height = height;
      return this;
    }

    public final AdParamsBuilder setWidth(int width) {
      this.width = width;
      return this;
    }
  }

}
