/*
 * Describes one question and the student's attempt at it: ids used when answers are submitted, the
 * question and no-answer images with sizes, optional audio, the answer options, the student's
 * chosen answers and the server's result flags. It also carries device-side state: a locally
 * judged correctness, stored image MD5 strings and a flag for a missing no-answer image. Every
 * member is a getter/setter pair except isSingleChoice, the only method that derives a value.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ExerciseBean  implements Serializable {
    private long questionId;//题目id，提交答案时需要
    private String questionImg;//复述或者朗读试题url；
    private long questionSubId;
    /**
     * The wrong count and the wrong rate are separate fields set independently; nothing here
     * computes one from the other.
     */
    private int questionSubWrongCnt;//错误数量；
    private float wrongRate;//错误率
    private long explainId;
    private String type;//提交接口需要
    private int questionNo;//第几题
    private int remindCount;
    /**
     * Defaults to 0 until set, which is neither of the two documented types.
     */
    private int questionType;// 1单选,2不定项（多选）
    private String summarize;
    private String image;//图片
    private int imageWidth;
    private int imageHeight;
    /**
     * Holds the student's chosen options as Integer objects; null until set, and the getter hands
     * back this same list rather than a copy.
     */
    private ArrayList<Integer> userAnswer;
    private ArrayList<OptionBean> answers;
    /**
     * Since the value is sent only for unanswered questions, an answered one leaves this null, so
     * a null-safe check such as "unanswered".equals(status) avoids a NullPointerException.
     */
    private String status;//未答过答题状态：unanswered; 否则：不传
    private String audioPath;
    private int audioLength;
    private boolean explainenable;//解析按钮是否可点击
    /**
     * Kept as the raw text, for example A:33,B:67; nothing in this class splits it into options
     * and percentages.
     */
    private String answerDistribution;//答题人数分布，百分比，例 A:33,B:67

    /**
     * Both result flags are strings, so checks must compare text such as "-1" with equals, not
     * numbers.
     */
    private String userCorrectFlag;//答题结果标志-1表示未答过；答过时：0,1标志
    private String resultFlag;//单选或不定选题答题结果;1 正确,0错误,-1未做
    /**
     * Set on the device, separately from the server flags above; its default false looks the same
     * as a wrong answer until it is set.
     */
    private boolean rightLocal;//本地判断答题是否正确
    private String questionImgNoAnswer;//无答案题目图片
    private String questionTypeName;//题型名称
    private String questionImgLocalMd5;
    private String questionImgNoAnswerLocalMd5;
    /**
     * Defaults to false until a setter marks the no-answer image as not found.
     */
    private boolean questionImgNoAnswer404;
    private boolean requestQenerate;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public String getQuestionImg() {
        return questionImg;
    }

    public void setQuestionImg(String questionImg) {
        this.questionImg = questionImg;
    }

    public long getQuestionSubId() {
        return questionSubId;
    }

    public void setQuestionSubId(long questionSubId) {
        this.questionSubId = questionSubId;
    }

    public int getQuestionSubWrongCnt() {
        return questionSubWrongCnt;
    }

    public void setQuestionSubWrongCnt(int questionSubWrongCnt) {
        this.questionSubWrongCnt = questionSubWrongCnt;
    }

    public float getWrongRate() {
        return wrongRate;
    }

    public void setWrongRate(float wrongRate) {
        this.wrongRate = wrongRate;
    }

    public String getAnswerDistribution() {
        return answerDistribution;
    }

    public void setAnswerDistribution(String answerDistribution) {
        this.answerDistribution = answerDistribution;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getExplainId() {
        return explainId;
    }

    public void setExplainId(long explainId) {
        this.explainId = explainId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    public boolean isExplainenable() {
        return explainenable;
    }

    public void setExplainenable(boolean explainenable) {
        this.explainenable = explainenable;
    }

    public int getRemindCount() {
        return remindCount;
    }

    public void setRemindCount(int remindCount) {
        this.remindCount = remindCount;
    }

    public int getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(int questionNo) {
        this.questionNo = questionNo;
    }

    public int getQuestionType() {
        return questionType;
    }

    /**
     * Returns true when questionType is 1 or 2 and false for any other value, including the
     * default 0; for example type 2 gives true and type 3 gives false.
     */
    public boolean isSingleChoice() {
        return questionType == 1 || questionType == 2;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getSummarize() {
        return summarize;
    }

    public void setSummarize(String summarize) {
        this.summarize = summarize;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Holds the OptionBean choices for the question; null until set and returned without copying.
     */
    public ArrayList<OptionBean> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<OptionBean> answers) {
        this.answers = answers;
    }

    public ArrayList<Integer> getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(ArrayList<Integer> userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getUserCorrectFlag() {
        return userCorrectFlag;
    }

    public void setUserCorrectFlag(String userCorrectFlag) {
        this.userCorrectFlag = userCorrectFlag;
    }

    public String getResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(String resultFlag) {
        this.resultFlag = resultFlag;
    }

    public boolean isRightLocal() {
        return rightLocal;
    }

    public void setRightLocal(boolean rightLocal) {
        this.rightLocal = rightLocal;
    }

    public String getQuestionImgNoAnswer() {
        return questionImgNoAnswer;
    }

    public void setQuestionImgNoAnswer(String questionImgNoAnswer) {
        this.questionImgNoAnswer = questionImgNoAnswer;
    }

    public String getQuestionTypeName() {
        return questionTypeName;
    }

    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
    }

    public String getQuestionImgLocalMd5() {
        return questionImgLocalMd5;
    }

    public void setQuestionImgLocalMd5(String questionImgLocalMd5) {
        this.questionImgLocalMd5 = questionImgLocalMd5;
    }

    public String getQuestionImgNoAnswerLocalMd5() {
        return questionImgNoAnswerLocalMd5;
    }

    public void setQuestionImgNoAnswerLocalMd5(String questionImgNoAnswerLocalMd5) {
        this.questionImgNoAnswerLocalMd5 = questionImgNoAnswerLocalMd5;
    }

    public boolean isQuestionImgNoAnswer404() {
        return questionImgNoAnswer404;
    }

    public void setQuestionImgNoAnswer404(boolean questionImgNoAnswer404) {
        this.questionImgNoAnswer404 = questionImgNoAnswer404;
    }

    public boolean isRequestQenerate() {
        return requestQenerate;
    }

    public void setRequestQenerate(boolean requestQenerate) {
        this.requestQenerate = requestQenerate;
    }
}
