/*
 * Holds one ad slot's source name, unit key, cache time and optional banner size, with an integer
 * code choosing the size.
 */
package f.a.ads;

import com.google.android.gms.ads.AdSize;

public class AdConfig {
	public String key;
	public String source;
	public long cacheTime;
	public AdSize size;

	public AdConfig(String source, String key, long cacheTime) {
		this.key = key;
		this.source = source;
		this.cacheTime = cacheTime;
	}

	public AdConfig(String source, String key, long cacheTime, int size) {
		this.key = key;
		this.source = source;
		this.cacheTime = cacheTime;
		// Codes 0 to 3 map to the four sizes; any other code, like the three-argument constructor,
		// leaves size null.
		switch (size) {
			case 0:
				this.size = AdSize.BANNER;
				break;
			case 1:
				this.size = AdSize.LARGE_BANNER;
				break;
			case 2:
				this.size = AdSize.MEDIUM_RECTANGLE;
				break;
			case 3:
				this.size = AdSize.SMART_BANNER;
				break;
		}
	}

	@Override
	public String toString() {
		return "source: " + source + " key:" + key + " cache_time:" + cacheTime;
	}
}
