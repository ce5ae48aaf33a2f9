/*
 * Default implementations of the ResourceProvider methods. Each one resolves through the
 * provider's getContext() instead of the provider's own overrides.
 */
package radio.fmradio.podcast.liveradio.radiostation.dialog.base.action;

import android.content.res.Resources;

import androidx.core.content.ContextCompat;

public final class ResourcesHelper {

    public static String getString(ResourceProvider provider, int i) {
        return provider.getContext().getString(i);
    }

    public static Resources getResources(ResourceProvider provider) {
        return provider.getContext().getResources();
    }

    public static Object getSystemService(ResourceProvider provider, Class service) {
        // ContextCompat looks the service up by class and returns null when there is no matching
        // system service.
        return ContextCompat.getSystemService(provider.getContext(), service);
    }
}
