/*
 * Database row in the xUtils rm_daily_task table that links a student user id, an audio file MD5
 * and a date. It extends EntityBase and is Serializable. The date is plain text, so two rows can
 * only be compared as strings in whatever format the writer used.
 */
package com.up360.student.android.bean;

import com.lidroid.xutils.cache.entity.EntityBase;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/** 
* @ClassName: ReadingMachineDailyTaskBean 
* @Description: 朗读点读练习题目存储类
*/
@Table(name = "rm_daily_task")
public class ReadingMachineDailyTaskBean extends EntityBase implements Serializable{
	private long studentUserId;
	private String audioFileMd5;
	private String date;
	public long getStudentUserId() {
		return studentUserId;
	}
	public void setStudentUserId(long studentUserId) {
		this.studentUserId = studentUserId;
	}
	public String getAudioFileMd5() {
		return audioFileMd5;
	}
	public void setAudioFileMd5(String audioFileMd5) {
		this.audioFileMd5 = audioFileMd5;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
