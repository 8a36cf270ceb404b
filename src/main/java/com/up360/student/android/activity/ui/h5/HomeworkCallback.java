/*
 * Receives homework page events, mostly as one raw string parameter, plus video and page-closing
 * requests.
 */
package com.up360.student.android.activity.ui.h5;

public interface HomeworkCallback {

    void onHomeworkSubmit(String param);

    void onCloseHomework(String param);

    void onHomeworkComplete(String param);

    void onLoadMathOlympicVideo(String videoId, String videoName);

    void hideSoftInput();

    void closeHomeworkPage(boolean isFinish);

}
