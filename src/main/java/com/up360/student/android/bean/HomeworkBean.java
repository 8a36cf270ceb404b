/*
 * Carries one homework item as a flat set of fields used by several kinds of screen: list rows
 * (sort keys, unread and publish counts), answers and grading for the numbered task types, and
 * per-type settings such as audio paths, score rules, and book, unit and lesson ids. Almost every
 * member is a plain field with a getter and setter that store and return references as given, so
 * lists and attachment beans stay shared with whoever set them. Only isUpLevel and
 * isTeacherCommented compute anything, each turning a string flag into a boolean. setShowTitleFlag
 * returns the bean so that calls can be chained.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance succeeds only if every non-null field value it holds is
 * serializable too, including the nested beans and the list contents.
 */
public class HomeworkBean implements Serializable {
    /**
     * The homework kinds are string codes, so compare them with equals, as the flag methods below
     * do, not with ==. Nothing inside this class reads these constants.
     */
    public static final String TYPE_TONGBU = "1"; // 同步练习
    public static final String TYPE_KOUYU = "2"; // 口语测评
    public static final String TYPE_ZUOWEN = "3"; // 英语作文
    public static final String TYPE_LANGDU = "4"; // 朗读
    public static final String TYPE_KOUSUAN = "5"; // 口算
    public static final String TYPE_PICTURE_BOOK = "6"; // 绘本故事
    public static final String TYPE_CHARACTER = "7"; // 汉字训练
    public static final String TYPE_MICROLECTURE = "8";// 数学微课程
    /**
     * The offline kind sits outside the 1 to 8 run, so code that treats the kinds as a contiguous
     * numeric range must handle 99 on its own.
     */
    public static final String TYPE_XIANXIA = "99"; // 线下作业

    /**
     * Kept at a fixed value so that fields added later do not break loading of older serialized
     * beans; missing fields come back as 0, false or null.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A long that reads 0 until set, so 0 is what an unfilled bean reports as its id.
     */
    private long homeworkId;

    private String homeworkName;
    private String memo;
    /**
     * The annotation covers only the field; getDate and setDate carry none, so code that goes
     * through them gets no deprecation warning and the value is still stored.
     */
    @Deprecated
    private String date;
    private String imgSmall;
    private String imgBig;

    @Deprecated
    private long userId;
    @Deprecated
    private String realName;
    @Deprecated
    private String subject;

    /**
     * Start, end and the other times in this class are unparsed strings; no date handling happens
     * here, so their format is whatever the setter was given.
     */
    private String endTime;
    private String startTime;
    //线下作业剩余未完成作业
    private int unfinishedCount;
    /**
     * Here it is the other way round: the field has no annotation, while getImageFlag and
     * setImageFlag are the deprecated members.
     */
    private String imageFlag;
    /**
     * The id lists stay null until set. A null list and an empty list are different states, so
     * readers need a null check before iterating.
     */
    private ArrayList<Long> xswClassIds;
    private ArrayList<Long> groupClassIds;
    private ArrayList<Long> groupIds;
    /**
     * The element type's name is used as declared; the list is stored by reference like every
     * other list here.
     */
    private ArrayList<HomeworkObejctBean> objects;
    private ArrayList<HomeworkImageBean> images;
    private ArrayList<HomeworkImageBean> finishedImages;
    /**
     * Holds one of the three status words named beside it; any other value, including null,
     * matches none of them under an equals check.
     */
    private String object;// 学生完成情况：已完成（finished）、待完成（incomplete）、超时已完成（extendFinished）
    @Deprecated
    private String finishedRate; // 作业完成率
    private String status; // 作业批改状况

    @Deprecated
    private boolean isExpired; // 作业状态 : true 过期，false 已发布

    @Deprecated
    private int totalCount; // 完成题数
    /**
     * Separate from the deprecated totalCount: setting one leaves the other unchanged.
     */
    private int count;// 老师未完成题数
    private String completeTime; // 作业完成日期

    private String sysTime; // 系统当前时间

    // 作业list特有参数
    private int listId; // 排序参数
    private int rownum; // 排序参数
    private int unreadCount;
    private String homeworkType;
    private String releaseTime;
    private int questionCount;
    private int questionSubCount;
    private ArrayList<ScoreRank> scoreRanks;
    private ArrayList<EnglishLessonBean> lessons;
    private int publishCount;
    private int errorCnt;
    /**
     * A long, unlike the int counters around it; it reads 0 until set.
     */
    private long usedTime;
    private String offHomeworkFlag;
    private int point;
    private String request;
    /**
     * Text form of the score, kept beside scoreInt. The two are independent fields, so setting one
     * leaves the other as it was.
     */
    private String score;
    private String showCorrectBtn;
    /**
     * add_attachments
     * 我订正的作业 老师 批改情况我的订正
     */
    private HomeworkAttachmentBean addAttachments;
    /**
     * Counted apart from errorCnt; nothing here derives one from the other.
     */
    private int revisedErrorCnt;

    // 作业答案参数
    private String type; // 0:脆弱默写(音频),1:同步练习(图片),2:口语测评(音频),3:英语作文(图片),4:有道听写(音频),5:口算(图片),6:绘本故事(音频),7:修词造句(文字),8:微课(图片)
    /**
     * For type 7 the comment says only scores are sent and every answer is 0, so entries for that
     * type carry no usable answer text.
     */
    private ArrayList<CharacterDetailBean> words; // type为0 和7的答案参数 ，为了统一，type为7 只传了成绩，答案都是0
    private HomeworkAttachmentBean teacherAttach; // 类型为1和3的老师答案信息
    private String homeworkContent; // 类型为1和3的老师答案图片（集合）
    /**
     * Numeric counterpart to the three teacher score strings below; none of the four fields is
     * computed from another.
     */
    private int teacherScoreInt;
    /**
     * The combined text is stored as given. Setting teacherScore to 74分 and teacherScoreTips to
     * 都挺好 does not fill this field; it stays null until set on its own.
     */
    private String teacherScoreText;// 老师评分信息（适用所有类型）例如：【74分，都挺好】
    private String teacherScore;// 老师评分信息 例如：74分
    private String teacherScoreTips;// 老师评分信息 例如：都挺好
    private String teacherAudio;// 老师评分录音（类型为2和4的老师答案特有）
    private int teacherAudioLength;
    /**
     * May be null when the task type has no student attachment. The comment ties it to types 1 and
     * 3.
     */
    private HomeworkAttachmentBean studentAttach; // 例如,用于类型1和类型3
    private long studentUserId;

    // 作业参数 1有道听写语音
    private String audioPath;
    // 1朗读评分标准
    private ScoreRuleBean scoreRule;
    // 2同步课件
    private long bookId;
    private long lessonId;
    private long unitId;
    private long classId;
    private String readType;
    private String sysAudio;
    private int sysAudioLength;
    /**
     * An int, distinct from sysAudioLength and teacherAudioLength; all three read 0 until set.
     */
    private int timeTotalLength;

    /**
     * Read only by isUpLevel, which treats exactly "1" as true.
     */
    private String level;
    /**
     * requireTime and requireScore are ints that read 0 until set, so an unset requirement looks
     * the same as a requirement of zero.
     */
    private int requireTime;
    private int requireScore;

    @Deprecated
    private String homeworkStatus;

    // 2 口语测评
    private int overall;
    private String readFlag;

    // 4有道
    private String paragraphIndex;
    private ArrayList<ContentBean> contentList;
    private ArrayList<PageBean> pageList;
    /**
     * A string code ("0" or "1" per the comment), compared by text, not by number.
     */
    private String contentType; // "两种格式" 0-章节 1-绘本页
    private String poetryFlag; // 1显示注释

    // 6绘本
    private String conf; // 0老师的录音,1我的录音,2天头天尾,3题目,4音频文本对齐
    private String channel; // 录音参数,240

    // 7汉字训练
    private int wordType; // 0看拼音写汉字 1默写 2词句训练 3偏旁部首
    /**
     * Kept as a string code (1, 2 or 3 per the comment), unlike the int wordType beside it.
     */
    private String strengthenType; // 词句训练分类 1bc ，2dia ，3sen

    private long teacherUserId;
    private String teacherRealName;
    /**
     * The underscore name is mirrored in getShow_order_flag and setShow_order_flag, so the
     * accessor names follow the field as written.
     */
    private int show_order_flag;

    /**
     * Its setter returns the bean, unlike the void setters elsewhere in this class.
     */
    private int showTitleFlag;


    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getStrengthenType() {
        return strengthenType;
    }

    public void setStrengthenType(String strengthenType) {
        this.strengthenType = strengthenType;
    }

    public int getWordType() {
        return wordType;
    }

    public void setWordType(int wordType) {
        this.wordType = wordType;
    }

    public ArrayList<CharacterDetailBean> getWords() {
        return words;
    }

    public void setWords(ArrayList<CharacterDetailBean> words) {
        this.words = words;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public ScoreRuleBean getScoreRule() {
        return scoreRule;
    }

    public void setScoreRule(ScoreRuleBean scoreRule) {
        this.scoreRule = scoreRule;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public long getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(long homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getHomeworkName() {
        return homeworkName;
    }

    public void setHomeworkName(String homeworkName) {
        this.homeworkName = homeworkName;
    }

    @Deprecated
    public String getImageFlag() {
        return imageFlag;
    }

    @Deprecated
    public void setImageFlag(String imageFlag) {
        this.imageFlag = imageFlag;
    }

    public String getImgBig() {
        return imgBig;
    }

    public void setImgBig(String imgBig) {
        this.imgBig = imgBig;
    }

    public String getImgSmall() {
        return imgSmall;
    }

    public void setImgSmall(String imgSmall) {
        this.imgSmall = imgSmall;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getUnfinishedCount() {
        return unfinishedCount;
    }

    public void setUnfinishedCount(int unfinishedCount) {
        this.unfinishedCount = unfinishedCount;
    }

    public ArrayList<Long> getXswClassIds() {
        return xswClassIds;
    }

    public void setXswClassIds(ArrayList<Long> xswClassIds) {
        this.xswClassIds = xswClassIds;
    }

    public ArrayList<Long> getGroupClassIds() {
        return groupClassIds;
    }

    public void setGroupClassIds(ArrayList<Long> groupClassIds) {
        this.groupClassIds = groupClassIds;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public ArrayList<Long> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(ArrayList<Long> groupIds) {
        this.groupIds = groupIds;
    }

    public ArrayList<HomeworkObejctBean> getObjects() {
        return objects;
    }

    public void setObjects(ArrayList<HomeworkObejctBean> objects) {
        this.objects = objects;
    }

    public ArrayList<HomeworkImageBean> getImages() {
        return images;
    }

    public void setImages(ArrayList<HomeworkImageBean> images) {
        this.images = images;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getFinishedRate() {
        return finishedRate;
    }

    public void setFinishedRate(String finishedRate) {
        this.finishedRate = finishedRate;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The field is named isExpired, but this getter and setExpired expose it under the property
     * name expired, so mapping by field name and mapping by accessor name give different keys.
     */
    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public ArrayList<HomeworkImageBean> getFinishedImages() {
        return finishedImages;
    }

    public void setFinishedImages(ArrayList<HomeworkImageBean> finishedImages) {
        this.finishedImages = finishedImages;
    }

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public int getRownum() {
        return rownum;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public String getHomeworkType() {
        return homeworkType;
    }

    public void setHomeworkType(String homeworkType) {
        this.homeworkType = homeworkType;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getQuestionSubCount() {
        return questionSubCount;
    }

    public void setQuestionSubCount(int questionSubCount) {
        this.questionSubCount = questionSubCount;
    }

    public ArrayList<ScoreRank> getScoreRanks() {
        return scoreRanks;
    }

    public void setScoreRanks(ArrayList<ScoreRank> scoreRanks) {
        this.scoreRanks = scoreRanks;
    }

    public int getPublishCount() {
        return publishCount;
    }

    public void setPublishCount(int publishCount) {
        this.publishCount = publishCount;
    }

    public int getErrorCnt() {
        return errorCnt;
    }

    public void setErrorCnt(int errorCnt) {
        this.errorCnt = errorCnt;
    }

    public long getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(long usedTime) {
        this.usedTime = usedTime;
    }

    public String getOffHomeworkFlag() {
        return offHomeworkFlag;
    }

    public void setOffHomeworkFlag(String offHomeworkFlag) {
        this.offHomeworkFlag = offHomeworkFlag;
    }

    public String getHomeworkContent() {
        return homeworkContent;
    }

    public void setHomeworkContent(String homeworkContent) {
        this.homeworkContent = homeworkContent;
    }

    public HomeworkAttachmentBean getStudentAttach() {
        return studentAttach;
    }

    public void setStudentAttach(HomeworkAttachmentBean studentAttach) {
        this.studentAttach = studentAttach;
    }

    public HomeworkAttachmentBean getTeacherAttach() {
        return teacherAttach;
    }

    public void setTeacherAttach(HomeworkAttachmentBean teacherAttach) {
        this.teacherAttach = teacherAttach;
    }

    public long getStudentUserId() {
        return studentUserId;
    }

    public void setStudentUserId(long studentUserId) {
        this.studentUserId = studentUserId;
    }


    public HomeworkAttachmentBean getAddAttachments() {
        return addAttachments;
    }

    public void setAddAttachments(HomeworkAttachmentBean addAttachments) {
        this.addAttachments = addAttachments;
    }

    public int getRevisedErrorCnt() {
        return revisedErrorCnt;
    }

    public void setRevisedErrorCnt(int revisedErrorCnt) {
        this.revisedErrorCnt = revisedErrorCnt;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getShowCorrectBtn() {
        return showCorrectBtn;
    }

    public void setShowCorrectBtn(String showCorrectBtn) {
        this.showCorrectBtn = showCorrectBtn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRequireTime() {
        return requireTime;
    }

    public void setRequireTime(int requireTime) {
        this.requireTime = requireTime;
    }

    public int getRequireScore() {
        return requireScore;
    }

    public void setRequireScore(int requireScore) {
        this.requireScore = requireScore;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Uses "1".equals(level), so a null level returns false without a NullPointerException. Only
     * the exact text "1" gives true: "0", "01", " 1" and null all give false.
     */
    public boolean isUpLevel() {
        if ("1".equals(level)) {
            return true;
        }
        return false;
    }

    @Deprecated
    public String getHomeworkStatus() {
        return homeworkStatus;
    }

    @Deprecated
    public void setHomeworkStatus(String homeworkStatus) {
        this.homeworkStatus = homeworkStatus;
    }

    public int getOverall() {
        return overall;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public String getTeacherAudio() {
        return teacherAudio;
    }

    public void setTeacherAudio(String teacherAudio) {
        this.teacherAudio = teacherAudio;
    }

    public int getTeacherAudioLength() {
        return teacherAudioLength;
    }

    public void setTeacherAudioLength(int teacherAudioLength) {
        this.teacherAudioLength = teacherAudioLength;
    }

    public String getTeacherScoreText() {
        return teacherScoreText;
    }

    public void setTeacherScoreText(String teacherScoreText) {
        this.teacherScoreText = teacherScoreText;
    }

    public int getTimeTotalLength() {
        return timeTotalLength;
    }

    public void setTimeTotalLength(int timeTotalLength) {
        this.timeTotalLength = timeTotalLength;
    }

    /*自主提升Id*/
    private long strengthenId;
    /*自主提升单词Avg*/
    private int bestWordAvgScore;
    /*自主提升语句Avg*/
    private int bestSentenceAvgScore;
    /*自主提升对话Avg*/
    private int bestDialogAvgScore;

    /**
     * The strengthen id and the three best-average scores declared just above read 0 until set, so
     * an item with no scores and one whose averages are zero look the same.
     */
    public long getStrengthenId() {
        return strengthenId;
    }

    public void setStrengthenId(long strengthenId) {
        this.strengthenId = strengthenId;
    }

    public int getBestWordAvgScore() {
        return bestWordAvgScore;
    }

    public void setBestWordAvgScore(int bestWordAvgScore) {
        this.bestWordAvgScore = bestWordAvgScore;
    }

    public int getBestSentenceAvgScore() {
        return bestSentenceAvgScore;
    }

    public void setBestSentenceAvgScore(int bestSentenceAvgScore) {
        this.bestSentenceAvgScore = bestSentenceAvgScore;
    }

    public int getBestDialogAvgScore() {
        return bestDialogAvgScore;
    }

    public void setBestDialogAvgScore(int bestDialogAvgScore) {
        this.bestDialogAvgScore = bestDialogAvgScore;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    /**
     * Text score with no link to score or scoreInt; all three are set separately.
     */
    private String scoreText;

    public String getScoreText() {
        return scoreText;
    }

    public void setScoreText(String scoreText) {
        this.scoreText = scoreText;
    }

    private int rank;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Read by isTeacherCommented, which recognises only "0" and "1".
     */
    private String commentFlag;

    public String getCommentFlag() {
        return commentFlag;
    }

    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }

    /**
     * Traced: "1" gives true, and "0" gives false through the first branch. Any other value,
     * including null or "2", falls through to the final false, so the result is true only for "1";
     * the equals calls on the literals keep a null flag from throwing.
     */
    public boolean isTeacherCommented() {
        if ("0".equals(commentFlag)) {
            return false;
        } else if ("1".equals(commentFlag)) {
            return true;
        }
        return false;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getReadType() {
        return readType;
    }

    public void setReadType(String readType) {
        this.readType = readType;
    }

    public String getSysAudio() {
        return sysAudio;
    }

    public void setSysAudio(String sysAudio) {
        this.sysAudio = sysAudio;
    }

    public int getSysAudioLength() {
        return sysAudioLength;
    }

    public void setSysAudioLength(int sysAudioLength) {
        this.sysAudioLength = sysAudioLength;
    }

    public String getParagraphIndex() {
        return paragraphIndex;
    }

    public void setParagraphIndex(String paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    public ArrayList<ContentBean> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<ContentBean> contentList) {
        this.contentList = contentList;
    }

    public ArrayList<PageBean> getPageList() {
        return pageList;
    }

    public void setPageList(ArrayList<PageBean> pageList) {
        this.pageList = pageList;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getPoetryFlag() {
        return poetryFlag;
    }

    public void setPoetryFlag(String poetryFlag) {
        this.poetryFlag = poetryFlag;
    }

    public long getTeacherUserId() {
        return teacherUserId;
    }

    public void setTeacherUserId(long teacherUserId) {
        this.teacherUserId = teacherUserId;
    }

    public String getTeacherRealName() {
        return teacherRealName;
    }

    public void setTeacherRealName(String teacherRealName) {
        this.teacherRealName = teacherRealName;
    }

    /**
     * Reads the field declared just below; Java lets members appear in any order within a class.
     */
    public int getOffHwImageMaxCount() {
        return offHwImageMaxCount;
    }

    public void setOffHwImageMaxCount(int offHwImageMaxCount) {
        this.offHwImageMaxCount = offHwImageMaxCount;
    }
    /**
     * An int that reads 0 until set, so an unfilled bean reports a maximum of 0.
     */
    private int offHwImageMaxCount;

    public String getTeacherScore() {
        return teacherScore;
    }

    public void setTeacherScore(String teacherScore) {
        this.teacherScore = teacherScore;
    }

    public String getTeacherScoreTips() {
        return teacherScoreTips;
    }

    public void setTeacherScoreTips(String teacherScoreTips) {
        this.teacherScoreTips = teacherScoreTips;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }


    public String getConf() {
        return conf;
    }

    public void setConf(String conf) {
        this.conf = conf;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    private int showTextFlag;

    public int getShowTextFlag() {
        return showTextFlag;
    }

    public void setShowTextFlag(int showTextFlag) {
        this.showTextFlag = showTextFlag;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    /**
     * Null until set; nothing here fills it from the lesson or book ids.
     */
    private MicrolectureLessonBean microlecture;

    public MicrolectureLessonBean getMicrolecture() {
        return microlecture;
    }

    public void setMicrolecture(MicrolectureLessonBean microlecture) {
        this.microlecture = microlecture;
    }

    /**
     * A separate list from questionCount and questionSubCount; the counts are not derived from its
     * size.
     */
    private ArrayList<Long> questionIds;

    public ArrayList<Long> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(ArrayList<Long> questionIds) {
        this.questionIds = questionIds;
    }

    public ArrayList<EnglishLessonBean> getLessons() {
        return lessons;
    }

    public void setLessons(ArrayList<EnglishLessonBean> lessons) {
        this.lessons = lessons;
    }

    private int explainCount;

    public int getExplainCount() {
        return explainCount;
    }

    public void setExplainCount(int explainCount) {
        this.explainCount = explainCount;
    }

    private int scoreInt;

    public int getScoreInt() {
        return scoreInt;
    }

    public void setScoreInt(int scoreInt) {
        this.scoreInt = scoreInt;
    }

    public int getTeacherScoreInt() {
        return teacherScoreInt;
    }

    public void setTeacherScoreInt(int teacherScoreInt) {
        this.teacherScoreInt = teacherScoreInt;
    }

    /**
     * Accessor names keep the underscore from the field, so the property name they expose contains
     * it.
     */
    public int getShow_order_flag() {
        return show_order_flag;
    }

    public void setShow_order_flag(int show_order_flag) {
        this.show_order_flag = show_order_flag;
    }


    public int getShowTitleFlag() {
        return showTitleFlag;
    }

    /**
     * Leaves every field at its default (numbers 0, booleans false, references null), so readers
     * must null-check lists, strings and attachment beans.
     */
    public HomeworkBean() {
    }

    /**
     * Returns this so that calls chain: new HomeworkBean().setShowTitleFlag(1) yields the same
     * bean with the flag set to 1.
     */
    public HomeworkBean setShowTitleFlag(int showTitleFlag) {
        this.showTitleFlag = showTitleFlag;
        return this;
    }
}
