/*
 * Holds the detail payload of a study-state message, which xUtils maps to the StudyStateContent
 * table. One flat class carries fields for several kinds of message: homework results with scores,
 * ranks and class averages; a single question with the student's answer; composition and audio
 * data; and a list of weekly-report modules. Every member is a plain accessor, so which fields are
 * filled depends entirely on the code that builds the object. Most values, including numeric ones
 * such as score, rank and counts, are kept as Strings and must be parsed by callers.
 */
package com.up360.student.android.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "StudyStateContent")
public class StudyStateContentBean implements Serializable {
    /**
     * Because it is fixed rather than derived, serialized copies still load after compatible
     * changes to the fields.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The codes are not in declaration order: TYPE_ZUOWEN is "3" while TYPE_LANGDU is "4". Code
     * must use the constants rather than assume a sequence.
     */
    public static final String TYPE_TONGBU = "1";
    public static final String TYPE_KOUYV = "2";
    public static final String TYPE_LANGDU = "4";
    public static final String TYPE_ZUOWEN = "3";
    private String subject;
    private String studentUserId;
    private String teacherRealName;
    /**
     * A primitive long, so when absent it reads as 0 and cannot be told apart from a real zero id.
     * By contrast, studentUserId is a String and stays null.
     */
    private long teacherUserId;
    private String studentRealName;
    private String homeworkId;
    private String homeworkType;
    private String homeworkName;
    private String releaseTime;
    private String commentSystem;
    private String commentTeacher;
    private String usedTime;
    /**
     * score, usedTime and the class averages are text, so comparing them numerically needs
     * parsing. The caller must handle null and non-numeric values.
     */
    private String score;
    private String unrevisedWrongQuesCnt;
    private String wrongQuestionCnt;
    /**
     * Java serialization of this bean also writes each element of this list, so AudioBean must be
     * Serializable whenever the list is non-empty.
     */
    private ArrayList<AudioBean> userAudios;
    private String usedTimeClsAvg;
    /**
     * rank and rankChange are also strings, and nothing here ties rankChange to rank; both are
     * kept as given.
     */
    private String rank;
    private String rankChange;
    private String scoreClsAvg;
    private String questionId;
    private String questionSubId;
    private String questionImg;
    private String studentAnswer;
    /**
     * Stored as text like the counts above. No boolean view is offered, so callers compare the
     * string themselves.
     */
    private String isRevised;
    //作文id
    private String compositionId;
    //作文名字
    private String compositionName;
    //概括
    private String summary;
    //音频地址
    private String audioPath;
    private String scoreAudioPath;
    //存到本地的md5值，用来获取本地路径
    private String audioPathMd5Local;
    private String scoreAudioPathMd5Local;
    //录音时长
    private String audioLength;
    //范读音频时长
    private String scoreAudioLength;

    /**
     * Follows the same serialization rule as userAudios: its elements are written along with this
     * bean.
     */
    private ArrayList<StudyStateWeeklyReportModuleBean> moduleList;

    public String getStudentUserId() {
        return studentUserId;
    }

    public void setStudentUserId(String studentUserId) {
        this.studentUserId = studentUserId;
    }

    public String getStudentRealName() {
        return studentRealName;
    }

    public void setStudentRealName(String studentRealName) {
        this.studentRealName = studentRealName;
    }

    public String getTeacherRealName() {
        return teacherRealName;
    }

    public void setTeacherRealName(String teacherRealName) {
        this.teacherRealName = teacherRealName;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getHomeworkName() {
        return homeworkName;
    }

    public void setHomeworkName(String homeworkName) {
        this.homeworkName = homeworkName;
    }

    public String getHomeworkType() {
        return homeworkType;
    }

    public void setHomeworkType(String homeworkType) {
        this.homeworkType = homeworkType;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getCommentSystem() {
        return commentSystem;
    }

    public void setCommentSystem(String commentSystem) {
        this.commentSystem = commentSystem;
    }

    public String getCommentTeacher() {
        return commentTeacher;
    }

    public void setCommentTeacher(String commentTeacher) {
        this.commentTeacher = commentTeacher;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    public String getWrongQuestionCnt() {
        return wrongQuestionCnt;
    }

    public void setWrongQuestionCnt(String wrongQuestionCnt) {
        this.wrongQuestionCnt = wrongQuestionCnt;
    }

    /**
     * Returns the stored list itself, so a caller's additions or removals change this bean; it is
     * null until set.
     */
    public ArrayList<AudioBean> getUserAudios() {
        return userAudios;
    }

    public void setUserAudios(ArrayList<AudioBean> userAudios) {
        this.userAudios = userAudios;
    }

    public String getScoreClsAvg() {
        return scoreClsAvg;
    }

    public void setScoreClsAvg(String scoreClsAvg) {
        this.scoreClsAvg = scoreClsAvg;
    }

    public String getUsedTimeClsAvg() {
        return usedTimeClsAvg;
    }

    public void setUsedTimeClsAvg(String usedTimeClsAvg) {
        this.usedTimeClsAvg = usedTimeClsAvg;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRankChange() {
        return rankChange;
    }

    public void setRankChange(String rankChange) {
        this.rankChange = rankChange;
    }

    public String getUnrevisedWrongQuesCnt() {
        return unrevisedWrongQuesCnt;
    }

    public void setUnrevisedWrongQuesCnt(String unrevisedWrongQuesCnt) {
        this.unrevisedWrongQuesCnt = unrevisedWrongQuesCnt;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getScoreAudioPath() {
        return scoreAudioPath;
    }

    public void setScoreAudioPath(String scoreAudioPath) {
        this.scoreAudioPath = scoreAudioPath;
    }

    public String getCompositionId() {
        return compositionId;
    }

    public void setCompositionId(String compositionId) {
        this.compositionId = compositionId;
    }

    public String getCompositionName() {
        return compositionName;
    }

    public void setCompositionName(String compositionName) {
        this.compositionName = compositionName;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionSubId() {
        return questionSubId;
    }

    public void setQuestionSubId(String questionSubId) {
        this.questionSubId = questionSubId;
    }

    public String getQuestionImg() {
        return questionImg;
    }

    public void setQuestionImg(String questionImg) {
        this.questionImg = questionImg;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    public String getIsRevised() {
        return isRevised;
    }

    public void setIsRevised(String isRevised) {
        this.isRevised = isRevised;
    }

    public String getAudioPathMd5Local() {
        return audioPathMd5Local;
    }

    public void setAudioPathMd5Local(String audioPathMd5Local) {
        this.audioPathMd5Local = audioPathMd5Local;
    }

    public String getScoreAudioPathMd5Local() {
        return scoreAudioPathMd5Local;
    }

    public void setScoreAudioPathMd5Local(String scoreAudioPathMd5Local) {
        this.scoreAudioPathMd5Local = scoreAudioPathMd5Local;
    }

    public String getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(String audioLength) {
        this.audioLength = audioLength;
    }

    public String getScoreAudioLength() {
        return scoreAudioLength;
    }

    public void setScoreAudioLength(String scoreAudioLength) {
        this.scoreAudioLength = scoreAudioLength;
    }

    public ArrayList<StudyStateWeeklyReportModuleBean> getModuleList() {
        return moduleList;
    }

    public void setModuleList(ArrayList<StudyStateWeeklyReportModuleBean> moduleList) {
        this.moduleList = moduleList;
    }

    /**
     * Returns 0 rather than null when the id was never set.
     */
    public long getTeacherUserId() {
        return teacherUserId;
    }

    public void setTeacherUserId(long teacherUserId) {
        this.teacherUserId = teacherUserId;
    }
}
