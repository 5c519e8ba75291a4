/*
 * Static helpers check email and mobile strings with regular expressions, parse JSON into
 * JSONResultBean with Gson, format numeric timestamps as date strings, and map order status codes
 * to display labels.
 */
package com.jalrebex.wuke.utils;

import com.jalrebex.wuke.bean.JSONResultBean;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	public static boolean checkMail(String mail) {
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(mail);
		return matcher.matches();
	}

	public static JSONResultBean json2Bean(String resultString) {
		// A new Gson is built on each call; malformed JSON makes fromJson throw
		// JsonSyntaxException.
		Gson gson = new Gson();
		return gson.fromJson(resultString, JSONResultBean.class);
	}

	public static String timeMillis2Date(String timeMillis) {
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
		Calendar c = Calendar.getInstance();
		// The string is read as seconds and multiplied by 1000, so "60" becomes 60000 ms; output
		// uses the default time zone, and a null or non-numeric string makes parseLong throw
		// NumberFormatException, as in the three methods below.
		c.setTimeInMillis(Long.parseLong(timeMillis) * 1000);
		Date date = c.getTime();
		return formatter.format(date);
	}

	public static String timeMillis2Data1(String timeMillis) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.parseLong(timeMillis) * 1000);
		Date date = c.getTime();
		return formatter.format(date);
	}

	public static String timeMillis2Data2(String timeMillis) {
		// yyyy年MM月dd日 HH:mm
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.parseLong(timeMillis) * 1000);
		Date date = c.getTime();
		return formatter.format(date);
	}

	public static String timeMillis2Data3(String timeMillis) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.parseLong(timeMillis) * 1000);
		Date date = c.getTime();
		return formatter.format(date);
	}
	
	public static boolean isMobile(String mobiles) {
		// Accepts exactly 11 digits where the first is 1 and the second is 3, 4, 5, 7 or 8, so
		// spaces or a leading plus sign fail the match.
		Pattern p = Pattern
				.compile("^[1][34578][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public static String order_status(int status) {
		String status_str = null;
		switch (status) {
		case 1:
			status_str = "用户申请";
			break;

		case 2:
			status_str = "接单处理";
			break;

		case 3:
			status_str = "查档处理";
			break;

		case 4:
			status_str = "公证处理";
			break;
		case 5:
			status_str = "财务办理";
			break;
		case 6:
			status_str = "按揭处理";
			break;
		case 7:
			status_str = "房屋过户抵押";
			break;
		case 8:
			status_str = "水电煤气过户";
			break;
		case 9:
			status_str = "托管资金退还";
			break;
		case 10:
			status_str = "交易完成";
			break;
		// Codes outside 1 to 10 end up here, so the method returns null and callers must handle
		// that.
		default:
			break;
		}
		return status_str;
	}
}
