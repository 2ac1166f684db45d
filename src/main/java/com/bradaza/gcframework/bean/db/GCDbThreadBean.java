/*
 * Pairs a row with the write to perform. actionType takes ConfigConstants.ACTION_INSERT (1) or
 * ACTION_UPDATE (2); an unset actionType reads 0, which is neither.
 */
package com.bradaza.gcframework.bean.db;

/**
 * One database write for DbThreadManager: the row and whether it is inserted or updated.
 */
public class GCDbThreadBean {
    private int actionType;
    private GCDbBaseBean gcDbBaseBean;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public GCDbBaseBean getGcDbBaseBean() {
        return gcDbBaseBean;
    }

    public void setGcDbBaseBean(GCDbBaseBean gcDbBaseBean) {
        this.gcDbBaseBean = gcDbBaseBean;
    }
}
