/*
 * Wraps a java.util.Calendar to build, read and format dates as "dd-MM-yyyy", with static helpers
 * for timestamps and for converting between format patterns. getNewDate parses a "yyyy-MM-dd
 * HH:mm:ss" time, adds minutes, and returns the result split into formatted pieces. It also stores
 * the result as the time-check calendar and replaces this object's own calendar.
 */
package com.cydetia.utils;

import com.galrarel.lib.components.GLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class AppCalendar {

    private Calendar cal = null;
    private static final long ONE_MINUTE_IN_MILLIS = 60000;
    private int appHour = 0;
    private int appMinute;
    private AppCalendar TimeCheckCalendar = null;

    public AppCalendar() {
        cal = Calendar.getInstance();
    }
    public AppCalendar(Date oDate) {
        cal = Calendar.getInstance();
        cal.setTime(oDate);
    }
    /**
     * month is expected one lower than Calendar's zero-based index because 1 is added before set.
     * getNewDate passes MONTH - 1, so the two cancel out. Seconds and milliseconds keep the
     * current clock's values, since set does not clear them.
     */
    public AppCalendar(int day, int month, int year, int hour, int minute) {

        appHour = hour;
        appMinute = minute;
        cal = Calendar.getInstance();
        cal.set(year, month + 1, day, hour, minute);
    }

    public AppCalendar(int day, int month, int year) {
        cal = Calendar.getInstance();
        Date oDate = new GregorianCalendar(year, month, day).getTime();
        cal.setTime(oDate);
    }

    /**
     * Only the five-argument constructor sets these. With any other constructor the hour and
     * minute read 0.
     */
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

    public String getDate() {
        StringBuffer day = new StringBuffer();
        StringBuffer month = new StringBuffer();
        // Calendar months are zero-based, so 1 is added for display. Day 5 with month index 2
        // gives "05-03-" followed by the year.
        int _month = getMonth() + 1;

        if (getDayOfMonth() <= 9) {
            day.append("0");
        }
        if (_month <= 9) {
            month.append("0");
        }

        day.append("" + getDayOfMonth());
        month.append("" + _month);
        return day.toString() + "-" + month.toString() + "-" + getYear();
    }


    public static String getDate(int day, int month, int year) {
        StringBuffer day2 = new StringBuffer();
        StringBuffer month2 = new StringBuffer();

        month = month + 1;
        if (day <= 9) {
            day2.append("0");
        }
        if (month <= 9) {
            month2.append("0");
        }
        day2.append("" + day);
        month2.append("" + month);

        return day2.toString() + "-" + month2.toString() + "-" + year;
    }

    /**
     * Returns the current time, not the wrapped calendar's time.
     */
    public long getTimestamp() {
        long currentTime = new Date().getTime();
        return currentTime;
    }

    /**
     * Month is passed straight to Calendar.set, so it is zero-based here. Seconds and milliseconds
     * come from the moment of the call.
     */
    public static long getTimestamp(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0);
        return calendar.getTimeInMillis();
    }

    public static long getTimestamp(int day, int month, int year, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    public long getTimeInMillis() {
        return cal.getTimeInMillis();
    }

    /**
     * Returns null when the text does not match "dd-MM-yyyy".
     */
    public static Date getDate(String date) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date2 = null;

        try {
            date2 = dateFormat.parse(date);
        } catch (ParseException e) {
            GLogger.error(e);
        }

        return date2;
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

    public long getDateAfterAdding(int minutes) {

        // ONE_MINUTE_IN_MILLIS is a long, so the product is computed in long without int overflow.
        // For example, 90 minutes gives 5400000.
        long minuteInMillis = minutes*ONE_MINUTE_IN_MILLIS;
        return (cal.getTimeInMillis() + (minuteInMillis));
    }
    /**
     * Month is zero-based, so month 1 (February) gives 29 in a leap year and 28 otherwise.
     */
    public int getActualMaximumDays(int year,int month){
        return new GregorianCalendar(year,month,1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * If parsing fails, StringToDate returns null and DateToString returns "", so a failed
     * conversion yields an empty string.
     */
    public static  String format(String time, String fromFormat, String toFormat){
        return DateToString(StringToDate(time, fromFormat), toFormat);
    }

    public static Date StringToDate(String strDate, String format){
        SimpleDateFormat simpleDateFormat = null;
        Date date = null;

        try {
            simpleDateFormat = new SimpleDateFormat(format);
            date = simpleDateFormat.parse(strDate);
        } catch (ParseException e) {
            GLogger.error(e);
        } catch (NullPointerException e) {
            GLogger.error(e);
        } catch (Exception e) {
            GLogger.error(e);
        }
        return date;
    }

    /**
     * On a parse failure, this returns an empty table and leaves cal and the time-check calendar
     * unchanged.
     */
    public Hashtable<String, String> getNewDate(String sqlFormat, int estimatedTime){
        Hashtable<String, String> dateTable = new Hashtable<String, String>();
        Date oreffered = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            oreffered = formatter.parse(sqlFormat);
        } catch (ParseException e) {
            GLogger.error(e);
            return dateTable;
        }
        // This replaces the instance's calendar with the parsed time, so later getters on this
        // object read it.
        cal = Calendar.getInstance();
        cal.setTime(oreffered);

        AppCalendar myCal = new AppCalendar(cal.get(Calendar.DATE),
                (cal.get(Calendar.MONTH) - 1), cal.get(Calendar.YEAR),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        long proposedTimeInMillis = myCal.getDateAfterAdding(estimatedTime);

        Date nood = new Date(proposedTimeInMillis);

        AppCalendar oAppCalendar = new AppCalendar(nood);

        setTimeCheckCalendar(oAppCalendar);

        // Hour and minute are not padded, which still parses under "HH:mm". Parsing "… 14:05:00"
        // with 30 minutes gives a time of "02:35 PM" in an English locale.
        String pickupDate = oAppCalendar.getDate()+" "+oAppCalendar.getCalendar().get(Calendar.HOUR_OF_DAY)+":"+oAppCalendar.getCalendar().get(Calendar.MINUTE);
        String A = format(pickupDate, "dd-MM-yyyy HH:mm", "dd-MM-yyyy hh:mm a");
        // Splitting on spaces gives the date, the clock time and the AM/PM marker. This relies on
        // the "dd-MM-yyyy hh:mm a" output having exactly two spaces.
        String[] parts = A.split(" ");
        String pdate = parts[0];
        String ptime = parts[1]+" "+parts[2];
        dateTable.put("nfullDate", A);
        dateTable.put("nDate", pdate);
        dateTable.put("nTime", ptime);
        dateTable.put("newDateInMili", proposedTimeInMillis+"");
        return dateTable;
    }

    /**
     * Any failure, including a null date, is logged and "" is returned.
     */
    public static String DateToString(Date date, String format){
        String str = "";
        SimpleDateFormat simple = null;

        try {
            simple = new SimpleDateFormat(format);
            str = simple.format(date);
        } catch (NullPointerException e) {
            GLogger.error(e);
        } catch (Exception e) {
            GLogger.error(e);
        }
        return str;
    }

}
