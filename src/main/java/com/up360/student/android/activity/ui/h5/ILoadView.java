/*
 * Load indicator: shows progress, hides, toggles its reload button, and reports back through the
 * callback given to setListener.
 */
package com.up360.student.android.activity.ui.h5;

public interface ILoadView {

    /**
     * 进度
     * @param progress
     */
    void onProgress(int progress);

    void hide();

    void setReloadBtnVisibility(boolean isVisibility);

    void setListener(ILoadViewCallback callback);

}
