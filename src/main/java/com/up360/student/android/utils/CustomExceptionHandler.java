/*
 * Catches uncaught throwables, renders the stack trace to a string and prints it. When localPath
 * is non-null, it also writes the trace to a timestamp-named .txt file in that directory. It then
 * hands the throwable to the handler that was the default at construction time and kills the
 * process.
 */
package com.up360.student.android.utils;

import android.content.Context;
import android.content.Intent;

import com.up360.student.android.activity.ui.MainActivity;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultUEH;
	private String localPath;
	private String url;
	private Context context;

	/**
	 * 
	 * if localPath or url is null, the respective functionality will not be
	 * used
	 * 
	 * @param localPath where to store the crash reports
	 * @param url       the server URL to send crash reports to
	 */
	public CustomExceptionHandler(Context context, String localPath, String url) {
		this.localPath = localPath;
		this.url = url;
		this.context = context;
		// Captured when the object is built, so this is whatever handler was the default at
		// construction time.
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}

	public void uncaughtException(Thread t, Throwable e) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);

		// The 14-digit, second-resolution timestamp becomes the file name, e.g. fourteen digits
		// followed by ".txt".
		String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

		e.printStackTrace(printWriter);
		String stacktrace = result.toString();
		printWriter.close();
		System.out.println("stacktrace---------------------------------->" + stacktrace);
		String filename = timestamp.toString() + ".txt";
		System.out.println("filename---------------------------------->" + filename);

		if (localPath != null) {
			writeToFile(stacktrace, filename);
		}
		if (url != null) {
			sendToServer(stacktrace, filename);
		}

		// Delegating before killProcess lets the earlier default handler process the crash while
		// the process is still alive.
		defaultUEH.uncaughtException(t, e);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);

		Intent intent = new Intent();
		intent.setClass(this.context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
	}

	private void writeToFile(String stacktrace, String filename) {
		try {
			// FileWriter creates or truncates localPath + "/" + filename. Any failure is printed
			// and swallowed, so delegation to the default handler still happens.
			BufferedWriter bos = new BufferedWriter(new FileWriter(localPath + "/" + filename));
			bos.write(stacktrace);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendToServer(String stacktrace, String filename) {
		// uploading is not implemented
	}
}
