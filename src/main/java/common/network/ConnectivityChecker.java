/*
 * Answers whether the device currently has an active, connected network.
 */
package common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check used before loading ads and station lists.
 */
public final class ConnectivityChecker {
    private ConnectivityChecker() {
    }

    /**
     * Each missing piece (a null context, no ConnectivityManager or no active network) reads as
     * offline rather than throwing.
     */
    public static boolean isConnected(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
