/*
 * Static helpers that turn timestamps, Date objects and second counts into display strings in
 * fixed Chinese and numeric patterns, and measure gaps between dates or against the current time.
 * Most methods that take a string timestamp parse it with Long.parseLong as milliseconds, first
 * dividing values above 19999999999999 by 1000. getTimeSecond1, getYear and getYRF instead treat
 * the string as seconds and multiply by 1000. time2String, getTimeSecondy, getTimePrint,
 * getTimeMD, getLogTimeSecondy and getTimes return "" for null or "0" and hand back the input on
 * any failure. getTimeSecond1, 9, 10 and x, getYear and getYRF return " " for null and let parse
 * errors propagate. Every call builds its own SimpleDateFormat, so no state is shared between
 * calls, and formatted dates follow the default time zone.
 */
package lanrotra.hanshow.com.smart_rt_mart.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/**
	 * Uses the same pattern that getDateforYMD parses, so a string produced here parses back to
	 * local midnight of that day.
	 */
	public static String getYMDforDate(Date date){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		String dateString = formatter.format(date);
		return dateString;
	}

	/**
	 * On a ParseException it prints the trace and falls back to the current moment, so a caller
	 * gets a valid Date either way and cannot tell bad input from now.
	 */
	public static Date getDateforYMD(String date){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date date1=null;
		try {

			date1 = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			date1 = new Date();			
		} 
		return date1;
	}
	/**
	 * pTime is whole seconds here, unlike most methods in this class: "1700000000" becomes
	 * 1700000000000 ms before formatting. Nothing is caught, so non-numeric text throws
	 * NumberFormatException.
	 */
	public static String getTimeSecond1(String pTime) {
		String mStrTime = " ";
		if (pTime != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
			long time = Long.parseLong(pTime);
			Date date = new Date(time * 1000);// 转换为毫秒
			mStrTime = format.format(date);
		}
		return mStrTime;
	}
	public static String getTimeSecond9(String pTime) {
		String mStrTime = " ";
		if (pTime != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
			long time = Long.parseLong(pTime);
			// Values above 19999999999999 are divided by 1000 before being used as milliseconds.
			// For example, 1700000000000000 becomes 1700000000000, while 1700000000000 is used
			// unchanged.
			if (time > 19999999999999L) {
				time = time / 1000;
			}
			Date date = new Date(time);
			mStrTime = format.format(date);
		}
		return mStrTime;
	}
	public static String getTimeSecond10(String pTime) {
		String mStrTime = " ";
		if (pTime != null) {
			// '*' is not a pattern letter, so the month and day print as literal asterisks and
			// only the year comes from the time.
			SimpleDateFormat format = new SimpleDateFormat("yyyy年*月*日");
			long time = Long.parseLong(pTime);
			if (time > 19999999999999L) {
				time = time / 1000;
			}
			Date date = new Date(time);
			mStrTime = format.format(date);
			// With a four-digit year the last year digit is replaced as well, e.g. "1234年*月*日"
			// becomes "123*年*月*日".
			mStrTime = truncateString(mStrTime);
		}
		return mStrTime;
	}

	/**
	 * Strings shorter than 4 come back unchanged. Exactly 4 characters end in '*' ("abcd" gives
	 * "abc*"). Longer strings keep everything after index 3.
	 */
	private static String truncateString(String pDate) {
		if (pDate.length() >= 4) {
			String str = pDate.substring(0, 3);
			if (pDate.length() > 4) {
				pDate = str + "*" + pDate.substring(4);
			} else {
				pDate = str + "*";
			}
		}
		return pDate;
	}

	/**
	 * format is any SimpleDateFormat pattern. An invalid pattern or non-numeric msgTimes is
	 * caught, and msgTimes itself is returned, so the result may be the raw number string.
	 */
	public static String time2String(String msgTimes, String format) {
		try {
			// Zero counts as no time and gives an empty string rather than the epoch.
			if (msgTimes == null || msgTimes.equals("0")) {
				return "";
			}
			SimpleDateFormat sf = new SimpleDateFormat(format);
			long time = Long.parseLong(msgTimes);
			if (time > 19999999999999L) {
				time = time / 1000;
			}
			Date date = new Date(time);
			return sf.format(date);
		} catch (Exception e) {
			return msgTimes;
		}
	}

	public static String getTimeSecondy(String pTime) {
		String mStrTime = "";
		try {
			if (pTime == null || pTime.equals("0")) {
				return "";
			}
			// Three spaces separate the date from the time.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
			long time = Long.parseLong(pTime);
			if (time > 19999999999999L) {
				time = time / 1000;
			}
			Date date = new Date(time);
			mStrTime = format.format(date);
		} catch (Exception e) {
			return pTime;
		}
		return mStrTime;
	}

	/**
	 * 获取显示时间
	 * 
	 * @param time
	 * @param tag
	 *            00表示0时-1时的钟点,01表示1时-2时的钟点
	 * @return
	 */
	public static String getShowTime(long time, int tag) {
		// tag is appended as a plain int with no padding, so tag 9 gives "MM-dd    9:00 - 10:00"
		// and tag 23 ends in "24:00". Any exception yields "".
		try {
			SimpleDateFormat sf = new SimpleDateFormat("MM-dd");
			if (time > 19999999999999L) {
				time = time / 1000;
			}
			String data = sf.format(new Date(time));
			return new StringBuffer().append(data).append("    ").append(tag).append(":00 - ").append(tag + 1).append(":00").toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getTimePrint(String pTime) {
		String mStrTime = "";
		try {
			if (pTime == null || pTime.equals("0")) {
				return "";
			}
			SimpleDateFormat format = new SimpleDateFormat("MM-dd   HH:mm:ss");
			long time = Long.parseLong(pTime);
			if (time > 19999999999999L) {
				time = time / 1000;
			}
			Date date = new Date(time);
			mStrTime = format.format(date);
		} catch (Exception e) {
			return pTime;
		}
		return mStrTime;
	}

	public static String getTimeMD(String pTime) {
		String mStrTime = "";
		try {

			if (pTime == null || pTime.equals("0")) {
				return "";
			}
			SimpleDateFormat format = new SimpleDateFormat("MM-dd");
			long time = Long.parseLong(pTime);
			if (time > 19999999999999L) {
				time = time / 1000;
			}
			Date date = new Date(time);
			mStrTime = format.format(date);
		} catch (Exception e) {
			return pTime;
		}
		return mStrTime;
	}

	public static String getLogTimeSecondy(String pTime) {
		String mStrTime = "";
		try {
			if (pTime == null || pTime.equals("0")) {
				return "";
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
			long time = Long.parseLong(pTime);
			if (time > 19999999999999L) {
				time = time / 1000;
			}
			Date date = new Date(time);
			mStrTime = format.format(date);
		} catch (Exception e) {
			return pTime;
		}
		return mStrTime;
	}

	/**
	 * Unlike the try-wrapped formatters, null gives " " and a non-numeric pTime throws.
	 */
	public static String getTimeSecondx(String pTime) {
		String mStrTime = " ";
		if (pTime != null) {
			SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH时");
			long time = Long.parseLong(pTime);
			if (time > 19999999999999L) {
				time = time / 1000;
			}
			Date date = new Date(time);
			mStrTime = format.format(date);
		}
		return mStrTime;
	}


	/**
	 * Seconds input, like getTimeSecond1; only the year and 年 are printed.
	 */
	public static String getYear(String pTime) {
		String mStrTime = " ";
		if (pTime != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy年");
			long time = Long.parseLong(pTime);
			Date date = new Date(time * 1000);// 转换为毫秒
			mStrTime = format.format(date);
		}
		return mStrTime;
	}

	/**
	 * Seconds input; the year is left out of the output.
	 */
	public static String getYRF(String pTime) {
		String mStrTime = " ";
		if (pTime != null) {
			SimpleDateFormat format = new SimpleDateFormat("MM月dd日HH时mm分");
			long time = Long.parseLong(pTime);
			Date date = new Date(time * 1000);// 转换为毫秒
			mStrTime = format.format(date);
		}
		return mStrTime;
	}

	/**
	 * time is a second count. Below one hour the hour part is a fixed "00", so 125 gives
	 * "00:02:05". From 3600 up, 3725 gives H 1 and a remainder of 125, which prints as "01:02:05".
	 * Hours above 99 print all their digits.
	 */
	public static String getTime(int time) {
		if (time < 3600) {
			int M = time / 60;
			int S = time % 60;
			return "00:" + (M < 10 ? "0" : "") + M + ":" + (S < 10 ? "0" + S : "" + S);
		}
		int H = time / 3600;
		int last = time % 3600;
		int M = last / 60;
		int S = last % 60;
		return (H < 10 ? "0" + H : H) + ":" + (M < 10 ? "0" + M : M) + ":" + (S < 10 ? "0" + S : "" + S);
	}

	/**
	 * Splits seconds into minutes and seconds with prime and double-prime marks, so 125 gives
	 * "02′05\"". Once minutes pass 999 (time of 60000 or more), it returns "00′00\"" instead.
	 */
	public static String getSP(int time) {
		int M = time / 60;
		int S = time % 60;
		if (M > 999) {
			return "00′00\"";
		}

		return (M < 10 ? "0" : "") + M + "′" + (S < 10 ? "0" + S : "" + S) + "\"";
	}

	/**
	 * 计算两个日期之间相差的天数、小时和分钟
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static String getDatePoor(Date date1, Date date2) {
		// date2 must be the later date for a positive result. Seconds are dropped: a gap of
		// 90061000 ms gives 1 day, then 3661000 ms left, which is 1 hour and then 61000 ms, giving
		// "1天1小时1分钟".
		long diff = date2.getTime() - date1.getTime();

		long days = diff / (1000 * 60 * 60 * 24);
		StringBuffer buffer = new StringBuffer();

		diff %= 1000 * 60 * 60 * 24;
		buffer.append(days).append("天").append(diff / (1000 * 60 * 60)).append("小时");
		diff %= 1000 * 60 * 60;
		buffer.append(diff / (1000 * 60)).append("分钟");
		return buffer.toString();
	}

	/**
	 * 计算指定日期与当前时间相差的天数
	 * 
	 * @return
	 */
	public static int getGapTime(String pDate) {
		int days;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			Long timeLong = System.currentTimeMillis();
			Long dataLong = sdf.parse(pDate).getTime();

			// The parsed date is local midnight, and integer division truncates toward zero, so
			// any target less than a full day away in either direction counts as 0. For example,
			// tomorrow's date read at 10:00 is 14 hours ahead and returns 0. An unparseable string
			// also returns 0.
			days = (int) ((dataLong - timeLong) / (1000 * 60 * 60 * 24));
		} catch (ParseException e) {
			e.printStackTrace();
			days = 0;
		}
		return days;
	}

	/**
	 * 得到当前时间点的分钟数
	 * 
	 * @param pTime 出错时返回的值
	 */
	public static long getCurrentMinute(long pTime) {
		try {
			long currentTime = System.currentTimeMillis();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

			if (currentTime > 19999999999999L) {
				currentTime = currentTime / 1000;
			}
			String data = sdf.format(new Date(currentTime));

			String[] times = data.split(":");
			// Minutes since local midnight, e.g. 13:45 gives 13*60+45 = 825. The passed pTime is
			// returned only when formatting or parsing fails.
			pTime = Integer.parseInt(times[0]) * 60 + Integer.parseInt(times[1]);
		} catch (Exception e) {

		}
		return pTime;
	}
	/**
	 * 得到传入时间当天零点的时间
	 * 
	 * @param time
	 */
	public static long getCurrentDayTime(long time) {

		try {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			if (time > 19999999999999L) {
				time = time / 1000;
			}
			// Formatting to yyyy-MM-dd and parsing back drops the time of day, leaving local
			// midnight of that day in milliseconds.
			String data = sf.format(new Date(time));
			long dateTime = sf.parse(data).getTime();
			Log.e("zzz", "getCurrentDayTime: " + time);
			Log.e("zzz", "getCurrentDayTime: " + data);
			Log.e("zzz", "getCurrentDayTime: " + dateTime);
			return dateTime;
		} catch (Exception e) {
			// On failure the input comes back, possibly already divided by 1000.
			return time;
		}
	}

	/**
	 * 格式为"mm"，返回的是分钟数，例如12:05只返回5
	 * 
	 * @param pDate
	 * @return
	 */
	public static int getHour(String pDate, int defaultHour) {
		try {
			// null, "0", non-numeric text or any other failure all return defaultHour.
			if (pDate == null || pDate.equals("0")) {
				return defaultHour;
			}
			SimpleDateFormat sf = new SimpleDateFormat("mm");
			long time = Long.parseLong(pDate);
			if (time > 19999999999999L) {
				time = time / 1000;
			}
			String mi = sf.format(new Date(time));

			return Integer.parseInt(mi);
		} catch (Exception e) {

		}

		return defaultHour;
	}

	/**
	 * 是否同一天,同一天返回true
	 * 
	 * @return
	 */
	public static boolean isOneDay(String pDate) {
		// A missing time (null or "0") counts as today. Otherwise the given time and now are
		// compared as yyyy-MM-dd strings in the default time zone. Non-numeric input throws,
		// because nothing here is caught.
		if (pDate == null || pDate.equals("0")) {
			return true;
		}
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		long time = Long.parseLong(pDate);
		if (time > 19999999999999L) {
			time = time / 1000;
		}
		String date = sf.format(new Date(time));

		long currentTime = System.currentTimeMillis();
		if (currentTime > 19999999999999L) {
			currentTime = currentTime / 1000;
		}
		if (sf.format(new Date(currentTime)).equals(date)) {
			return true;
		}

		return false;
	}

	/**
	 * 计算传入时间与当前时间相差的小时和分钟
	 * 
	 * @param date1
	 * @return
	 */
	public static String getTimePoor(long date1) {
		long diff = System.currentTimeMillis() - date1;

		StringBuffer buffer = new StringBuffer();
		// Hours are taken from the whole gap before any remainder, so they are not capped at 24,
		// and the minutes come from what is left within the hour. For example, 26 h 5 min ago
		// gives "26小时5分钟". date1 is in milliseconds.
		buffer.append(diff / (1000 * 60 * 60)).append("小时");
		diff %= 1000 * 60 * 60 * 24;
		diff %= 1000 * 60 * 60;
		buffer.append(diff / (1000 * 60)).append("分钟");
		return buffer.toString();
	}

	public static String getTimes(String pTime) {
		String mStrTime = "";
		try {
			if (pTime == null || pTime.equals("0")) {
				return "";
			}
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
			long time = Long.parseLong(pTime);
			if (time > 19999999999999L) {
				time = time / 1000;
			}
			Date date = new Date(time);
			mStrTime = format.format(date);
		} catch (Exception e) {
			return pTime;
		}
		return mStrTime;
	}

	/**
	 * 将相差的毫秒数显示为 分:秒
	 * 
	 * @param gap
	 * @return
	 */
	public static String getDateGapShow(long gap) {
		// Minutes are not folded into hours: 3725000 ms gives minute 62 and second 5, shown as
		// "62:05".
		int second = (int) ((gap / 1000) % 60);
		int minute = (int) (gap / (1000 * 60));
		return addZero(minute) + ":" + addZero(second);
	}

	public static long getDateGap(long time) {
		// 0 means no time is set and returns 0. Otherwise the result is positive while time is
		// still in the future.
		if (time == 0) {
			return 0;
		}
		return time - System.currentTimeMillis();
	}

	/**
	 * Pads single digits only: 5 gives "05" and 12 gives "12".
	 */
	private static String addZero(int num) {
		return (num < 10) ? "0" + num : String.valueOf(num);
	}

	/**
	 * 将时:分:秒转换成时:分
	 * 
	 * @param time
	 * @return
	 */
	public static String hms2hs(String time) {
		// Emptiness is decided by StringUtil.isEmpty. Only strings with exactly three colon parts
		// are cut: "12:30:45" gives "12:30", while "12:30" or "1:2:3:4" come back unchanged.
		if (StringUtil.isEmpty(time)) {
			return "";
		}
		try {
			String[] times = time.split(":");
			if (times.length == 3) {
				time = times[0] + ":" + times[1];
			}
		} catch (Exception e) {

		}
		return time;
	}

	public static String dateIntercept(String time) {
		// Same trimming as hms2hs, but isEmpty is called outside the try, so time must be
		// non-null.
		if (time.isEmpty()) {
			return time;
		} else {
			try {
				final String[] s = time.split(":");
				if (s.length == 3) {
					time = s[0] + ":" + s[1];
					return time;
				} else {
					return time;
				}
			} catch (Exception e) {
				return time;
			}

		}
	}
}
