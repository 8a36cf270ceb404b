/*
 * Supplies the typefaces for the character pages: the platform serif face for Chinese characters
 * and the sans-serif face for pinyin. Each is created on its first call and then returned from its
 * static field.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 识字页面用的字体：汉字用衬线体（楷、宋一类的笔画），拼音用带声调字母的无衬线体。
 * 只创建一次后缓存，应在主线程调用。
 */
public class ChineseUtil {

    private static Typeface cnFont = null;
    private static Typeface pinyinFont = null;

    public static Typeface getCnFont(Context context) {
        if (cnFont == null) {
            cnFont = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
        }
        return cnFont;
    }

    public static Typeface getPinYinFont(Context context) {
        if (pinyinFont == null) {
            pinyinFont = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
        return pinyinFont;
    }
}
