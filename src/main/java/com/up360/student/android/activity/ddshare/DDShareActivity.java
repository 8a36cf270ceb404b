/*
 * Subclasses the library's DingCallBack without adding members, so it behaves exactly like it.
 */
package com.up360.student.android.activity.ddshare;

import com.umeng.socialize.media.DingCallBack;

public class DDShareActivity extends DingCallBack {
}
