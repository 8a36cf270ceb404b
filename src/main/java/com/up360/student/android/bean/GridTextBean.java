/*
 * Serializable item whose text, id and selection flag all stay mutable after construction.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

/**
 * 网格选择项：显示文字 text，取值 id
 */
public class GridTextBean implements Serializable {
    private String id;
    private String text;
    /**
     * Defaults to false on construction.
     */
    private boolean selected;

    /**
     * Arguments come text first, then id, the reverse of the field order; swapping them silently
     * stores the label as the id. Being the only constructor, it leaves the class without a
     * no-argument form.
     */
    public GridTextBean(String text, String id) {
        this.text = text;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
