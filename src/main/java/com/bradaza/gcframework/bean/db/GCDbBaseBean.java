/*
 * Base of every stored row; subclasses add only their own columns and share this id.
 */
package com.bradaza.gcframework.bean.db;

/**
 * A row of the SDK's database: one table per subclass, each field a column. id is null until the row is stored.
 */
public class GCDbBaseBean {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
