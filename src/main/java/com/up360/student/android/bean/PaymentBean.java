/*
 * Serializable payment option made of a code, a display name and a selected flag that starts
 * false.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class PaymentBean implements Serializable {
    /**
     * Nothing here clears the flags of other beans, so keeping a single selection across a list is
     * the caller's job.
     */
    private boolean selected;
    private String payCode;
    private String payName;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }
}
