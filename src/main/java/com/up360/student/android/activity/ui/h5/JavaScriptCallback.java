/*
 * Host actions a web page can trigger: loading state and progress, title and back-button control,
 * fullscreen, image download, sharing, screenshots, opening and leaving pages, and opening
 * homework. Image download is declared twice, so implementers supply both overloads.
 */
package com.up360.student.android.activity.ui.h5;

import com.up360.student.android.bean.ShareBean;

import java.util.ArrayList;

public interface JavaScriptCallback {

    void loadingFinished();

    void loadProgress(int progress);

    void setTitleVisibility(boolean isVisibility);

    void fullscreen();

    void setBackBtnEnable(boolean isEnable);

    void downloadImages(ArrayList<String> urls, ArrayList<String> types);

    void setShareData(ShareBean shareBean, ArrayList<String> types);

    void onScreenShot(String path);

    void share(ShareBean shareBean, String shareType);

    void open(String cantNetWorkUrl, String title, String tip, int statusBarType, boolean isHideWebTitle, boolean isHideStatusBar, boolean isFullScreen);

    void back(String target, int index, boolean isStartMain, boolean isFinish, boolean isNeedRefresh);
    
    /**
     * Overload that takes one share type string instead of the per-item type list of the earlier
     * downloadImages.
     */
    void downloadImages(ArrayList<String> imageUrls,String shareType);
    
    void openHomework(long classId,long homeworkId,String title,String type);


}
