/*
 * Wraps a java.util.Calendar and adds static helpers that format dates as dd-MM-yyyy, build
 * millisecond timestamps and convert strings between SimpleDateFormat patterns. Month arguments
 * are zero-based as in Calendar, except in the five-argument constructor, which stores intMonth +
 * 1. getNewDate parses a "yyyy-MM-dd HH:mm:ss" pickup time, shifts it by a number of minutes and
 * returns the result as formatted pieces in a Hashtable. It also stores the shifted value in
 * TimeCheckCalendar and replaces this object's own calendar.
 */
package com.cydetia.utils.appUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class AppCalendar {
	private Calendar cal = null;
	/**
	 * appHour and appMinute are set only by the five-argument constructor. With any other
	 * constructor getHour and getMinute return 0.
	 */
	private int appHour = 0;	
	private int appMinute;
	/**
	 * Written by getNewDate with the shifted calendar, so it stays null until that method
	 * succeeds.
	 */
	private AppCalendar TimeCheckCalendar = null;
	public AppCalendar() {
		cal = Calendar.getInstance();
	}

	public AppCalendar(Date dt) {
		cal = Calendar.getInstance();
		cal.setTime(dt);
	}

	public AppCalendar(int intDay, int intMonth, int intYear) {
		cal = Calendar.getInstance();
		// The deprecated Date constructor takes the year minus 1900 and a zero-based month. The
		// time of day is midnight.
		Date dt = new Date(intYear - 1900, intMonth, intDay);
		cal.setTime(dt);
	}

	public AppCalendar(int intDay, int intMonth, int intYear, int intHour,
			int intMin) {
		appHour = intHour;
		appMinute = intMin;
		cal = Calendar.getInstance();
		// Calendar.set takes a zero-based month, so intMonth 2 stores April. Seconds and
		// milliseconds keep the current clock values, because set does not clear them.
		cal.set(intYear, intMonth + 1, intDay, intHour, intMin);
	}

	public int getHour() {
		return appHour;
	}

	public int getMinute() {
		return appMinute;
	}

	public int getYear() {
		return cal.get(Calendar.YEAR);
	}

	public int getMonth() {
		return cal.get(Calendar.MONTH);
	}

	public int getDayOfMonth() {
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public int getHourDay() {
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Day and month are zero-padded to two digits; the month index is raised by one first. Day 5
	 * with month index 2 gives "05-03-" followed by the year.
	 */
	public String getDate() {
		StringBuffer sb = new StringBuffer();
		StringBuffer mb = new StringBuffer();
		int mm = getMonth() + 1;
		if (getDayOfMonth() <= 9) {
			sb.append("0");
		}
		if (mm <= 9) {
			mb.append("0");
		}
		sb.append("" + getDayOfMonth());
		mb.append("" + mm);
		return sb.toString() + "-" + mb.toString() + "-" + getYear();
	}

	public static String getDate(int intDay, int intMonth, int intYear) {
		int mm = intMonth + 1;

		StringBuffer sb = new StringBuffer();
		StringBuffer mb = new StringBuffer();
		if (intDay <= 9) {
			sb.append("0");
		}
		if (mm <= 9) {
			mb.append("0");
		}
		sb.append("" + intDay);
		mb.append("" + mm);
		return sb.toString() + "-" + mb.toString() + "-" + intYear;
	}

	/**
	 * Reads the current system time. It does not use this object's calendar.
	 */
	public long getTimestamp() {
		Date dt = new Date();
		return dt.getTime();
	}

	public static long getTimestamp(int intDay, int intMonth, int intYear) {
		Calendar varCal = Calendar.getInstance();
		// Seconds and milliseconds are not cleared, so the result carries the current clock's
		// sub-minute part.
		varCal.set(intYear, intMonth, intDay, 0, 0);
		return varCal.getTimeInMillis();
	}

	public static long getTimestamp(int intDay, int intMonth, int intYear,
			int intHour, int intMin) {
		Calendar varCal = Calendar.getInstance();
		varCal.set(intYear, intMonth, intDay, intHour, intMin);
		return varCal.getTimeInMillis();
	}

	public long getTimeInMillis() {
		return cal.getTimeInMillis();
	}

	/**
	 * Only a ParseException is caught, and it yields null.
	 */
	public static Date getDate(String strDate) {
		try {

			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
			return df.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Calendar getCalendar() {
		return cal;
	}
	
	public AppCalendar getTimeCheckCalendar() {
		return TimeCheckCalendar;
	}

	public void setTimeCheckCalendar(AppCalendar timeCheckCalendar) {
		TimeCheckCalendar = timeCheckCalendar;
	}

	private static final long ONE_MINUTE_IN_MILLIS = 60000;//millisecs

	public long getDateAfterAdding(int min) {
		long curTimeInMs = cal.getTimeInMillis();
		// min is promoted to long before the multiply, so large values do not overflow int. For
		// example, 90 adds 5,400,000 ms.
		return curTimeInMs + (min * ONE_MINUTE_IN_MILLIS);
	}

	/**
	 * The month is zero-based, so month index 1 in a leap year gives 29.
	 */
	public int getActualMaximumDays(int year, int month) {
		GregorianCalendar gc = new GregorianCalendar(year, month, 1);
		int max = gc.getActualMaximum(Calendar.DAY_OF_MONTH);
		return max;
	}

	/**
	 * If the input fails to parse, StringToDate returns null, and DateToString then catches the
	 * resulting exception and returns "".
	 */
	public static String format(String date, String givenPattern, String desiredPattern) {
		Date getGivenDate = StringToDate(date, givenPattern);
		String getDesiredDate = DateToString(getGivenDate, desiredPattern);
		return getDesiredDate;
	}

	public static Date StringToDate(String date, String pattern) {
		SimpleDateFormat df = null;
		Date datetime = null;
		try {
			df = new SimpleDateFormat(pattern);
			datetime = df.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datetime;
	}

	/**
	 * On a parse failure the returned table is empty. Otherwise it holds four entries: the full
	 * formatted date, the date part, the time with its AM/PM marker, and the millisecond value as
	 * a string.
	 */
	public Hashtable<String, String> getNewDate(String pickup_date, int min) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		Hashtable<String, String> dateList=new Hashtable<String, String>();
		try {
			date = df.parse(pickup_date);
		} catch (ParseException e) {
			e.printStackTrace();
			return dateList;
		}
		cal = Calendar.getInstance();
		cal.setTime(date);
		// the four-argument constructor adds one to the month again
		int month = cal.get(Calendar.MONTH) - 1;
		AppCalendar nfullDate = new AppCalendar(cal.get(Calendar.DAY_OF_MONTH),
				month, cal.get(Calendar.YEAR),
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
		// Because the five-argument constructor keeps the current seconds, the millisecond value
		// carries them. For example, 10:30 plus 45 minutes gives 11:15 before the seconds are
		// added.
		long newDateInMili = nfullDate.getDateAfterAdding(min);
		Date datetime = new Date(newDateInMili);
		AppCalendar nDate = new AppCalendar(datetime);
        this.setTimeCheckCalendar(nDate);
		String nTime = "";
		// Hour and minute are not padded here. Parsing with "HH:mm" still accepts single digits
		// such as "9:5".
		String full_date = nDate.getDate() + " "
				+ nDate.getCalendar().get(Calendar.HOUR_OF_DAY) + ":"
				+ nDate.getCalendar().get(Calendar.MINUTE);
		full_date = AppCalendar.format(full_date, "dd-MM-yyyy HH:mm",
				"dd-MM-yyyy hh:mm a");
		// Splits the "dd-MM-yyyy hh:mm a" result on spaces into date, time and AM/PM marker, then
		// joins the last two back together.
		String sepDateTime[] = full_date.split(" ");
		String nDateTime = sepDateTime[0];
		nTime = sepDateTime[1]
				+ " "
				+ sepDateTime[2];
		dateList.put("nfullDate", full_date);
		dateList.put("nDate", nDateTime);
		dateList.put("nTime", nTime);
		dateList.put("newDateInMili", newDateInMili + "");
		return dateList;
	}

	/**
	 * A null date makes format throw, which is caught, and the method returns "".
	 */
	public static String DateToString(Date date, String pattern) {
		SimpleDateFormat df = null;
		String datetime = "";
		try {
			df = new SimpleDateFormat(pattern);
			datetime = df.format(date);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datetime;
	}
}
