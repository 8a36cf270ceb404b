// Stand-in for the online-service chat SDK's visitor record.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    /** JSON array of the visitor's custom fields */
    public String data;
}
