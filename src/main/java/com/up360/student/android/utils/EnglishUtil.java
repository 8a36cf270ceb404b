/*
 * Counts the words in a sentence as whitespace-separated tokens read by a Scanner.
 */
package com.up360.student.android.utils;

import android.text.TextUtils;

import java.util.Scanner;

public class EnglishUtil {

    /**
     * 计算句子中单词的个数
     */
    public static int countWordAmount(final String sentence) {
        if (TextUtils.isEmpty(sentence)){
            return 0;
        }
        Scanner scanner = new Scanner(sentence);
        int count = 0;
        // With Scanner's default whitespace delimiter, "Hi,  there !" gives 3 tokens.
        while(scanner.hasNext()) {
            count++;
            scanner.next();
        }
        log("sentence : " + sentence);
        log("word count is "+count);
        return count;
    }

    private static void log(String msg) {
    }
}
