/*
 * Registers one connectivity receiver and, on each broadcast, compares the current network class
 * with the last one seen. The listener is called only when that class differs. register records
 * the starting class, and unregister drops the receiver so a later register can start over with a
 * new listener.
 */
package radio.fmradio.podcast.liveradio.radiostation.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener when the network type changes, with the type it changed from.
 */
public class NetworkMonitor {
    private NetworkListener listener;
    private NetworkType lastType;
    private BroadcastReceiver receiver;

    /**
     * Does nothing while already registered.
     */
    public void register(Context context, NetworkListener listener) {
        if (receiver != null) {
            return;
        }
        this.listener = listener;
        // Seeding lastType here means a broadcast right after registration reports nothing unless
        // the class has really changed.
        lastType = currentType(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkType type = currentType(c);
                // For example, UNMETERED to METERED calls onNetworkChanged(true, UNMETERED), and
                // METERED to NONE calls it with (false, METERED).
                if (type != lastType) {
                    NetworkType oldType = lastType;
                    lastType = type;
                    NetworkMonitor.this.listener.onNetworkChanged(type != NetworkType.NONE, oldType);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Does nothing when not registered.
     */
    public void unregister(Context context) {
        if (receiver != null) {
            // If the context no longer holds the receiver, the IllegalArgumentException is
            // swallowed and the field is cleared anyway.
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // already gone
            }
            receiver = null;
        }
    }

    private static NetworkType currentType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // A missing ConnectivityManager, no active network, or one not yet connected all count as
        // NONE.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        return cm.isActiveNetworkMetered() ? NetworkType.METERED : NetworkType.UNMETERED;
    }

    public enum NetworkType {
        NONE,
        METERED,
        UNMETERED
    }

    public interface NetworkListener {
        void onNetworkChanged(boolean connected, NetworkType oldType);
    }
}
