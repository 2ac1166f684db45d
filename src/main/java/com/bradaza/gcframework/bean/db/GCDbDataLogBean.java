/*
 * Holds one pending report: data is the report JSON and dataType the server path it goes to, both
 * null until set.
 */
package com.bradaza.gcframework.bean.db;

/**
 * A data report waiting for upload: its JSON and its path on the data server.
 */
public class GCDbDataLogBean extends GCDbBaseBean {
    private String data;
    private String dataType;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
