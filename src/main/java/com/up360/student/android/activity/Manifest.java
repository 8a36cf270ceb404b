/*
 * Holds the app's custom permission names as string constants, each prefixed with the app package,
 * one for each of three push-message channels.
 */
package com.up360.student.android.activity;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.up360.student.android.activity.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.up360.student.android.activity.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.up360.student.android.activity.permission.MIPUSH_RECEIVE";
    }
}
