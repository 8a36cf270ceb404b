/*
 * Holds the three string flags "txt", "img" and "br" as shared constants for parsing dictation
 * content.
 */
package com.up360.student.android.activity.ui.dictation;

/**
 * 包名:com.up360.student.android.activity.ui.dictation<br/>
 * 描述:[DictationUtils] 听写相关的解析标记<br/>
 */
public class DictationUtils {

    public static final String PARSR_FLAG_TEXT = "txt";
    public static final String PARSE_FLAG_IMG = "img";
    public static final String PARSE_FLAG_CHANGE_LINE = "br";

}
