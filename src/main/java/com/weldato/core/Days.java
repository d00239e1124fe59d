/*
 * Turns the span between two Joda-Time instants into whole days, seconds, milliseconds or a
 * days/hours/minutes triple. When the second instant precedes the first, the single-unit methods
 * return zero rather than a negative value.
 */
package com.weldato.core;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class Days {

    public static int count (DateTime dateBirth, DateTime dateCurrent) {
        int result = (int) new Duration(dateBirth, dateCurrent).getStandardDays();

        if (result < 0) result = 0;
        return result;
    }

    public static long sec ( DateTime dateBirth, DateTime dateCurrent)  {
        long result = new Duration(dateBirth, dateCurrent).getStandardSeconds();
        if (result < 0) result = 0;
        return result;
    }

    public static long millisec ( DateTime dateBirth, DateTime dateCurrent)  {
        long result = new Duration(dateBirth, dateCurrent).getMillis();
        if (result < 0) result = 0;
        return result;
    }

    /**
     * Hours and minutes are remainders within the day and the hour. Example: a span of 1 day 2 h
     * 30 min gives 26 standard hours and 1590 minutes, so the result is {1, 26-24=2,
     * 1590-26*60=30}.
     */
    public static int[] timePassed ( DateTime dateBirth, DateTime dateCurrent )  {
        int result[] = {0, 0, 0};
        Duration tp = new Duration(dateBirth, dateCurrent);

        result[0] = (int) tp.getStandardDays();
        result[1] = (int) tp.getStandardHours() - result[0]*24;
        result[2] = (int) (tp.getStandardMinutes() - tp.getStandardHours() * 60);

        if ( result[0] < 0 ) result[0] = result[1] = result[2] = 0;

        return  result;
    }

}
