/*
 * Turns the JSON content of oral-calculation questions into lists of display pieces. Each
 * content's data array mixes plain strings with embedded objects. Consecutive strings are merged
 * into one text piece, each non-string becomes its own piece holding a parsed
 * OralCalcQuestionItemObjectBean, and left or right space flags are set around operator symbols.
 * parseContent applies these rules to a single array. parseMentalQuestions and
 * parseMentalQuestions4Error repeat them inline for whole question lists; the latter uses a
 * shorter rule for text objects and also parses the user answer. changePreErrorQuestions runs
 * client-side error items through parseContent.
 */
package com.up360.student.android.activity.ui.homework3.mental;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.up360.student.android.bean.MentalExerciseQuestionBean;
import com.up360.student.android.bean.MentalQuestionsListParsedBean;
import com.up360.student.android.bean.OralCalcAnswerBean;
import com.up360.student.android.bean.OralCalcErrorBean;
import com.up360.student.android.bean.OralCalcQuestionBean;
import com.up360.student.android.bean.OralCalcQuestionItemBean;
import com.up360.student.android.bean.OralCalcQuestionItemObjectBean;
import com.up360.student.android.bean.UserAnswerBean;
import com.up360.student.android.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MentalParseUtils {

    /**
     * 口算开始题目解析
     */
    public static ArrayList<MentalQuestionsListParsedBean> parseMentalQuestions(List<MentalExerciseQuestionBean> data) {
        // -1 is passed as the knowledge point id when none is given.
        return parseMentalQuestions(data, -1);
    }

    /**
     * 将前端的preErrorQuestions转换为后端的快算错题格式
     */
    public static ArrayList<MentalQuestionsListParsedBean> changePreErrorQuestions(ArrayList<OralCalcErrorBean> questions){
        // Null or empty input gives null, not an empty list.
        if (questions == null || questions.size() == 0) {
            return null;
        }
        ArrayList<MentalQuestionsListParsedBean> errorQuestions = new ArrayList<>();
        int size = questions.size();
        for (int i = 0; i < size; i++) {
            OralCalcErrorBean item = questions.get(i);
            OralCalcAnswerBean answer = item.getErrorAnswer();
            OralCalcQuestionBean question = item.getErrorQuestions();
            // Only items whose answer and question carry the same id are converted; the rest are
            // skipped without any signal.
            if (answer.getQuestionId() == question.getQuestionId()) {
                MentalQuestionsListParsedBean bean = new MentalQuestionsListParsedBean();
                // The question content is a JSON string whose data array holds the raw pieces
                // parsed below.
                OralCalcQuestionBean questionBean = JSON.parseObject(question.getContent(), OralCalcQuestionBean.class);
                bean.setQuestions(parseContent(questionBean.getData()));
                bean.setQuestionId(answer.getQuestionId());
                bean.setUserAnswer(answer.getUserAnswer());
                // Every converted item is marked "0", so each one shows as uncorrected.
                bean.setCorrectFlag("0");
                errorQuestions.add(bean);
            }
        }
        return errorQuestions;
    }

    /**
     * 原始题干解析为题干格式
     */
    public static ArrayList<OralCalcQuestionItemBean> parseContent(ArrayList<Object> data) {
        ArrayList<OralCalcQuestionItemBean> questions = new ArrayList<>();
        for (int j = 0; j < data.size(); j++) {
            // A string opens a new text piece when the list is empty or the last piece is an
            // object; otherwise it is appended to the last text piece. isShowText is what tells
            // the two kinds apart.
            if (data.get(j) instanceof String){
                if (questions.size() == 0 ||
                        (questions.size() > 0 && !questions.get(questions.size() - 1).isShowText())) {
                    OralCalcQuestionItemBean question = new OralCalcQuestionItemBean();
                    String questionText = String.valueOf(data.get(j));
                    question.setShowText(true);
                    // 前一项为插入对象且当前文字为运算符时，前面补空格
                    if (j > 0 && !(data.get(j-1) instanceof String)) {
                        // The space is skipped when the preceding object already has a right
                        // space, which avoids a double gap. Example: object "5" without a right
                        // space, then "+", gives the text " +".
                        if (isCharNeedSpace(questionText)) {
                            if (!questions.get(questions.size() - 1).isShowRightSpace()) {
                                questionText = " " + questionText;
                            }
                        }
                    }
                    question.setItemText(questionText);
                    questions.add(question);
                } else {
                    OralCalcQuestionItemBean question = questions.get(questions.size() - 1);
                    String sourceText = question.getItemText();
                    // Joining compares exactly: the last character of the current text, and the
                    // whole new string, against the operator set. Examples: "1" then "2" gives
                    // "12"; "3" then "+" gives "3 +"; "3" then "+5" gives "3+5", because "+5" is
                    // not itself an operator.
                    String end = sourceText.substring(sourceText.length() - 1);
                    String appendText = String.valueOf(data.get(j));
                    if (!isCharNeedSpace(end) && !isCharNeedSpace(appendText)){
                        question.setItemText(sourceText + appendText);
                    } else {
                        question.setItemText(sourceText + " " + appendText);
                    }
                }
            } else {
                OralCalcQuestionItemBean question = new OralCalcQuestionItemBean();
                // The raw entry is turned back into a string and parsed again as an item object.
                OralCalcQuestionItemObjectBean questionItemObject = JSON.parseObject(String.valueOf(data.get(j)), OralCalcQuestionItemObjectBean.class);
                question.setShowText(false);
                // A null object or an empty value sets no space flags, but the piece is still
                // added.
                if (questionItemObject != null && !TextUtils.isEmpty(questionItemObject.getValue())) {
                    // Here any operator character anywhere in the value counts, as in "-3". Such a
                    // piece always gets a right space. It gets a left space when the previous
                    // piece is text not ending in a space, or an object without its own right
                    // space. Example: text "3" followed by a "+" object gets both spaces.
                    if (isContainNeedSpace(questionItemObject.getValue())) {
                        // 如果插入的值是"+"或“-”等，当前一个文字不是空格为结尾时，前面添加空格
                        if (questions.size() > 0 && ((questions.get(questions.size() - 1).getItemObject() == null &&
                                !questions.get(questions.size() - 1).getItemText().endsWith(" ")) ||
                                (questions.get(questions.size() - 1).getItemObject() != null && !questions.get(questions.size() - 1).isShowRightSpace()))) {
                            question.setShowLeftSpace(true);
                        }
                        question.setShowRightSpace(true);
                    } else {
                        // 如果插入对象为文字，需要的话前面加空格
                        if(questions.size() > 0){
                            // A text object gets a left space after text ending in an exact
                            // operator; for example, after "3 +" a "5" object gets one. After any
                            // other piece, it gets one only when that piece has no right space,
                            // the object's type is 0 and its pos is non-zero.
                            OralCalcQuestionItemBean beforeItem = questions.get(questions.size() - 1);
                            if (beforeItem.getItemObject() == null && isCharNeedSpace(beforeItem.getItemText().substring(beforeItem.getItemText().length() - 1))) {
                                question.setShowLeftSpace(true);
                            } else if(beforeItem.isShowRightSpace() || (questionItemObject.getType() != 0 || questionItemObject.getPos() == 0)){
                                //正常使用情况
                            }else{
                                question.setShowLeftSpace(true);
                            }
                        }
                    }
                }
                // The object is stored even when null or empty, so every non-string entry yields
                // exactly one piece.
                question.setItemObject(questionItemObject);
                questions.add(question);
            }
        }
        return questions;
    }

    /**
     * 口算题目列表解析
     */
    public static ArrayList<MentalQuestionsListParsedBean> parseMentalQuestions(List<MentalExerciseQuestionBean> data, long knowledgePointId) {

        // Null or empty input gives null, not an empty list.
        if (data == null || data.size() == 0) {
            return null;
        }

        ArrayList<MentalQuestionsListParsedBean> modifyData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            MentalExerciseQuestionBean question = data.get(i);
            String questionContent = question.getContent();
            MentalQuestionsListParsedBean parsedBean = new MentalQuestionsListParsedBean();
            // Besides the pieces, copies the correct flag, id, wrong count and wrong rate, and
            // tags each bean with the given knowledge point id.
            parsedBean.setCorrectFlag(question.getCorrectFlag());
            parsedBean.setQuestionId(question.getQuestionId());
            parsedBean.setWrongCnt(question.getWrongCnt());
            parsedBean.setWrongRate(question.getWrongRate());
            parsedBean.setKnowledgeId(knowledgePointId);
            ArrayList<Object> data_2 = null;
            // The content must parse to an object with a data array. The loop below applies the
            // same merging and spacing rules as parseContent.
            OralCalcQuestionBean oralCalcQuestionBean = JSON.parseObject(questionContent, OralCalcQuestionBean.class);
            data_2 = oralCalcQuestionBean.getData();
            ArrayList<OralCalcQuestionItemBean> questions = new ArrayList<>();
            for (int j = 0; j < data_2.size(); j++) {
                if (data_2.get(j) instanceof String){
                    if (questions.size() == 0 ||
                            (questions.size() > 0 && !questions.get(questions.size() - 1).isShowText())) {
                        OralCalcQuestionItemBean question_2 = new OralCalcQuestionItemBean();
                        String questionText = String.valueOf(data_2.get(j));
                        question_2.setShowText(true);
                        // 前一项为插入对象且当前文字为运算符时，前面补空格
                        if (j > 0 && !(data_2.get(j-1) instanceof String)) {
                            if (isCharNeedSpace(questionText)) {
                                if (!questions.get(questions.size() - 1).isShowRightSpace()) {
                                    questionText = " " + questionText;
                                }
                            }
                        }
                        question_2.setItemText(questionText);
                        questions.add(question_2);
                    } else {
                        OralCalcQuestionItemBean question_2 = questions.get(questions.size() - 1);
                        String sourceText = question_2.getItemText();
                        String end = sourceText.substring(sourceText.length() - 1);
                        String appendText = String.valueOf(data_2.get(j));
                        if (!isCharNeedSpace(end) && !isCharNeedSpace(appendText)){
                            question_2.setItemText(sourceText + appendText);
                        } else {
                            question_2.setItemText(sourceText + " " + appendText);
                        }
                    }
                } else {
                    OralCalcQuestionItemBean question_2 = new OralCalcQuestionItemBean();
                    OralCalcQuestionItemObjectBean questionItemObject = JSON.parseObject(String.valueOf(data_2.get(j)), OralCalcQuestionItemObjectBean.class);
                    question_2.setShowText(false);
                    if (questionItemObject != null && !TextUtils.isEmpty(questionItemObject.getValue())) {
                        if (isContainNeedSpace(questionItemObject.getValue())) {
                            // 如果插入的值是"+"或“-”等，当前一个文字不是空格为结尾时，前面添加空格
                            if (questions.size() > 0 && ((questions.get(questions.size() - 1).getItemObject() == null &&
                                    !questions.get(questions.size() - 1).getItemText().endsWith(" ")) ||
                                    (questions.get(questions.size() - 1).getItemObject() != null && !questions.get(questions.size() - 1).isShowRightSpace()))) {
                                question_2.setShowLeftSpace(true);
                            }
                            question_2.setShowRightSpace(true);
                        } else {
                            // 如果插入对象为文字，需要的话前面加空格
                            if(questions.size() > 0){
                                OralCalcQuestionItemBean beforeItem = questions.get(questions.size() - 1);
                                if (beforeItem.getItemObject() == null && isCharNeedSpace(beforeItem.getItemText().substring(beforeItem.getItemText().length() - 1))) {
                                    question_2.setShowLeftSpace(true);
                                } else if(beforeItem.isShowRightSpace() || (questionItemObject.getType() != 0 || questionItemObject.getPos() == 0)){
                                    //正常使用情况
                                }else{
                                    question_2.setShowLeftSpace(true);
                                }
                            }
                        }
                    }
                    question_2.setItemObject(questionItemObject);
                    questions.add(question_2);
                }
            }
            parsedBean.setQuestions(questions);

            if (parsedBean.getQuestionId() == 10035) {
                LogUtil.e("parse_debug", "question is " + JSON.toJSONString(parsedBean));
            }
            modifyData.add(parsedBean);
        }

        return modifyData;
    }

    /**
     * 口算错题列表解析
     */
    public static ArrayList<MentalQuestionsListParsedBean> parseMentalQuestions4Error(List<MentalExerciseQuestionBean> data) {

        // Null or empty input gives null, not an empty list.
        if (data == null || data.size() == 0) {
            return null;
        }

        ArrayList<MentalQuestionsListParsedBean> modifyData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            MentalExerciseQuestionBean question = data.get(i);
            String questionContent = question.getContent();
            MentalQuestionsListParsedBean parsedBean = new MentalQuestionsListParsedBean();
            // Only the correct flag and id are copied. Wrong count, wrong rate and knowledge id
            // are not set here.
            parsedBean.setCorrectFlag(question.getCorrectFlag());
            parsedBean.setQuestionId(question.getQuestionId());
            ArrayList<Object> data_2 = null;
            OralCalcQuestionBean oralCalcQuestionBean = JSON.parseObject(questionContent, OralCalcQuestionBean.class);
            data_2 = oralCalcQuestionBean.getData();
            ArrayList<OralCalcQuestionItemBean> questions = new ArrayList<>();
            // Same merging and operator-spacing rules as parseContent, except for text objects
            // further down.
            for (int j = 0; j < data_2.size(); j++) {
                if (data_2.get(j) instanceof String){
                    if (questions.size() == 0 ||
                            (questions.size() > 0 && !questions.get(questions.size() - 1).isShowText())) {
                        OralCalcQuestionItemBean question_2 = new OralCalcQuestionItemBean();
                        String questionText = String.valueOf(data_2.get(j));
                        question_2.setShowText(true);
                        // 前一项为插入对象且当前文字为运算符时，前面补空格
                        if (j > 0 && !(data_2.get(j-1) instanceof String)) {
                            if (isCharNeedSpace(questionText)) {
                                if (!questions.get(questions.size() - 1).isShowRightSpace()) {
                                    questionText = " " + questionText;
                                }
                            }
                        }
                        question_2.setItemText(questionText);
                        questions.add(question_2);
                    } else {
                        OralCalcQuestionItemBean question_2 = questions.get(questions.size() - 1);
                        String sourceText = question_2.getItemText();
                        String end = sourceText.substring(sourceText.length() - 1);
                        String appendText = String.valueOf(data_2.get(j));
                        if (!isCharNeedSpace(end) && !isCharNeedSpace(appendText)){
                            question_2.setItemText(sourceText + appendText);
                        } else {
                            question_2.setItemText(sourceText + " " + appendText);
                        }
                    }
                } else {
                    OralCalcQuestionItemBean question_2 = new OralCalcQuestionItemBean();
                    OralCalcQuestionItemObjectBean questionItemObject = JSON.parseObject(String.valueOf(data_2.get(j)), OralCalcQuestionItemObjectBean.class);
                    question_2.setShowText(false);
                    if (questionItemObject != null && !TextUtils.isEmpty(questionItemObject.getValue())) {
                        if (isContainNeedSpace(questionItemObject.getValue())) {
                            // 如果插入的值是"+"或“-”等，当前一个文字不是空格为结尾时，前面添加空格
                            if (questions.size() > 0 && ((questions.get(questions.size() - 1).getItemObject() == null &&
                                    !questions.get(questions.size() - 1).getItemText().endsWith(" ")) ||
                                    (questions.get(questions.size() - 1).getItemObject() != null && !questions.get(questions.size() - 1).isShowRightSpace()))) {
                                question_2.setShowLeftSpace(true);
                            }
                            question_2.setShowRightSpace(true);
                        } else {
                            // 如果插入对象为文字，需要的话前面加空格
                            if(questions.size() > 0){
                                // Only the first parseContent rule applies here. A text object
                                // gets a left space after text ending in an exact operator, and
                                // never after an object. This holds even for type 0 with a
                                // non-zero pos, where parseContent would add one.
                                OralCalcQuestionItemBean beforeItem = questions.get(questions.size() - 1);
                                if (beforeItem.getItemObject() == null && isCharNeedSpace(beforeItem.getItemText().substring(beforeItem.getItemText().length() - 1))) {
                                    question_2.setShowLeftSpace(true);
                                }
                            }
                        }
                    }
                    question_2.setItemObject(questionItemObject);
                    questions.add(question_2);
                }
            }

            // The user answer is a JSON array of UserAnswerBean. When it is null or empty,
            // setUserAnswer is not called.
            String userAnswer = question.getUserAnswer();
            if (!TextUtils.isEmpty(userAnswer)) {
                parsedBean.setUserAnswer(parseMentalAnswerInfo(userAnswer));
            }

            parsedBean.setQuestions(questions);

            modifyData.add(parsedBean);
        }

        return modifyData;
    }

    private static List<UserAnswerBean> parseMentalAnswerInfo(String answerInfo) {
        return JSON.parseArray(answerInfo, UserAnswerBean.class);
    }

    /**
     * 根据插入item的value或text进行判断否需要在前或后插入空格
     */
    public static boolean isCharNeedSpace(String text) {
        // Exact match against 12 symbols: + - × ÷ = , ( ) : ≈ > <. It is used for plain text, so
        // "+" qualifies but "+5" does not. Calling it with null throws, because equals is invoked
        // on the argument.
        return text.equals("+") || text.equals("-") || text.equals("×") || text.equals("÷") || text.equals("=")
                || text.equals(",") || text.equals("(") || text.equals(")") || text.equals(":") || text.equals("≈")
                || text.equals(">") || text.equals("<");
    }

    /**
     * 根据插入item的value或text进行判断否前或后加空格
     */
    public static boolean isContainNeedSpace(String text) {
        // Same 12 symbols, but any occurrence counts, so "-3" or "(2" qualify. It is used for
        // object values, which can hold more than one character.
        return text.contains("+") || text.contains("-") || text.contains("×") || text.contains("÷") || text.contains("=")
                || text.contains(",") || text.contains("(") || text.contains(")") || text.contains(":") || text.contains("≈")
                || text.contains(">") || text.contains("<");
    }
}
