/*
 * Holds one page of reading material with its paging numbers, unit and lesson ids and names,
 * image, audio list, text lists and the user's recorded audio and scores. Almost every member is a
 * plain accessor. The one derived method joins filterTextList into a single string. It implements
 * Serializable without declaring a serialVersionUID.
 */
package com.up360.student.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PageBean implements Serializable {
	/**
	 * Paging counts read 0 until set; nothing here checks them against each other.
	 */
	private int pageSize;
	private int totalOfPage;
	private int pageIndex;
	private long unitId;
	/**
	 * pageId is a String, while unitId and lessonId are primitive longs that read 0 when unset.
	 */
	private String pageId;
	private PageContentBean pageContent;
	private String image;
	private ArrayList<String> audio;
	private String lessonName;
	private String unitName;
	/**
	 * A separate int from pageIndex; nothing in this class links the two.
	 */
	private int index;
	/**
	 * isVip and isFree are Strings here, unlike the int isVip in NVIPPayRemindBean.
	 */
	private String isVip;
	private String isFree;
	private long lessonId;
	private ArrayList<String> filterTextList;
	private ArrayList<String> textList;
	private long timeStamp;
	private int userScore;
	private String userAudio;
	private int userAudioLength;
	/**
	 * A single String, not a collection; this class does no splitting.
	 */
	private String scoreList;

	// 跟读的上传语音的路径
	private String uploadPath;

	/**
	 * Joins every entry of filterTextList in order, with no separator between them.
	 */
	public String getFilterTextListString() {

		// Starts empty, so a null or empty list returns the empty string.
		String filterString = "";

		if (filterTextList != null) {
			for (int i = 0; i < filterTextList.size(); i++) {
				// String concatenation appends a null element as the text null. For example,
				// ["ab","c"] gives "abc", and ["ab",null] gives "abnull".
				filterString += filterTextList.get(i);
			}

		}

		return filterString;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalOfPage() {
		return totalOfPage;
	}

	public void setTotalOfPage(int totalOfPage) {
		this.totalOfPage = totalOfPage;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public PageContentBean getPageContent() {
		return pageContent;
	}

	public void setPageContent(PageContentBean pageContent) {
		this.pageContent = pageContent;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public ArrayList<String> getAudio() {
		return audio;
	}

	public void setAudio(ArrayList<String> audio) {
		this.audio = audio;
	}

	public long getUnitId() {
		return unitId;
	}

	public void setUnitId(long unitId) {
		this.unitId = unitId;
	}

	public long getLessonId() {
		return lessonId;
	}

	public void setLessonId(long lessonId) {
		this.lessonId = lessonId;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public String getIsFree() {
		return isFree;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getLessonName() {
		return lessonName;
	}

	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public ArrayList<String> getFilterTextList() {
		return filterTextList;
	}

	public void setFilterTextList(ArrayList<String> filterTextList) {
		this.filterTextList = filterTextList;
	}

	public ArrayList<String> getTextList() {
		return textList;
	}

	public void setTextList(ArrayList<String> textList) {
		this.textList = textList;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getUserScore() {
		return userScore;
	}

	public void setUserScore(int userScore) {
		this.userScore = userScore;
	}

	public String getUserAudio() {
		return userAudio;
	}

	public void setUserAudio(String userAudio) {
		this.userAudio = userAudio;
	}

	public int getUserAudioLength() {
		return userAudioLength;
	}

	public void setUserAudioLength(int userAudioLength) {
		this.userAudioLength = userAudioLength;
	}

	public String getScoreList() {
		return scoreList;
	}

	public void setScoreList(String scoreList) {
		this.scoreList = scoreList;
	}

	public String getUploadPath() {
		return uploadPath;
	}

	public void setUploadPath(String uploadPath) {
		this.uploadPath = uploadPath;
	}

}
