// Stand-in for the Baidu location SDK (not served here): one location result.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final String addrStr;

    public BDLocation(int locType, String addrStr) {
        this.locType = locType;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    /** Geocoder address line, or null when none was asked for or found. */
    public String getAddrStr() {
        return addrStr;
    }
}
