/*
 * Static helpers for picture book screens: submit-type codes, Chinese grade-and-term labels, and a
 * scale factor that shrinks linearly as the screen's dp width grows between two bounds.
 */
package com.up360.student.android.activity.ui.picturebook;

public class PictureBookUtils {
    public static final String SUBMIT_TYPE_DO_HOMEWORK = "1";
    public static final String SUBMIT_TYPE_CORRECT = "2";
    public static final String SUBMIT_TYPE_PRACTICE = "3";
    public static final String SUBMIT_TYPE_SELF_STUDY = "4";
    /**
     * 最小缩放比例
     */
    private static final double MIN_SCALE_FACTOR = 0.5;
    /**
     * 比例恒定的屏幕宽度,当小于改宽度时,按照比例显示,不再递增
     */
    public static final int NO_PADDING_SCREEN_WIDTH = 480;
    /**
     * 允许填充的屏幕宽度,当大于改宽度是,不在填充
     */
    public static final int MAX_PADDING_SCREEN_WIDTH = 800;

    /**
     * Grades "1" to "5" get their own label, and any other value, including null, becomes sixth
     * grade. Term "1" gives 上册 and anything else 下册, so grade "3" with term "2" yields "三年级下册".
     */
    public static String getTextByTerm(String grade, String term) {

        StringBuilder builder = new StringBuilder();

        if ("1".equals(grade)) {
            builder.append("一年级");
        } else if ("2".equals(grade)) {
            builder.append("二年级");
        } else if ("3".equals(grade)) {
            builder.append("三年级");
        } else if ("4".equals(grade)) {
            builder.append("四年级");
        } else if ("5".equals(grade)) {
            builder.append("五年级");
        } else {
            builder.append("六年级");
        }

        if ("1".equals(term)) {
            builder.append("上册");
        }else {
            builder.append("下册");
        }

        return builder.toString();
    }

    /**
     * Uses the same grade mapping but semester wording, so grade "1" with term "1" yields
     * "一年级上学期".
     */
    public static String getTextByTerm4Series(String grade, String term) {

        StringBuilder builder = new StringBuilder();

        if ("1".equals(grade)) {
            builder.append("一年级");
        } else if ("2".equals(grade)) {
            builder.append("二年级");
        } else if ("3".equals(grade)) {
            builder.append("三年级");
        } else if ("4".equals(grade)) {
            builder.append("四年级");
        } else if ("5".equals(grade)) {
            builder.append("五年级");
        } else {
            builder.append("六年级");
        }

        if ("1".equals(term)) {
            builder.append("上学期");
        }else {
            builder.append("下学期");
        }
        return builder.toString();
    }
    /**
     * 根据屏幕宽度计算某像素比例
     */
    public static double getScaledSize(int srcSize, float screenDensity, int noPaddingWidth, int maxPaddingWidth) {
        double result = 1;
        // Converts pixels to dp, truncating toward zero.
        int dpDistance = (int) (srcSize / screenDensity);
        // When both widths are equal the middle branch is never reached, so its divisor is never
        // zero.
        if (dpDistance <= noPaddingWidth) {
            result = 1;
        } else if (dpDistance < maxPaddingWidth) {
            // Linear from 1 down to 0.5: srcSize 1300, density 2.0 gives 650 dp, so 0.5 + 150/320
            // × 0.5 = 0.734375.
            result = 0.5 + (double) (maxPaddingWidth - dpDistance) / (double) (maxPaddingWidth - noPaddingWidth) * MIN_SCALE_FACTOR;
        } else {
            // Screens 800 dp or wider stay at the floor of 0.5.
            result = MIN_SCALE_FACTOR;
        }
        return result;
    }
}
