/*
 * Serializable holder for a single type name string, null until setTypeName is called.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class ColumnBean implements Serializable {
    private String typeName;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
