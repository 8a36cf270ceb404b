package com.up360.student.android.activity.ui.h5;

/**
 * Page type identifiers, kept as plain string constants.
 */
public class H5Utils {
    public static final String PAGE_TYPE_HOME_EDUCATION_ARTICLE = "home_education_article";
    public static final String PAGE_TYPE_TRAINING_CAMP = "training_camp";
    public static final String PAGE_TYPE_PRIVACY = "privacy";
    public static final String PAGE_TYPE_PROTOCOL =  "protocol";
}
