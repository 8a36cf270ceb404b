/*
 * Holds the Intent and Bundle keys, practice mode values and request codes shared by the character
 * screens. It also has two helpers: one finds a character's position in a list by lesson word id,
 * the other works out how many characters fit on one screen row.
 */
package com.up360.student.android.activity.ui.character;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.up360.student.android.bean.CharacterDetailBean;
import com.up360.student.android.utils.DesUtils;

import java.util.ArrayList;

public class CharacterUtils {


    public static final String UNIT_ID             = "unit_id";              // 单元id
    public static final String BOOK_ID             = "book_id";              // 书id
    public static final String BOOK_NAME           = "book_name";            // 书名
    public static final String SERIES_ID           = "series_id";            // 书系id
    public static final String STUDENT_USR_ID      = "student_usr_id";       // 学生id
    public static final String HOMEWORK_ID         = "homework_id";          // 作业id
    public static final String LESSON_ID           = "lesson_id";            // 课程id
    public static final String CHARACTER_TO_EXERCISE      = "character_to_exercise";             // 汉字练习参数类
    public static final String LESSON_WORD_ID      = "lesson_word_id";       // 课程汉字id
    public final static String CHARACTER_TYPE      = "character_type";       // 练习模式

    public static final int CHARACTER_TYPE_AUTO      = 1;           // 自主练习
    public static final int CHARACTER_TYPE_HOMEWORK  = 2;           // 作业练习
    public static final int CHARACTER_TYPE_BROWSER   = 3;           // 进度练习


    public final static int CHARACTER_TYPE_PINYIN_READ  = 273;          //  听声序
    public final static int CHARACTER_TYPE_PINYIN_WRITE = 274;          //  看图序

    public static final String HOMEWORK_DETAIL      = "homework_detail";              // 作业详情

    public static final int CHARACTER_WHIDTH_TYPE_NORMAL = 1;
    public static final int CHARACTER_WHIDTH_TYPE_PINYIN = 2;

    public static final int REQ_TO_PINYIN     = 1113;         // 跳转拼音页
    public static final int REQ_CHG_MATERIAL  = 1111;         // 下载教材
    public static final int REQ_DOHOMEWORK    = 1113;         // 做作业

    public static final String  PRESS_NAME        = "press_name";          // 教材来源


    // 购买vip
    public static final int REQ_BUY_VIP       = 1112;

    private static final int CHARACTER_PINYIN_WIDTH = 75;     // 单个拼音默认宽度

    private static final int CHARACTER_WIDTH        = 72;     // 单个汉字默认宽度



    /**
     * Returns -1 for a null or empty list. Otherwise it scans from the start and returns the first
     * entry whose lesson word id equals beanId, so duplicates resolve to the earliest.
     */
    public  static  int getIndexFromBean(long beanId,ArrayList<CharacterDetailBean> mData){
        if(mData==null||mData.size()==0)
            return -1;
        for (int i = 0,size=mData.size(); i <size ; i++) {
            if(beanId==mData.get(i).getLessonWordId())
                return i;
        }
        return 0;
    }

    /**
     * Uses the shorter screen side, so the result is the same in portrait and landscape. Example:
     * a short side of 1080 px and a character width that converts to 216 px give 1080 / 216 = 5,
     * returned as 4. Integer division drops any remainder, and a side narrower than two characters
     * yields 0 or -1.
     */
    public static int getCharacterSize4Row(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int deviceWidth = outMetrics.widthPixels < outMetrics.heightPixels ? outMetrics.widthPixels : outMetrics.heightPixels;
        int rowSize = deviceWidth / DesUtils.dip2px(context, CHARACTER_WIDTH);

        return rowSize - 1;  // 减去留向左偏移空间
    }
}
