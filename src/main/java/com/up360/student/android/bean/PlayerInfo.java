/*
 * Keeps playback position, total length and a minute/second pair, and formats times as zero-padded
 * mm:ss text. getCurrent formats the stored minute and second. getTime and getTotal format the
 * millisecond duration passed to them, not the duration field.
 */
package com.up360.student.android.bean;

/** 
* @ClassName: PlayerInfo 
* @Description: 播放信息描述
*/
public class PlayerInfo {
	//进度位置
	private int currentPosition;
	//总文件长度
	private int duration;
	//秒
	private int second = 0;
	//分
	private int minute = 0;
	public int getSecond() {
		return second;
	}
	public void setSecond(int second) {
		this.second = second;
	}
	public int getMinute() {
		return minute;
	}
	public void setMinute(int minute) {
		this.minute = minute;
	}
	
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getCurrentPosition() {
		return currentPosition;
	}
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	/**
	 * Example: minute 1, second 5 and duration 125000 ms give "01:05/02:05". Any part below 10
	 * gets a leading "0".
	 */
	public String getTime(int duration){
		return (getMinute()>9?getMinute():("0"+getMinute()))
				+":" + (getSecond()>9?getSecond():("0"+getSecond())) + "/"
				+ (duration/1000/60 > 9?duration/1000/60:("0"+duration/1000/60))+":"
				+ (duration/1000 % 60 > 9?duration/1000 % 60:("0"+duration/1000 % 60));
	}
	public String getCurrent(){
		return (getMinute()>9?getMinute():("0"+getMinute()))
				+":" + (getSecond()>9?getSecond():("0"+getSecond()));
	}
	/**
	 * Static, so it needs no instance. Minutes are not capped at 59, so 3600000 ms gives "60:00".
	 */
	public static String getTotal(int duration){
		return  (duration/1000/60 > 9?duration/1000/60:("0"+duration/1000/60))+":"
				+ (duration/1000 % 60 > 9?duration/1000 % 60:("0"+duration/1000 % 60));
	}
}
