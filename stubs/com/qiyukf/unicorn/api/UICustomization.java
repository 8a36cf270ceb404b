// Stand-in for the online-service chat SDK's chat screen look settings.
package com.qiyukf.unicorn.api;

public class UICustomization {
    /** 访客头像地址 */
    public String rightAvatar;
}
