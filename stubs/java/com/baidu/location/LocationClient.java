// Stand-in for the Baidu location SDK (not served here): reports Android's last known
// location, with the Geocoder's address, to listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable round = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation loc = locate();
            if (loc != null) {
                for (BDLocationListener l : listeners) l.onReceiveLocation(loc);
            }
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** May be called from any thread; reports are posted to the main looper. */
    public void start() {
        handler.removeCallbacks(round);
        started = true;
        handler.post(round);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(round);
    }

    /** GPS fix, else network fix; null when none is known or the platform refuses. */
    private BDLocation locate() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            int type = BDLocation.TypeGpsLocation;
            Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (l == null) {
                type = BDLocation.TypeNetWorkLocation;
                l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (l == null) return null;
            String addr = null;
            if (option.needAddress) {
                List<Address> list = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
                if (list != null && !list.isEmpty()) addr = list.get(0).getAddressLine(0);
            }
            return new BDLocation(type, addr);
        } catch (SecurityException | IOException e) {
            return null;
        }
    }
}
