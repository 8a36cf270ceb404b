/*
 * Holds packed ARGB color ints, with alpha in the top byte, for backgrounds, text, labels and
 * paired gradient begin/end colors. A nested class repeats the main color as a "#RRGGBB" string.
 * Nothing here is computed; every value is a compile-time constant.
 */
package com.up360.student.android.utils;

import android.graphics.Color;

public class ColorUtils {
    public static final int BLACK = Color.BLACK;
    public static final int WHITE = Color.WHITE;
    public static final int BG_GRAY_F4 = 0xFFF4F4F4;
    public static final int BG_GRAY_F7 = 0xFFF7F7F7;
    public static final int BG_GRAY_C6 = 0xFFC6C6F6;
    public static final int LINE_GRAY_CCC = 0xFFCCCCCC;
    /**
     * Alpha byte 0xB2 is 178 of 255, about 70% opaque, over pure black, giving a translucent dark
     * layer.
     */
    public static final int POPUPWINDOW_BACKGROUND_B2 = 0xB2000000;
    public static final int BG_YELLOW = 0xFFF5A623;

    public static final int TEXT_BLUE = 0xFF557FCD;
    public static final int TEXT_RED = 0xFFFC6156;
    public static final int TEXT_YELLOW = 0xFFFF9500;
    public static final int TEXT_YELLOW_LIGHT = 0xFFFF7800;
    public static final int TEXT_BLACK = 0xFF333333;
    public static final int TEXT_GRAY_999 = 0xFF999999;
    public static final int TEXT_GRAY_666 = 0xFF666666;
    public static final int LABEL_GRAY = 0xFFAAAAAA;

    public static final int YELLOW_GRADIENT_BEGIN = 0xFFFFC300;
    public static final int YELLOW_GRADIENT_END = 0xFFFF9500;
    /**
     * The two _ALPHA values reuse the RGB of GREEN_GRADIENT_BEGIN/END with the same 0xB2 alpha, so
     * only the opacity differs.
     */
    public static final int GREEN_GRADIENT_BEGIN_ALPHA = 0xB24CD966;
    public static final int GREEN_GRADIENT_END_ALPHA = 0xB23AB886;
    public static final int GREEN_GRADIENT_BEGIN = 0xFF4CD966;
    public static final int GREEN_GRADIENT_END = 0xFF3AB886;

    public static final int GREEN_GRADIENT_BEGIN_SHEET_REPORT = 0xFF4CD96B;
    public static final int GREEN_GRADIENT_END_SHEET_REPORT = 0xFF3AB896;

    public static final int UP360_MAIN_COLOR = 0xFF47CF5B;


    /**
     * S holds UP360_MAIN_COLOR's RGB as a string without alpha, so the int and string forms must
     * be edited together.
     */
    public static class S {
        public S() {
        }

        public static final String UP360_MAIN_COLOR = "#47CF5B";
    }
}
