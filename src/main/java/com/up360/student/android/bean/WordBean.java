/*
 * Holds one spoken-English practice item as a serializable set of fields: its text, server and
 * local audio locations, scores, several ids and UI flags such as bubble side and expansion.
 * Almost every member is a plain getter or setter. Two methods compute something: setScore(String)
 * parses text into the int score and falls back to -1, and getId(String) picks one of three id
 * fields by a numeric type code. The type also nests itself, through wordList for child items and
 * scoreList for a single nested bean, so one instance can be the root of a tree of items.
 */
package com.up360.student.android.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance succeeds only when every non-null value reachable from it is
 * itself serializable, including reward, scoreArr and any nested WordBean.
 */
public class WordBean implements Serializable {

    private String content;
    private String text;
    private String audio;
    private String audioPath;
    private String scoreText; //作文分数字符串
    private String length; // 口语作文评语
    private String userAudio; // 口语作文-我的录音
    private String state; // 口语作文-状态：“1”：未完成“2”: 进行中“3”：已完成
    private String isVip; // 口语作文-是否为VIP用户：“1”：vip“2”;非vip
    private String rewardFlag; // 口语作文-是否有奖励：“1”：有奖励“2”：无奖励
    private String serviceCode; // 口语作文-服务类型码：若为vip需显示为“会员”，若为免费体验，显示为“单次”

    /**
     * Whole-number score. Set through setScore(String), it becomes -1 when the text was empty or
     * not an integer, so -1 marks no usable score, while a bean never given a score keeps the
     * default 0.
     */
    private int score;
    private int fluency;
    private int integrity;

    private String correct;
    /**
     * Own id returned by getId(). It is separate from the three ids chosen by getId(String), and
     * no setter keeps them in step.
     */
    private long id;

    private int accuracy;
    /**
     * Text form of a score kept apart from the int score and from scoreText; no setter updates the
     * others, so these values can differ.
     */
    private String scoreStr;

    private String sysAudio;
    private String sysAudioMd5Local;
    private String sysAudioMd5LocalFull;// 分享用
    private String sysAudioMd5LocalName;
    private String sysAudioApp;

    private String role;
    private String roleURL;

    private String audioMd5Local;
    private String audioMd5LocalName;

    // 口语作文自己录音
    private String userAudioMd5Local;
    private String userAudioMd5LocalFull;// 分享用

    private int timeLength;
    private long userId;
    private long lessonId;
    /**
     * Child items of the same type, null until set. The setter stores the caller's list object
     * itself, so later changes to that list show through this bean.
     */
    private ArrayList<WordBean> wordList;

    private long strengthenId;
    private long contestListId; //scoreList中存在

    /**
     * A single nested WordBean, not a collection, despite the name; per the note on contestListId,
     * that id is read from this nested bean.
     */
    private WordBean scoreList;
    private ScoreArrBean scoreArr; // 口语作文得分情况

    private RewardBean reward; //作文讲评奖励

    /**
     * UI flag for which side a chat-style bubble is drawn on; false unless setLeftSide(true) is
     * called.
     */
    private boolean isLeftSide;  //左边的气泡

    private ArrayList<String> contentWordArray;
    private long homeworkEnglishId;
    private String explanation;// 解释
    private long contentListId;

    private long objectId;
    private String tipId; // tipId 提示ID
    private String type;// 是否正确 01 09
    private String hintMsg; // 提示信息
    private boolean isExpand;// 是否展开
    private String tempAudioFileName; // 临时音频录制文件
    private long timeStamp; //发送消息时，什么时间
    private int audioSize;
    /**
     * False until set, so a newly created bean counts as not failed.
     */
    private boolean submitScoreFailed; //提交分数失败

    private String date;

    private String module; // 口语作文所属分册

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public long getContentListId() {
        return contentListId;
    }

    public void setContentListId(long contentListId) {
        this.contentListId = contentListId;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public long getHomeworkEnglishId() {
        return homeworkEnglishId;
    }

    public void setHomeworkEnglishId(long homeworkEnglishId) {
        this.homeworkEnglishId = homeworkEnglishId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRoleURL() {
        return roleURL;
    }

    public void setRoleURL(String roleURL) {
        this.roleURL = roleURL;
    }

    public int getScore() {
        // Integer.valueOf boxes the int and the return unboxes it again, so the result is just the
        // stored score, including the -1 fallback from setScore(String).
        return Integer.valueOf(score);
    }

    /**
     * Stores the value with no range check. Unlike setScore(String), it never produces the -1
     * fallback by itself.
     */
    public void setIntScore(int score) {
        this.score = score;
    }

    public void setScore(String score) {
        // TextUtils.isEmpty is true for both null and "", so either one gives -1 without any
        // attempt to parse.
        if (TextUtils.isEmpty(score)) {
            this.score = -1;
        } else {
            // Integer.valueOf accepts only an optional sign and decimal digits. "85" stores 85 and
            // "-3" stores -3, while "8.5", " 85" or "abc" throw NumberFormatException and store
            // -1.
            try {
                this.score = Integer.valueOf(score);
            } catch (NumberFormatException e) {
                // The parse failure is swallowed, so callers cannot tell bad text apart from an
                // explicit "-1" input.
                this.score = -1;
            }
        }
    }

    public String getScoreStr() {
        return scoreStr;
    }

    public void setScoreStr(String scoreStr) {
        this.scoreStr = scoreStr;
    }

    public String getScoreText() {
        return scoreText;
    }

    public void setScoreText(String scoreText) {
        this.scoreText = scoreText;
    }

    public String getSysAudio() {
        return sysAudio;
    }

    public void setSysAudio(String sysAudio) {
        this.sysAudio = sysAudio;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public ArrayList<WordBean> getWordList() {
        return wordList;
    }

    public void setWordList(ArrayList<WordBean> wordList) {
        this.wordList = wordList;
    }

    public String getAudioMd5Local() {
        return audioMd5Local;
    }

    public void setAudioMd5Local(String audioMd5Local) {
        this.audioMd5Local = audioMd5Local;
    }

    public String getSysAudioMd5Local() {
        return sysAudioMd5Local;
    }

    public void setSysAudioMd5Local(String sysAudioMd5Local) {
        this.sysAudioMd5Local = sysAudioMd5Local;
    }

    public String getSysAudioApp() {
        return sysAudioApp;
    }

    public void setSysAudioApp(String sysAudioApp) {
        this.sysAudioApp = sysAudioApp;
    }

    public String getAudioMd5LocalName() {
        return audioMd5LocalName;
    }

    public void setAudioMd5LocalName(String audioMd5LocalName) {
        this.audioMd5LocalName = audioMd5LocalName;
    }

    public String getSysAudioMd5LocalName() {
        return sysAudioMd5LocalName;
    }

    public void setSysAudioMd5LocalName(String sysAudioMd5LocalName) {
        this.sysAudioMd5LocalName = sysAudioMd5LocalName;
    }

    public long getStrengthenId() {
        return strengthenId;
    }

    public void setStrengthenId(long strengthenId) {
        this.strengthenId = strengthenId;
    }

    // 1: contentListId, 2: homeworkEnglishId, 3: strengthenId
    public long getId(String taskInfoType) {
        // Integer.valueOf needs a decimal integer string; null or text such as "a" throws
        // NumberFormatException out of this method instead of reaching the return of 0 below.
        switch (Integer.valueOf(taskInfoType)) {
            case 1:
                return contentListId;
            case 2:
                return homeworkEnglishId;
            case 3:
                return strengthenId;
        }
        // Any other number, for example "4" or "0", falls through the switch to 0. That is also
        // what an id field holds when it was never set, so a result of 0 does not tell the two
        // cases apart.
        return 0;
    }

    public boolean isLeftSide() {
        return isLeftSide;
    }

    public void setLeftSide(boolean leftSide) {
        isLeftSide = leftSide;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getContentWordArray() {
        return contentWordArray;
    }

    public void setContentWordArray(ArrayList<String> contentWordArray) {
        this.contentWordArray = contentWordArray;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getContestListId() {
        return contestListId;
    }

    public void setContestListId(long contestListId) {
        this.contestListId = contestListId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTipId() {
        return tipId;
    }

    public void setTipId(String tipId) {
        this.tipId = tipId;
    }

    public String getHintMsg() {
        return hintMsg;
    }

    public void setHintMsg(String hintMsg) {
        this.hintMsg = hintMsg;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getTempAudioFileName() {
        return tempAudioFileName;
    }

    public void setTempAudioFileName(String tempAudioFileName) {
        this.tempAudioFileName = tempAudioFileName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSysAudioMd5LocalFull() {
        return sysAudioMd5LocalFull;
    }

    public void setSysAudioMd5LocalFull(String sysAudioMd5LocalFull) {
        this.sysAudioMd5LocalFull = sysAudioMd5LocalFull;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    /**
     * Returns null until setScoreList is called. The returned bean is the stored object itself, so
     * edits to it change what this bean holds.
     */
    public WordBean getScoreList() {
        return scoreList;
    }

    public void setScoreList(WordBean scoreList) {
        this.scoreList = scoreList;
    }

    public String getUserAudio() {
        return userAudio;
    }

    public void setUserAudio(String userAudio) {
        this.userAudio = userAudio;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getRewardFlag() {
        return rewardFlag;
    }

    public void setRewardFlag(String rewardFlag) {
        this.rewardFlag = rewardFlag;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getUserAudioMd5Local() {
        return userAudioMd5Local;
    }

    public void setUserAudioMd5Local(String userAudioMd5Local) {
        this.userAudioMd5Local = userAudioMd5Local;
    }

    public String getUserAudioMd5LocalFull() {
        return userAudioMd5LocalFull;
    }

    public void setUserAudioMd5LocalFull(String userAudioMd5LocalFull) {
        this.userAudioMd5LocalFull = userAudioMd5LocalFull;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public RewardBean getReward() {
        return reward;
    }

    public void setReward(RewardBean reward) {
        this.reward = reward;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public ScoreArrBean getScoreArr() {
        return scoreArr;
    }

    public void setScoreArr(ScoreArrBean scoreArr) {
        this.scoreArr = scoreArr;
    }

    public boolean isSubmitScoreFailed() {
        return submitScoreFailed;
    }

    public void setSubmitScoreFailed(boolean submitScoreFailed) {
        this.submitScoreFailed = submitScoreFailed;
    }

    public int getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(int audioSize) {
        this.audioSize = audioSize;
    }
}
