/*
 * Formats Joda DateTime values and elapsed-time counts into text and writes that text straight
 * into a TextView or Button. Four static formatters are built once and shared by every call: a
 * short day-and-month form, a dated form with a short month, a dated form with a full month, and
 * an hour-minute time. The methods only format and set text, and they keep no other state.
 */
package com.weldato.utils;

import android.content.res.Resources;
import android.widget.Button;
import android.widget.TextView;

import com.weldato.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class DateComposer {

    /**
     * The day prints with as few digits as it needs, then the short month name and a trailing
     * space, so day 5 comes out as "5 " followed by the month's short name and a space.
     */
    private static DateTimeFormatter fmtMonthDate = new DateTimeFormatterBuilder()
            .appendDayOfMonth(1)
            .appendLiteral(" ")
            .appendMonthOfYearShortText()
            .appendLiteral(" ")
            .toFormatter();

	/**
	 * The day is padded to two digits and the year to four, with two spaces between parts, so day
	 * 5 prints as "05" at the front.
	 */
	private static DateTimeFormatter fmtDate = new DateTimeFormatterBuilder()
            .appendDayOfMonth(2)
            .appendLiteral("  ")
            .appendMonthOfYearShortText()
            .appendLiteral("  ")
            .appendYear(4,4)
            .toFormatter();
	
	private static DateTimeFormatter fmtFullDate = new DateTimeFormatterBuilder()
            .appendDayOfMonth(2)
            .appendLiteral("  ")
            .appendMonthOfYearText()
            .appendLiteral("  ")
            .appendYear(4,4)
            .toFormatter();
	
	/**
	 * Uses 24-hour fields padded to two digits, so 9:07 in the morning prints as "09 : 07".
	 */
	private static DateTimeFormatter fmtTime = new DateTimeFormatterBuilder()
            .appendHourOfDay(2)
            .appendLiteral(" : ")
            .appendMinuteOfHour(2)
            .toFormatter();
	
	public static void composeDate(TextView tv, DateTime dt) {
		tv.setText(fmtDate.print(dt));
	}
	
	public static void composeFullDate(Button btn, DateTime dt) {
		btn.setText(fmtFullDate.print(dt));
	}

	public static void composeTime(Button btn, DateTime dt) {
		btn.setText(fmtTime.print(dt));
	}
	
	/**
	 * timePassed must hold at least three entries, read as days, hours and minutes in that order.
	 * A shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public static void composeTimePassed(Resources res, TextView tv, int[] timePassed) {
		String result;
		result = res.getString(R.string.days_passed) + "   " +
			String.valueOf(timePassed[0]) + res.getString(R.string.d) + "   " +
			String.valueOf(timePassed[1]) + res.getString(R.string.h) + "   " +
			String.valueOf(timePassed[2]) + res.getString(R.string.m);
		
		tv.setText(result);
	}
	
	/**
	 * A null period blanks the view instead of throwing.
	 */
	public static void activityDate(DateTime period, TextView tv) {
		if (period != null) {
			tv.setText(fmtMonthDate.print(period));
		} else {
			tv.setText("");
		}
	}
	
}
