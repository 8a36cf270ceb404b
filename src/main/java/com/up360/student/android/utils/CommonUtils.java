/*
 * Static helpers query Android system services for network state, external storage state and the
 * top running activity. They also check a password's format and map numeric code strings to
 * Chinese labels for relationships, subjects, grades and terms. The grade/term helpers parse both
 * strings, combine getGradeName and getTermName, and fall back to a fixed default when parsing
 * fails. No state is shared between methods.
 */
package com.up360.student.android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
	public static final String RELATIONSHIP_father = "1";
    public static final String RELATIONSHIP_mother = "2";
    public static final String RELATIONSHIP_grandfather = "3";
    public static final String RELATIONSHIP_grandmother = "4";
    public static final String RELATIONSHIP_maternal_grandfather = "5";
    public static final String RELATIONSHIP_maternal_grandmother = "6";
    public static final String RELATIONSHIP_other = "9";

	/**
	 * 检查当前网络是否可用
	 */
	public static boolean isNetWorkConnected(Context context) {
		// A null context returns false, and so does a null active NetworkInfo, which means no
		// network.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 检查SD卡是否存在
	 */
	public static boolean isExitsSdcard() {
		// Only MEDIA_MOUNTED counts as present, so storage mounted read-only reports false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;

	}

	public static String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the most recent, and returns "" if the list is null or empty.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty())
			return (runningTaskInfos.get(0).topActivity).getClassName();
		else
			return "";
	}

	/**
	 * 验证6-20位密码
	 */
	public static boolean matchPwd(String pwd) {
		// matches() requires the whole input to be 6 to 20 ASCII letters or digits. For example,
		// "abc123" passes, while "abc12" (5 characters) and "abc 123" (a space) fail.
		Pattern p = Pattern.compile("[0-9a-zA-Z]{6,20}");
		Matcher m = p.matcher(pwd);
		return m.matches();
	}

	/**
	 * 1-爸爸2-妈妈3-爷爷4-奶奶5-外公6-外婆，其余为其他
	 */
	public static String getRelationshipName(String relationship) {
		// equals is called on the argument, so a null code throws NullPointerException, and
		// unmatched codes such as "7" or "9" give the "other" label.
		if (relationship.equals("1")) {
			return "爸爸";
		} else if (relationship.equals("2")) {
			return "妈妈";
		} else if (relationship.equals("3")) {
			return "爷爷";
		} else if (relationship.equals("4")) {
			return "奶奶";
		} else if (relationship.equals("5")) {
			return "外公";
		} else if (relationship.equals("6")) {
			return "外婆";
		} else {
			return "其他";
		}
	}

	/**
	 * Same mapping as getRelationshipName except the fallback label, which is "家长" rather than
	 * "其他".
	 */
	public static String getRelationshipNameShow(String relationship) {
		if (relationship.equals("1")) {
			return "爸爸";
		} else if (relationship.equals("2")) {
			return "妈妈";
		} else if (relationship.equals("3")) {
			return "爷爷";
		} else if (relationship.equals("4")) {
			return "奶奶";
		} else if (relationship.equals("5")) {
			return "外公";
		} else if (relationship.equals("6")) {
			return "外婆";
		} else {
			return "家长";
		}
	}

	public static String getSubjectName(String discipline) {
		// The literal comes first in each equals, so a null discipline falls through to "其它"
		// instead of throwing.
		if ("1".equals(discipline)) {
			return "语文";
		} else if ("2".equals(discipline)) {
			return "数学";
		} else if ("3".equals(discipline)) {
			return "英语";
		} else if ("4".equals(discipline)) {
			return "科学";
		}else {
			return "其它";
		}
	}

	public static String getGradeTermFullName(String grade, String term) {
		// The default stays if either string is null or non-numeric, because the parse exception
		// is swallowed. For example, "4","2" gives "四年级"+"下"+"学期" = "四年级下学期". Term "3" parses but
		// maps to "", giving "四年级学期".
		String result = "三年级上学期";
		try {
			int gr = Integer.parseInt(grade);
			int te = Integer.parseInt(term);
			result = getGradeName(gr) + getTermName(te) + "学期";
		}catch (Exception e){
		}
		return result;
	}

	public static String getGradeTerm(String grade, String term) {
		// Same as getGradeTermFullName without the "学期" suffix. For example, "7","1" gives "其他上".
		String result = "三年级上";
		try {
			int gr = Integer.parseInt(grade);
			int te = Integer.parseInt(term);
			result = getGradeName(gr) + getTermName(te);
		}catch (Exception e){
		}
		return result;
	}

	public static String getGradeName(int grade) {
		switch (grade) {
		case 1:
			return "一年级";
		case 2:
			return "二年级";
		case 3:
			return "三年级";
		case 4:
			return "四年级";
		case 5:
			return "五年级";
		case 6:
			return "六年级";
		default:
			return "其他";
		}
	}

	public static String getTermName(int term) {
		switch (term) {
			case 1:
				return "上";
			case 2:
				return "下";
			default:
				// Unknown terms give an empty string, so callers concatenate nothing for them.
				return "";
		}
	}
}
