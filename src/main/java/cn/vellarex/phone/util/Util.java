/*
 * Builds request URLs for the toilet server's JSON endpoints by appending paths and query strings
 * to URL, and supplies helpers for a current-time string and a digits-only check.
 */
package cn.vellarex.phone.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
	
	// The system property toilet.server.url points the app at another server, such as one on this machine.
	public static final String URL = System.getProperty("toilet.server.url", "http://203.0.113.10:80/ToiletPhoneServer/");
	
	public static String SERVER_PUSH_MESSAGE = "server_push_message";
	public static String UPDATE_VERSION = "update_version";
	public static String VERSION = "version";
	public static String VERSION_NUMBER = "version_number";//当前的版本号
	
	
	/***
	 * 接口地址
	 */
	public static String getToiletListUrl(String imei, double lat, double lon) {
		// Doubles are appended through Double.toString, so a latitude of 31.2 gives "&lat=31.2".
		// Very small magnitudes such as 0.0001 come out as "1.0E-4".
		return URL + "getToiletList.json?imei=" + imei + "&lat=" + lat + "&lon=" + lon;
	}
	
	public static String getToiletOneUrl() {
		return URL + "getToiletOne.json";
	}
	
	public static String getAddQuestionUrl() {
		return URL + "addQuestion.json";
	}
	
	public static String getQuestionListUrl(String imei) {
		return URL + "getQuestionList.json?imei=" + imei;
	}
	
	public static String getSoftwareVersionUrl() {
		return URL + "getSoftwareVersion.json";
	}

	/***
	 * 时间
	 */
	public static String getNowDate() {
		// A new formatter is created on each call because SimpleDateFormat is not thread-safe. The
		// default time zone applies, and a slash separates the date from the time.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
		return df.format(new Date());
	}
	
	/***
	 * 是否是数字
	 */
	public static boolean isNumber(String versionNumber) {
		// The star also allows zero digits, so an empty string returns true. "12" returns true and
		// "1.2" returns false.
		Pattern p = Pattern.compile("^[0-9]*$");
		Matcher m = p.matcher(versionNumber);
		return m.find();
	}
}
