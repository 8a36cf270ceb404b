/*
 * Events a load view sends back: progress finished, close, reload.
 */
package com.up360.student.android.activity.ui.h5;

public interface ILoadViewCallback {

    /**
     * 进度条的进度完成
     */
    void onProgressEnd();

    void onClose();

    void onReload();

}
