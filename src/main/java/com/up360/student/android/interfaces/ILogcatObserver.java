/*
 * Callback that receives one log line as a string per call.
 */
package com.up360.student.android.interfaces;

public interface ILogcatObserver {

	public void handleLog(String logStr);
}
