/*
 * Holds the page-size constant for parent-school lists, set to 10.
 */
package com.up360.student.android.activity.ui.parentsschool2;

public class ParentSchoolUtils {

    public  static final int PARENT_SCHOOL_PAGE_SIZE = 10;
}
