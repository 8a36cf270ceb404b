/*
 * String codes for a group request: sent, accepted or declined.
 */
package com.up360.student.android.enums;

public interface GroupAction {

    String REQUEST_REQUEST = "10";
    String REQUEST_ACCEPT = "11";
    String REQUEST_DELINED = "12";
}
