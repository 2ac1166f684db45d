/*
 * One stored row with the last login's username, account type, open id and token. Every field is
 * null until its setter is called.
 */
package com.bradaza.gcframework.bean.db;

/**
 * The account of the last login.
 */
public class GCDbUserBean extends GCDbBaseBean {
    private String username;
    /**
     * accountType is a free string that this class does not check.
     */
    private String accountType;
    private String gcOpenId;
    private String gcToken;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getGcOpenId() {
        return gcOpenId;
    }

    public void setGcOpenId(String gcOpenId) {
        this.gcOpenId = gcOpenId;
    }

    public String getGcToken() {
        return gcToken;
    }

    public void setGcToken(String gcToken) {
        this.gcToken = gcToken;
    }
}
