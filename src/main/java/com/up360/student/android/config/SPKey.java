/*
 * Preference key names under which a user name and a password are stored.
 */
package com.up360.student.android.config;

/**
 * SharedPreferences名字key
 */
public class SPKey {

    public static final String USERNAME = "userName";
    public static final String USERPWD = "userpwd";

}
