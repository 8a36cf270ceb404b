/*
 * Declares two overloads that every implementer must define, one with start and end times and one
 * without.
 */
package com.up360.student.android.activity.interfaces;

public interface IOnDateTimeSetListener {
    void onDateTimeSet(int type, String date, String time, String startTime, String endTime);

    void onDateTimeSet(int type, String date, String time);
}
