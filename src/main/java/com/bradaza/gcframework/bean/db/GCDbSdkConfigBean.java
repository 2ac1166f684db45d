/*
 * data holds the encrypted text, not the JSON, and must be decrypted with CONFIG_CRYPT_KEY before
 * use.
 */
package com.bradaza.gcframework.bean.db;

/**
 * The last SDK config the platform sent, encrypted with CONFIG_CRYPT_KEY.
 */
public class GCDbSdkConfigBean extends GCDbBaseBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
