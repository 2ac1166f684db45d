/*
 * Keeps the device's public IP address and city name in one shared instance made on first
 * getInstance(); both stay null until their setters run.
 */
package com.bradaza.gcframework.global;

/**
 * The device's public IP address and city, as IpLocator found them.
 */
public class GCGlobalDeviceInfo {
    private static GCGlobalDeviceInfo instance;

    private String gcIPAddress;
    private String cityName;

    public static synchronized GCGlobalDeviceInfo getInstance() {
        if (instance == null) {
            instance = new GCGlobalDeviceInfo();
        }
        return instance;
    }

    public void setGCIPAddress(String gcIPAddress) {
        this.gcIPAddress = gcIPAddress;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
