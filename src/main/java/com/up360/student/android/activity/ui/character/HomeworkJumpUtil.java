package com.up360.student.android.activity.ui.character;

import android.app.Activity;
import android.content.Intent;

import com.up360.student.android.activity.ui.homework.Homework;
import com.up360.student.android.activity.ui.homework3.HomeworkDetail;
import com.up360.student.android.bean.CharacterDetailBean;
import com.up360.student.android.bean.HomeworkBean;
import com.up360.student.android.utils.SharedPreferencesUtils;
import com.up360.student.android.utils.TimeUtils;

import java.util.HashMap;

/**
 * 生字作业跳转：未完成的作业先学习生字（汉字或拼音），学完后做练习；已完成的作业打开作业详情。
 * Each step is started for a result with the caller's request code, so the caller chains the
 * steps in its onActivityResult (study done -> toDoCharacterHomeWork, homework done -> detail).
 */
public class HomeworkJumpUtil {

    /**
     * @param requestCharacter  request code of the character study screen (word type 1)
     * @param requestPinyin     request code of the pinyin study screen (other word types)
     * @param requestHomework   request code of the homework web view, used when every word is learned
     * @param requestDetail     request code of the homework detail, for a finished homework
     * @param finishAfterDetail true closes the calling activity once the detail is opened
     */
    public static void jump2HomeworkPage(Activity activity, HomeworkBean homework, long studentUserId,
                                         int requestCharacter, int requestPinyin, int requestHomework,
                                         int requestDetail, SharedPreferencesUtils spu, boolean finishAfterDetail) {
        // With no activity or homework nothing is started and the caller gets no result.
        if (activity == null || homework == null) {
            return;
        }
        // Only unfinished homework goes through study. Every other status opens the detail.
        if (Homework.STATUS_UNFINISH.equals(homework.getStatus())) {
            long lessonWordId = getFirstUnlearnedWord(homework);
            // -1 means there is no unlearned word.
            if (lessonWordId < 0) {
                // 生字都已学过，直接做练习
                toDoCharacterHomeWork(activity, homework, studentUserId, requestHomework, spu);
            } else if (1 == homework.getWordType()) {
                // Word type 1 goes to character study. Every other type goes to pinyin study.
                CharacterStudyActivity.start(activity, studentUserId, lessonWordId, 2,
                        homework.getHomeworkId(), homework.getWords(), requestCharacter);
            } else {
                CharacterPinyinStudyActivity.start(activity, studentUserId, homework.getLessonId(),
                        homework.getHomeworkId(), requestPinyin, 273, -1L, getPinyinStudyStatus(homework));
            }
        } else {
            Intent intent = new Intent(activity, HomeworkDetail.class);
            intent.putExtra("homework", homework);
            intent.putExtra("homeworkType", homework.getHomeworkType());
            intent.putExtra("homework_app_status", getHomeworkAppStatus(homework));
            intent.putExtra("studentUserId", studentUserId);
            activity.startActivityForResult(intent, requestDetail);
            // The detail is started first, so finishing here does not cancel it. The caller then
            // never receives requestDetail's result.
            if (finishAfterDetail) {
                activity.finish();
            }
        }
    }

    /**
     * 做生字练习：未完成时作答，完成后练习。
     */
    public static void toDoCharacterHomeWork(Activity activity, HomeworkBean homework, long studentUserId,
                                             int requestCode, SharedPreferencesUtils spu) {
        if (activity == null || homework == null) {
            return;
        }
        // When no class is returned nothing is started, so the caller gets no result for
        // requestCode.
        Class<?> cls = Homework.getHomeworkWebViewClass(spu, activity);
        if (cls != null) {
            Intent intent = new Intent(activity, cls);
            intent.putExtra("studentUserId", studentUserId);
            intent.putExtra("homework", homework);
            intent.putExtra("module", Homework.H5_MODULE_CHINESE_WORD);
            intent.putExtra("isQuestionBoard", true);
            // Unfinished homework is answered. Any other status opens practice.
            if (Homework.STATUS_UNFINISH.equals(homework.getStatus())) {
                intent.putExtra("type", Homework.H5_TYPE_ANSWER);
            } else {
                intent.putExtra("type", Homework.H5_TYPE_PRACTICE);
            }
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 作业在客户端的状态："0" 未完成未到期，"1" 按时完成，"2" 已到期或过期完成。
     */
    public static String getHomeworkAppStatus(HomeworkBean homework) {
        if (Homework.STATUS_UNFINISH.equals(homework.getStatus())) {
            // Both times come from the homework, not the device clock. An end time equal to
            // sysTime already counts as overdue.
            if (TimeUtils.getLongDate(homework.getEndTime()) > TimeUtils.getLongDate(homework.getSysTime())) {
                return Homework.STATUS_UNFINISH;
            }
            return Homework.STATUS_OVERTIME;
        }
        // Any status other than unfinished is passed through unchanged.
        return homework.getStatus();
    }

    /**
     * 第一个未学的生字，全部学过或没有生字时返回 -1。
     */
    private static long getFirstUnlearnedWord(HomeworkBean homework) {
        if (homework.getWords() == null || homework.getWords().size() == 0) {
            return -1;
        }
        for (int i = 0; i < homework.getWords().size(); i++) {
            // Only "0" means unlearned. Any other value, including null, counts as learned.
            if ("0".equals(homework.getWords().get(i).getLearned())) {
                return homework.getWords().get(i).getLessonWordId();
            }
        }
        return -1;
    }

    /**
     * 拼音（wordType 2）每个字的学习状态，按 lessonWordId；其他类型返回 null。
     */
    private static HashMap<Long, String> getPinyinStudyStatus(HomeworkBean homework) {
        // Only word type 2 gets a map. For duplicate lessonWordIds the last word's status wins.
        if (homework.getWordType() == 2 && homework.getWords() != null && homework.getWords().size() != 0) {
            HashMap<Long, String> status = new HashMap<>();
            for (int i = 0; i < homework.getWords().size(); i++) {
                CharacterDetailBean bean = homework.getWords().get(i);
                status.put(bean.getLessonWordId(), bean.getLearned());
            }
            return status;
        }
        return null;
    }
}
