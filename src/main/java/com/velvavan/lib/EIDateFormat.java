/*
 * Converts date strings between the SQL-style pattern in SQLFormat and display patterns. Each
 * conversion parses the input into a Date with StringToDate, then formats it with DateToString,
 * using a new SimpleDateFormat each time. A failed parse returns null, and formatting null returns
 * "", so bad input comes out as an empty string rather than an exception.
 */
package com.velvavan.lib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EIDateFormat {

    /**
     * Public and mutable; changing it changes every SQL conversion in this class.
     */
    public static String SQLFormat = "yyyy-MM-dd HH:mm:ss";

    public static String SQLtoISTDate(String sqlTime) {
        return formatSQLDate(sqlTime, "dd-MM-yyyy");
    }

    public static String SQLtoISTDateTime(String sqlTime) {
        return formatSQLDate(sqlTime, "dd-MM-yyyy HH:mm:ss");
    }

    public static String SQLtoTime(String sqlTime) {
        return formatSQLDate(sqlTime, "HH:mm:ss");
    }

    public static String SQLtoTime12(String sqlTime) {
        // "hh" is the 12-hour clock and "a" appends the AM/PM marker.
        return formatSQLDate(sqlTime, "hh:mm a");
    }

    public static String SQLtoTime24(String sqlTime) {
        return formatSQLDate(sqlTime, "HH:mm a");
    }

    public static String SQLtoLongDate(String sqlTime) {
        // Five M letters give the full month name, the same as four.
        return formatSQLDate(sqlTime, "dd MMMMM yyyy");
    }

    public static String SQLtoShortDate(String sqlTime) {
        return formatSQLDate(sqlTime, "dd MMM yyyy");
    }

    public static String formatSQLDate(String sqlTime, String format) {
        return format(sqlTime, SQLFormat, format);
    }

    /**
     * Reverses formatSQLDate: parses with the caller's pattern and outputs SQLFormat.
     */
    public static String formatToSQL(String sqlTime, String format) {
        Date d = StringToDate(sqlTime, format);
        return DateToSQL(d);
    }

    public static String DateToSQL(Date d) {
        return DateToString(d, SQLFormat);
    }

    public static String format(String date, String old_format, String new_format) {
        Date d = StringToDate(date, old_format);
        return DateToString(d, new_format);
    }

    public static Date SQLToDate(String date) {
        return StringToDate(date, SQLFormat);
    }

    /**
     * Uses the default locale and time zone. Null input, an unparseable string or an invalid
     * pattern are printed and give null.
     */
    public static Date StringToDate(String date, String format) {

        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat(format);
            return sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null date or an invalid pattern is printed and gives "".
     */
    public static String DateToString(Date date, String format) {
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat(format);
            return sdf.format(date);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
