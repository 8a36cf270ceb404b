/*
 * The "my wrong questions" summary for one textbook: a name, a grade and a flat list of units with
 * their wrong-question counts. These are plain beans with no logic.
 */
package com.up360.student.android.activity.ui.dictation;

import java.util.List;

/**
 * 我的错题：教材各单元的错题数
 */
public class Bean_MyErrorQuestion1 {

    private String bookName;
    /** 教材所属年级，数字字符串 */
    private String bookGrade;
    /**
     * Null until setUnits is called. The order is whatever the caller supplies.
     */
    private List<UnitsBean> units;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookGrade() {
        return bookGrade;
    }

    public void setBookGrade(String bookGrade) {
        this.bookGrade = bookGrade;
    }

    public List<UnitsBean> getUnits() {
        return units;
    }

    public void setUnits(List<UnitsBean> units) {
        this.units = units;
    }

    public static class UnitsBean {
        /**
         * Unit id held as a long here, unlike the int unitId in Bean_Index.
         */
        private long unitId;
        private String unitName;
        /**
         * Defaults to 0 when the value is never set.
         */
        private int wrongCount;

        public long getUnitId() {
            return unitId;
        }

        public void setUnitId(long unitId) {
            this.unitId = unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public int getWrongCount() {
            return wrongCount;
        }

        public void setWrongCount(int wrongCount) {
            this.wrongCount = wrongCount;
        }
    }
}
