/*
 * Wraps a java.util.Calendar for date arithmetic and for converting between dates, millisecond
 * timestamps and formatted strings, chiefly dd-MM-yyyy. Instance methods read the wrapped
 * calendar, while the static helpers build a fresh Calendar or SimpleDateFormat on each call.
 * getNewDate chains these pieces: it parses a timestamp string, replaces the wrapped calendar,
 * adds minutes through a second instance, stores the result as the time-check calendar and returns
 * formatted parts. Parse failures in the string helpers are printed and yield null or an empty
 * string instead of an exception.
 */
package gozo.common.util;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * used as generic calendr class for all calendr related operation. 
 */
public class AppCalendar implements Serializable {

	private Calendar cal = null;
	/**
	 * Set only by the five-argument constructor; the other constructors leave this and appMinute
	 * at 0, so getHour may differ from getHourDay.
	 */
	private int appHour = 0;
	private int appMinute;
	/**
	 * Filled by getNewDate with the calendar for the computed date and time.
	 */
	private AppCalendar TimeCheckCalendar = null;
	
    public AppCalendar(){
        cal = Calendar.getInstance();
    }
    
    public AppCalendar(int day, int month, int year){
    	cal = Calendar.getInstance();
    	// Month is 0-based here and the time is midnight, because GregorianCalendar is built from
    	// the date alone.
    	Date date = new GregorianCalendar(year, month, day).getTime();
    	cal.setTime(date);
    }
    
    public AppCalendar(int day, int month, int year, int appHour, int appMinute){
    	this.appHour = appHour;
    	this.appMinute = appMinute;
    	cal = Calendar.getInstance();
    	// Calendar.set takes a 0-based month, so the stored month is one past the argument;
    	// getNewDate passes month minus one so the two cancel. Seconds and milliseconds keep the
    	// values from the moment of construction.
    	cal.set(year, month + 1, day, appHour, appMinute);
    }
    
    public AppCalendar(Date date){
        cal = Calendar.getInstance();
        cal.setTime(date);
    }
    
    public int getHour() {
		return appHour;
	}
    
    public int getMinute() {
		return appMinute;
	}
    
    public int getYear(){
        return cal.get(Calendar.YEAR);
    }

    public int getMonth(){
        return cal.get(Calendar.MONTH);
    }
    
    public int getDayOfMonth(){
        return cal.get(Calendar.DAY_OF_MONTH);
    }
    /**
     * Reads the hour from the wrapped calendar, unlike getHour, which returns the stored appHour.
     */
    public int getHourDay(){
    	
        return cal.get(Calendar.HOUR_OF_DAY);
    }
    
    /** Formats the date as dd-MM-yyyy. */
    public String getDate(){

    	StringBuffer sb_day = new StringBuffer();
		StringBuffer sb_month = new StringBuffer();

		// Calendar months are 0-based, so one is added for display; day 5 with month index 2 gives
		// "05-03-" followed by the year.
		int m = getMonth() + 1;

		if (getDayOfMonth() <= 9)
			sb_day.append("0");
		if (m <= 9)
			sb_month.append("0");

		sb_day.append(getDayOfMonth() + "");
		sb_month.append(m + "");

		String day_month_year = sb_day.toString() + "-" + sb_month.toString()
				+ "-" + this.getYear();
    	
		return day_month_year;
    }
    
    /** Formats the given day, 0-based month and year as dd-MM-yyyy. */
    public static String getDate(int _day, int _month, int _year){

		// Same padding as the instance getDate, but built from the arguments and not from any
		// calendar.
		int m = _month + 1;
    	
    	StringBuffer sb_day = new StringBuffer();
		StringBuffer sb_month = new StringBuffer();

		if (_day <= 9)
			sb_day.append("0");
		if (m <= 9)
			sb_month.append("0");

		sb_day.append(_day + "");
		sb_month.append(m + "");

		String day_month_year = sb_day.toString() + "-" + sb_month.toString()
				+ "-" + _year;
    	
		return day_month_year;
    }
    
    public long getTimestamp(){
    	// Returns the current clock time, not the time held in the wrapped calendar.
    	Date rightNow = new Date();  
    	return rightNow.getTime();
    }
    
    public static long getTimestamp(int day, int month, int year){
    	Calendar cal = Calendar.getInstance();
    	// Month is 0-based; seconds and milliseconds are not cleared and keep the current moment's
    	// values.
    	cal.set(year, month, day, 0, 0);
    	return cal.getTimeInMillis() ; 
    	
    }
    
    public static long getTimestamp(int day, int month, int year, int hour, int minute){
    	Calendar cal = Calendar.getInstance();
    	cal.set(year, month, day, hour, minute);
    	return cal.getTimeInMillis();
    }
    
    public long getTimeInMillis(){
    	return cal.getTimeInMillis();
    }
    
    public static Date getDate(String str_date) {

		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("dd-MM-yyyy");
		Date date = null;
		try {
			// Returns null after printing the stack trace when the text does not match dd-MM-yyyy.
			date = formatter.parse(str_date);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;

	}
    
    public Calendar getCalendar(){
    	return cal;
    }
    
    public AppCalendar getTimeCheckCalendar() {
		return TimeCheckCalendar;
	}

	public void setTimeCheckCalendar(AppCalendar timeCheckCalendar) {
		TimeCheckCalendar = timeCheckCalendar;
	}

    public long getDateAfterAdding(int minuts)
    {
    	// The long constant makes the product long, so large minute counts do not overflow int; 90
    	// minutes adds 5,400,000 ms and a negative count moves backwards.
    	return this.getTimeInMillis() + minuts  * ONE_MINUTE_IN_MILLIS;
    }
    
    private static final long ONE_MINUTE_IN_MILLIS=60000;
    
    public int getActualMaximumDays(int year, int month){
    	  // Month is 0-based, so month 1 yields 28 or 29 depending on the year.
    	  Calendar calendar = new GregorianCalendar(year, month, 1); 
    	  return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

    	 }

    
    public static String format(String dateStr, final String pattern1, final String pattern2) {
		// If parsing fails the date is null, and DateToString then returns an empty string.
		Date date = StringToDate(dateStr, pattern1);
		return DateToString(date, pattern2);
	}

	public static Date StringToDate(String date, final String pattern) {
		Date d = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			d = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Adds the given minutes to a "yyyy-MM-dd HH:mm:ss" date and returns the
	 * result as full date, date, time and milliseconds.
	 */
	public Hashtable<String, String> getNewDate(String dateStr, int maxTimeToReachSource){
		
		Hashtable<String, String> dateTimeTable = new Hashtable<String, String>();
		
		// The input must match yyyy-MM-dd HH:mm:ss.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dateTime2 = null;
		try {
			// An unparseable dateStr gives an empty table.
			dateTime2 = format.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return dateTimeTable;
		}
		
		
		// Overwrites this instance's wrapped calendar with the parsed time as a side effect.
		cal = Calendar.getInstance();
		cal.setTime(dateTime2);
		// Subtracting one offsets the one that the five-argument constructor adds to the month, so
		// the new calendar lands on the parsed month; the input's seconds are not carried over.
		int bookingMonth = cal.get(Calendar.MONTH) - 1;
		
		 
		
		AppCalendar bookingCalObj = new AppCalendar(cal.get(Calendar.DAY_OF_MONTH), bookingMonth, cal.get(Calendar.YEAR), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
		
		
		long newDateTimeInMiliSec = bookingCalObj.getDateAfterAdding(maxTimeToReachSource);
		Date  dt = new Date(newDateTimeInMiliSec);
		
		AppCalendar appCalObj = new AppCalendar(dt);
		setTimeCheckCalendar(appCalObj);
		String date = appCalObj.getDate();
		
		// Hour and minute are not zero-padded here; the lenient numeric parse in format still
		// accepts values such as 9:5.
		int hour = appCalObj.getCalendar().get(Calendar.HOUR_OF_DAY);
		int min = appCalObj.getCalendar().get(Calendar.MINUTE);
		
		
		// Converts 24-hour time to 12-hour with an AM/PM marker: 14:30 plus 45 minutes becomes
		// 03:15 PM.
		String fulltime = format(date+" "+hour+":"+min,"dd-MM-yyyy HH:mm", "dd-MM-yyyy hh:mm a");
		
		// Splitting on spaces gives the date, the clock time and the AM/PM marker, which the next
		// puts use as indexes 0, 1 and 2.
		String dateTime[] = fulltime.split(" ");
		
		dateTimeTable.put("nfullDate", fulltime);
		
		dateTimeTable.put("nDate", dateTime[0]);
		
		dateTimeTable.put("nTime", dateTime[1]+" "+dateTime[2]);
		
		// Milliseconds since the epoch for the shifted time, stored as text like the other
		// entries.
		dateTimeTable.put("newDateInMili", newDateTimeInMiliSec+"");
		
		return dateTimeTable;
	}

	public static String DateToString(Date date, final String pattern) {
		String text = "";

		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// A null date raises NullPointerException here, which is caught so an empty string is
			// returned.
			text = format.format(date);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		}

		return text;
	}
}
