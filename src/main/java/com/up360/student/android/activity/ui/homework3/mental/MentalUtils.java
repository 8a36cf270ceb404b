/*
 * Static helpers for the oral-calculation homework screens: string keys, conversions among grade
 * names, grade numbers "1" to "6" and indices 0 to 5, and a question-count cap based on a practice
 * score. It also holds list helpers that rotate, reorder and fill question data. All three grade
 * converters share one rule: any input other than grades one to five, null included, falls to
 * sixth grade. sortQuestionsList and setUserAnswer both match by position: ids and answers pair
 * with questions in list order.
 */
package com.up360.student.android.activity.ui.homework3.mental;

import android.text.TextUtils;

import com.up360.student.android.bean.ClassBean;
import com.up360.student.android.bean.MentalQuestionsListParsedBean;
import com.up360.student.android.bean.OralCalcQuestionItemBean;
import com.up360.student.android.bean.OralCalcQuestionItemObjectBean;
import com.up360.student.android.bean.UserAnswerBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MentalUtils {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_QUESTION_GRADE = "question_grade";
    public static final String EXTRA_PREVIEW = "extra_preview";
    //学生口算作业各个年级是否保存过
    public static final String MENTAL_GRADE_SELECTED = "mental_grade_selected";
    //学生口算手动选择年级信息
    public static final String MENTAL_STUDENT_COMPLETE_INFO = "mental_student_complete_info";
    //口算考试id
    public static final String MENTAL_HOMEWORK_ID = "mental_homework_id";
    //口算考试名字
    public static final String MENTAL_HOMEWORK_NAME = "mental_homework_name";
    //口算是否验收
    public static final String MENTAL_ARRANGE_MODE = "mental_arrange_mode";
    //口算是否排除错题
    public static final String MENTAL_ARRANGE_TYPE = "mental_arrange_type";
    //口算题目数量个数
    public static final String MENTAL_QUESTIONS_COUNT = "mental_questions_count";
    //口算问题id集合
    public static final String MENTAL_QUESTIONS_IDS = "mental_questions_id";
    //口算问题所传数据请求问题的id
    public static final String MENTAL_QUESTION_EXERCISEID = "mental_question_exerciseid";

    //快速口算勾选的知识点列表
    public static final String MENTAL_KNOWLEDGE_LIST = "mental_knowledge_list";

    /**
     * 根据年级信息获得年级index
     */
    public static int getIndexByGrade(String gradeName) {
        // Equals is called on the constant, so null is allowed; any name other than the first five
        // grades, null included, gives 5.
        if("一年级".equals(gradeName)) return 0;
        if("二年级".equals(gradeName)) return 1;
        if("三年级".equals(gradeName)) return 2;
        if("四年级".equals(gradeName)) return 3;
        if("五年级".equals(gradeName)) return 4;
        return 5;
    }

    /**
     * 获取题目数量
     * @param score 练习成绩
     * @param arrangeQuestionCount 布置作业题目数量
     */
    public static int getQuestionCount(int score, String arrangeQuestionCount){
        // This starting 25 is always overwritten by the chain below.
        int maxCount = 25;
        // A null or non-numeric string throws NumberFormatException.
        int count = Integer.parseInt(arrangeQuestionCount);
        // Caps step by ten from 50 to 100, with 25 below 50. For example, score 85 with "100"
        // gives cap 80 and returns 80; score 85 with "30" returns 30; score 40 with "30" returns
        // 25.
        if (score >= 100) {
            maxCount = 100;
        } else if (score >= 90) {
            maxCount = 90;
        } else if (score >= 80) {
            maxCount = 80;
        } else if (score >= 70) {
            maxCount = 70;
        } else if (score >= 60) {
            maxCount = 60;
        } else if (score >= 50) {
            maxCount = 50;
        } else {
            maxCount = 25;
        }
        return count > maxCount ? maxCount : count;
    }

    public static List<String> createGradeList() {
        // A new list each call, in the same order as getIndexByGrade, so the name at index i maps
        // back to i.
        List<String> list = new ArrayList<>();
        list.add("一年级");
        list.add("二年级");
        list.add("三年级");
        list.add("四年级");
        list.add("五年级");
        list.add("六年级");
        return list;
    }

    /**
     * 根据年级num获得年级index
     */
    public static int getIndexByGradeNum(String gradeNum) {
        // For example, "3" gives the third-grade name and then index 2; an unknown number gives
        // sixth grade and index 5.
        String gradeName = gradeNum2Name(gradeNum);
        return getIndexByGrade(gradeName);
    }

    /**
     * 根据年级名称获取年级num
     */
    public static String gradeName2Num(String gradeName) {
        // Any other name, null included, gives "6".
        if("一年级".equals(gradeName)) return "1";
        if("二年级".equals(gradeName)) return "2";
        if("三年级".equals(gradeName)) return "3";
        if("四年级".equals(gradeName)) return "4";
        if("五年级".equals(gradeName)) return "5";
        return "6";
    }

    /**
     * 根据年级num获取grade名称
     */
    public static String gradeNum2Name(String gradeNum) {
        // Any other number, null included, gives the sixth-grade name.
        if("1".equals(gradeNum)) return "一年级";
        if("2".equals(gradeNum)) return "二年级";
        if("3".equals(gradeNum)) return "三年级";
        if("4".equals(gradeNum)) return "四年级";
        if("5".equals(gradeNum)) return "五年级";
        return "六年级";
    }

    public static MentalQuestionsListParsedBean changeQuestions(ArrayList<MentalQuestionsListParsedBean> list, MentalQuestionsListParsedBean mentalQuestionsListParsedBean) {
        // Treats the list as a queue: removes the head, appends the given bean at the tail and
        // returns the removed head. For example, [A,B,C] with D becomes [B,C,D] and returns A. A
        // null list, null bean or empty list returns null and leaves the list as is.
        if(list != null && mentalQuestionsListParsedBean != null && list.size() != 0) {
            MentalQuestionsListParsedBean mentalQuestionsListParsedBean1 = list.remove(0);
            list.add(mentalQuestionsListParsedBean);
            return mentalQuestionsListParsedBean1;
        }
        return null;
    }

    public static String arrayIds2String(long [] ids) {
        // Arrays.toString gives the form "[3, 7]", and "null" for a null array.
        return Arrays.toString(ids);
    }

    public static String getClassIdsByClassBean(ArrayList<ClassBean> classBeans) {
        // A null or empty list returns null rather than "[]".
        if(classBeans != null && classBeans.size() != 0) {
            int size = classBeans.size();
            long [] ids = new long[size];
            for(int i = 0; i < size; i++) {
                ids[i] = classBeans.get(i).getClassId();
            }
            return arrayIds2String(ids);
        }
        return null;
    }

    public static long[] longObjects2long(Long[] longs) {
        // Unboxes each element in order into a new primitive array of the same length.
        int len = longs.length;
        long [] mLongs = new long[len];
        for(int i = 0; i < len; i++) {
            mLongs[i] = longs[i];
        }
        return mLongs;
    }

    public static ArrayList<MentalQuestionsListParsedBean> sortQuestionsList(ArrayList<MentalQuestionsListParsedBean> questionsListParsedBeans, long[] mQuestionids) {
        // If either argument is null or the sizes differ, the input list itself is returned
        // unchanged.
        if(questionsListParsedBeans == null || mQuestionids == null || questionsListParsedBeans.size() != mQuestionids.length) return questionsListParsedBeans;
        int size = questionsListParsedBeans.size();
        ArrayList<MentalQuestionsListParsedBean> resultBeans = new ArrayList<>();
        // For each id in order, the first bean with that id is appended. For example, beans with
        // ids [7,3,5] and ids [3,5,7] give beans ordered 3,5,7. An id with no match adds nothing,
        // so the result can be shorter.
        for(int i = 0; i < size; i++) {
            for(int j = 0; j < size; j++) {
                if(questionsListParsedBeans.get(j).getQuestionId() == mQuestionids[i]){
                    resultBeans.add(questionsListParsedBeans.get(j));
                    break;
                }
            }
        }
        return resultBeans;
    }

    public static void setUserAnswer(List<OralCalcQuestionItemBean> oralCalcQuestionItemBeans, List<UserAnswerBean> mUserAnswer) {
        // Returns without change on null or empty input, or when there are more answers than
        // items.
        if(oralCalcQuestionItemBeans == null || oralCalcQuestionItemBeans.size() == 0 || mUserAnswer == null || mUserAnswer.size() == 0 || mUserAnswer.size() > oralCalcQuestionItemBeans.size()) {
            return;
        }
        int len = oralCalcQuestionItemBeans.size();
        int len1 = mUserAnswer.size();
        // Index into the answers, advanced only when an item takes one.
        int j = 0;
        for(int i = 0; i < len; i++) {
            OralCalcQuestionItemObjectBean oralCalcQuestionItemObjectBean = oralCalcQuestionItemBeans.get(i).getItemObject();
            // Only items with a non-null object and a non-empty correct answer take answers, in
            // order. For example, items [text, blank, text, blank] with answers [a,b] give the
            // blanks a and b. If answers run out, later slots keep their values.
            if(oralCalcQuestionItemObjectBean != null && !TextUtils.isEmpty(oralCalcQuestionItemObjectBean.getAnswer())) {
                if(j < len1) {
                    oralCalcQuestionItemObjectBean.setUserAnswer(mUserAnswer.get(j).getVal());
                    j++;
                }
            }
        }
    }

    /**
     * Returns true at the first non-null item object of type 0, the same rule as the adapter's
     * checkHasFraction.
     */
    public static boolean checkHasFraction(List<OralCalcQuestionItemBean> oralCalcQuestionItemBeans) {
        if(oralCalcQuestionItemBeans != null && oralCalcQuestionItemBeans.size() > 0) {
            int size = oralCalcQuestionItemBeans.size();
            for(int i = 0; i < size; i++) {
                OralCalcQuestionItemObjectBean itemObjectBean = oralCalcQuestionItemBeans.get(i).getItemObject();
                if(itemObjectBean != null && itemObjectBean.getType() == 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
