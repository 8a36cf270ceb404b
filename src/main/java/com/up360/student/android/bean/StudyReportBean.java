/*
 * Serializable report tree. The top level holds point, ucoin and pointForOneUcoin ints, a student
 * user id, and a list of ReportsBean, each pairing a user id with a list of ReportBean entries.
 * Each entry carries a numeric type, its type name, a quantity and a webFlag string. Setters keep
 * the lists they receive, so callers share them.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StudyReportBean implements Serializable {
    private int point;
    private int ucoin;
    /**
     * Stored next to point and ucoin, but nothing here divides or multiplies them; a value of 0 is
     * kept as is and never used as a divisor in this class.
     */
    private int pointForOneUcoin;
    private ArrayList<ReportsBean> reports;
    /**
     * Separate from each ReportsBean.userId, and nothing here matches the two.
     */
    private long studentUserId;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getUcoin() {
        return ucoin;
    }

    public void setUcoin(int ucoin) {
        this.ucoin = ucoin;
    }

    public int getPointForOneUcoin() {
        return pointForOneUcoin;
    }

    public void setPointForOneUcoin(int pointForOneUcoin) {
        this.pointForOneUcoin = pointForOneUcoin;
    }

    public ArrayList<ReportsBean> getReports() {
        return reports;
    }

    public void setReports(ArrayList<ReportsBean> reports) {
        this.reports = reports;
    }

    public long getStudentUserId() {
        return studentUserId;
    }

    public void setStudentUserId(long studentUserId) {
        this.studentUserId = studentUserId;
    }

    public static class ReportsBean implements Serializable {
        private long userId;
        private ArrayList<ReportBean> report;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public ArrayList<ReportBean> getReport() {
            return report;
        }

        public void setReport(ArrayList<ReportBean> report) {
            this.report = report;
        }

        public static class ReportBean implements Serializable {
            /**
             * type and typeName are set separately, so nothing keeps the number and its name
             * consistent.
             */
            private int type;
            private String typeName;
            private int quantity;
            private String webFlag;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public String getWebFlag() {
                return webFlag;
            }

            public void setWebFlag(String webFlag) {
                this.webFlag = webFlag;
            }
        }
    }
}
