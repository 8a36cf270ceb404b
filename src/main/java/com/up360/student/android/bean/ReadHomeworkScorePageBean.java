/*
 * Serializable carrier for one read-along result page: homework id and title, per-sentence
 * ScoreBean list, overall score and remark, submit time, audio segmentation text and its length,
 * page level, and the ScoreRuleBean used to show scores. All members are plain getters and setters
 * with no checks, so null or empty values pass through unchanged.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 跟读评分共享对象
 * 
 * @ClassName: ReadHomeworkScorePageBean
 * 
 */
public class ReadHomeworkScorePageBean implements Serializable {
	private long homeworkId; // 作业Id
	private String title; // 作业标题
	private String readType; // 类型(单句，段落)
	private ArrayList<ScoreBean> userScoreList; // 单个句子的跟读结果
	/**
	 * This is a String, as is pageScoreLevel. A lookup such as ScoreRuleBean.getRules(int) needs
	 * an int parsed from it first.
	 */
	private String score; // 综合评分
	private String scoreTips;// 综合评分评语
	private String completeTime; // 提交时间
	private String sysAudio; // 音频分段时间
	/**
	 * Being a primitive int, it reads as 0 until set, unlike the String fields, which read as
	 * null.
	 */
	private int sysAudioLength; // 原文朗读长度 以毫秒计
	private String pageScoreLevel; // 页面评分等级

	/**
	 * Must be set before its getRules(int) lookup is used; a null rule gives no mapping from score
	 * to display.
	 */
	private ScoreRuleBean scoreRule; // 分数显示规则

	public long getHomeworkId() {
		return homeworkId;
	}

	public void setHomeworkId(long homeworkId) {
		this.homeworkId = homeworkId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReadType() {
		return readType;
	}

	public void setReadType(String readType) {
		this.readType = readType;
	}

	public ArrayList<ScoreBean> getUserScoreList() {
		return userScoreList;
	}

	public void setUserScoreList(ArrayList<ScoreBean> userScoreList) {
		this.userScoreList = userScoreList;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScoreTips() {
		return scoreTips;
	}

	public void setScoreTips(String scoreTips) {
		this.scoreTips = scoreTips;
	}

	public String getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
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

	public String getPageScoreLevel() {
		return pageScoreLevel;
	}

	public void setPageScoreLevel(String pageScoreLevel) {
		this.pageScoreLevel = pageScoreLevel;
	}

	public ScoreRuleBean getScoreRule() {
		return scoreRule;
	}

	public void setScoreRule(ScoreRuleBean scoreRule) {
		this.scoreRule = scoreRule;
	}

}
