/*
 * Serializable carrier for one page's scoring result: an int page number, the user's audio
 * reference, and a score and score level that are both kept as strings. Accessors only store and
 * return fields, so nothing is parsed, range-checked or defaulted beyond Java's own zero and null.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

public class ScoreBean implements Serializable {
    private int page;
    private String userAudio;
    private String pageScoreLevel;
    private String pageScore;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getUserAudio() {
        return userAudio;
    }

    public void setUserAudio(String userAudio) {
        this.userAudio = userAudio;
    }

    public String getPageScoreLevel() {
        return pageScoreLevel;
    }

    public void setPageScoreLevel(String pageScoreLevel) {
        this.pageScoreLevel = pageScoreLevel;
    }

    public String getPageScore() {
        return pageScore;
    }

    public void setPageScore(String pageScore) {
        this.pageScore = pageScore;
    }
}
