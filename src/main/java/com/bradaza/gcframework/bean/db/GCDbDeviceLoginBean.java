/*
 * One stored row for the device with its last login and logout times. The fields are primitives,
 * so an unset time reads 0.
 */
package com.bradaza.gcframework.bean.db;

/**
 * The device's last login and logout times, in milliseconds.
 */
public class GCDbDeviceLoginBean extends GCDbBaseBean {
    private long loginTime;
    private long logoutTime;

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public long getLogoutTime() {
        return logoutTime;
    }

    public void setLogoutTime(long logoutTime) {
        this.logoutTime = logoutTime;
    }
}
