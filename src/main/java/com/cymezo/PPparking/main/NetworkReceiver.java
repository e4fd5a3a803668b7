/*
 * Broadcast receiver that forwards every broadcast it receives to its one NetworkListener without
 * looking at the intent; which broadcasts arrive depends on the filter it is registered with.
 */
package com.cymezo.PPparking.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells its listener when connectivity changes. */
public class NetworkReceiver extends BroadcastReceiver {

    public interface NetworkListener {
        void onNetworkChanged();
    }

    private final NetworkListener listener;

    public NetworkReceiver(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The listener is not null-checked, so the receiver must be constructed with a non-null
        // one.
        listener.onNetworkChanged();
    }
}
