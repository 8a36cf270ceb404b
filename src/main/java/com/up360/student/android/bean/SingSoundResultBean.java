/*
 * Serializable tree for one scoring result with an error id. The only computed values come from
 * the package-level adjustScore, which shifts a score by an adjustment and clamps the result.
 * ResultBean.getOverall(int) and DetailBean.getScore(int) both route through it, so the overall
 * score and each detail score follow one rule, while the plain getters still return the stored
 * value. The nested types are static and keep no link to their parent.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评测引擎返回的评分结果（中文评测另带词语 cnword）
 */
public class SingSoundResultBean implements Serializable {
    private String refText;
    private String recordId;
    /**
     * Stored next to result as a plain int, and nothing here checks it before result is read.
     */
    private int errId;
    private ResultBean result;

    public String getRefText() {
        return refText;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getErrId() {
        return errId;
    }

    public void setErrId(int errId) {
        this.errId = errId;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Shared by ResultBean.getOverall(int) and DetailBean.getScore(int); the static nested classes
     * can call it despite its package-level access. For example, (80, 5) gives 85, (98, 5) sums to
     * 103 and returns 100, and (3, -10) sums to -7 and returns 0.
     */
    static int adjustScore(int score, int scoreAdjustment) {
        // Scores of 0 or below are returned as they are, even negative ones, so (-1, 5) stays -1.
        // An adjustment of 0 also skips the clamp, so a stored 120 comes back as 120 rather than
        // 100.
        if (score <= 0 || scoreAdjustment == 0) {
            return score;
        }
        // The sum is formed in int before clamping, so a sum beyond the int range wraps first:
        // (100, Integer.MAX_VALUE) wraps to a negative value and returns 0.
        return Math.max(0, Math.min(100, score + scoreAdjustment));
    }

    public static class ResultBean implements Serializable {
        private int accuracy;
        private int integrity;
        private int overall;
        private int rank;
        /**
         * Stored and returned as given, and no code here reads it.
         */
        private int wavetime;
        private ArrayList<DetailBean> details;
        private FluencyBean fluency;
        private InfoBean info;

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public int getIntegrity() {
            return integrity;
        }

        public void setIntegrity(int integrity) {
            this.integrity = integrity;
        }

        public int getOverall() {
            return overall;
        }

        public void setOverall(int overall) {
            this.overall = overall;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getWavetime() {
            return wavetime;
        }

        public void setWavetime(int wavetime) {
            this.wavetime = wavetime;
        }

        public ArrayList<DetailBean> getDetails() {
            return details;
        }

        public void setDetails(ArrayList<DetailBean> details) {
            this.details = details;
        }

        public FluencyBean getFluency() {
            return fluency;
        }

        public void setFluency(FluencyBean fluency) {
            this.fluency = fluency;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        /**
         * 按分数调整值修正后的总分，限定在 0~100；调整值为 0 时即原始分，0 分（无成绩）不修正
         */
        public int getOverall(int scoreAdjustment) {
            // Reads the overall field directly, so a later setOverall also changes this result;
            // for example, overall 95 with adjustment 10 returns 100.
            return adjustScore(overall, scoreAdjustment);
        }

        public static class DetailBean implements Serializable {
            private String chars;
            private String chn_char;
            private String cnword;
            private int score;

            /**
             * The accessors are named getChar and setChar while the field is chars, so mapping by
             * accessor name and mapping by field name see different property names.
             */
            public String getChar() {
                return chars;
            }

            public void setChar(String chars) {
                this.chars = chars;
            }

            public String getChn_char() {
                return chn_char;
            }

            public void setChn_char(String chn_char) {
                this.chn_char = chn_char;
            }

            public String getCnword() {
                return cnword;
            }

            public void setCnword(String cnword) {
                this.cnword = cnword;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            /**
             * 按分数调整值修正后的单字（词）得分，规则同 ResultBean.getOverall(int)
             */
            public int getScore(int scoreAdjustment) {
                // For example, score 60 with adjustment -8 returns 52, while score 0 with the same
                // adjustment stays 0.
                return adjustScore(score, scoreAdjustment);
            }
        }

        public static class FluencyBean implements Serializable {
            private int overall;

            public int getOverall() {
                return overall;
            }

            public void setOverall(int overall) {
                this.overall = overall;
            }
        }

        public static class InfoBean implements Serializable {
            private int tipId;

            public int getTipId() {
                return tipId;
            }

            public void setTipId(int tipId) {
                this.tipId = tipId;
            }
        }
    }
}
