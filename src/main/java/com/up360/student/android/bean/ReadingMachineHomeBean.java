/*
 * Serializable snapshot of one home screen: the current BookBean, UnitBean and LessonBean, today's
 * click and task counters, a wrong-click count, VIP and free flags, a service code, a word count,
 * and channel and conf strings. Every member is a plain getter or setter. Any rule about what the
 * counters or flags mean is applied by callers.
 */
package com.up360.student.android.bean;

import java.io.Serializable;

/** 
* @ClassName: ReadingMachineHomeBean 
* @Description: 阅读机首页课本信息
*/
public class ReadingMachineHomeBean implements Serializable{
	private BookBean book;
	private UnitBean unit;
	private LessonBean lesson;
	/**
	 * The int counters read as 0 until set.
	 */
	private int todayClickCount;
	/**
	 * A text status rather than a boolean, so callers compare it as a string.
	 */
	private String todayAwardStatus;
	private int taskClickCount;
	private int clickBarWrongCount;
	/**
	 * These flags are strings, so compare them with equals, not ==, which tests identity. A null
	 * flag must be handled before equals is called on it.
	 */
	private String isVip;	//0 非  1是
	private String isFree;	//0 非  1是
	private String serviceCode;
	private int wordsCount;	//词库
	private String channel;
	/**
	 * Opaque text that this bean passes through unchanged.
	 */
	private String conf;
	public BookBean getBook() {
		return book;
	}
	public void setBook(BookBean book) {
		this.book = book;
	}
	public UnitBean getUnit() {
		return unit;
	}
	public void setUnit(UnitBean unit) {
		this.unit = unit;
	}
	public LessonBean getLesson() {
		return lesson;
	}
	public void setLesson(LessonBean lesson) {
		this.lesson = lesson;
	}
	public int getTodayClickCount() {
		return todayClickCount;
	}
	public void setTodayClickCount(int todayClickCount) {
		this.todayClickCount = todayClickCount;
	}
	public String getTodayAwardStatus() {
		return todayAwardStatus;
	}
	public void setTodayAwardStatus(String todayAwardStatus) {
		this.todayAwardStatus = todayAwardStatus;
	}
	public int getTaskClickCount() {
		return taskClickCount;
	}
	public void setTaskClickCount(int taskClickCount) {
		this.taskClickCount = taskClickCount;
	}
	public int getClickBarWrongCount() {
		return clickBarWrongCount;
	}
	public void setClickBarWrongCount(int clickBarWrongCount) {
		this.clickBarWrongCount = clickBarWrongCount;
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
	public String getServiceCode() {
		return serviceCode;
	}
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	public int getWordsCount() {
		return wordsCount;
	}
	public void setWordsCount(int wordsCount) {
		this.wordsCount = wordsCount;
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
}
