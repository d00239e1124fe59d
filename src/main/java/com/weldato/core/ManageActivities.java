/*
 * Builds timed activity windows for six rhythms from a birth instant and a current instant.
 * composeStartDates must run first: it stores the elapsed milliseconds in MILLIS and, for each
 * rhythm, the start of the cycle that contains the current instant. The compose*Activities methods
 * read those static start dates, and filterCurrentPeriod tests windows against MILLIS.
 * composeCurrentActivities keeps the full lists in static fields for the getters and returns one
 * window per rhythm, while composeActivitiesPack returns the full lists without storing them. All
 * of this state is static, so each call overwrites the results of the previous one.
 */
package com.weldato.core;

import com.weldato.components.ActivityItem;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class ManageActivities {

    /**
     * Each period is the length of one slot in milliseconds. A rhythm's cycle in composeStartDates
     * is a whole number of its slots, for example 28 analytic slots or 4 sexual slots.
     */
    private final static long ANALYTIC_PERIOD = 10800000;  //3 hours

    private final static long SEXUAL_PERIOD = 64800000;   //18 hours

    /**
     * These values are truncated to whole milliseconds, so 28 sensory slots total 259199976 ms,
     * which is 24 ms short of the 3-day sensory cycle.
     */
    private final static long SENSORY_PERIOD = 9257142;   // 3/28 of a day
    private final static long ANAEROBIC_PERIOD = 6171428; // 1/14 of a day
    private final static long AEROBIC_PERIOD = 3085714;   // 1/28 of a day
    private final static long DIGESTION_PERIOD = 3085714; // 1/28 of a day

    /**
     * Set only by composeStartDates. Until then they are null, and any compose*Activities call
     * fails at startTime.plus.
     */
    private static DateTime ANALYTIC_START_DATE;
    private static DateTime SEXUAL_START_DATE;
    private static DateTime SENSORY_START_DATE;
    private static DateTime ANAEROBIC_START_DATE;
    private static DateTime AEROBIC_START_DATE;
    private static DateTime DIGESTION_START_DATE;

    /**
     * Filled only by composeCurrentActivities. The getters return null before its first call.
     */
    private static ArrayList<ActivityItem> DIGESTION_PERIODS_ARR;
    private static ArrayList<ActivityItem> AEROBIC_PERIODS_ARR;
    private static ArrayList<ActivityItem> ANAEROBIC_PERIODS_ARR;
    private static ArrayList<ActivityItem> SENSORY_PERIODS_ARR;
    private static ArrayList<ActivityItem> SEXUAL_PERIODS_ARR;
    private static ArrayList<ActivityItem> ANALYTIC_PERIODS_ARR;

    /**
     * Clamped at zero by Days.millisec, so a current date before birth counts as the birth
     * instant.
     */
    private static long MILLIS;  // milliseconds by current date
        
        
    /**
     * Each start date is birth plus the largest whole number of cycles that fits into the elapsed
     * time. Example: elapsed 2.5 days with the 2-day anaerobic cycle gives 1 cycle, so the
     * anaerobic start is birth + 2 days.
     */
    public static void composeStartDates (DateTime dateBirth, DateTime dateCurrent){
        // The analytic cycle is 28 × 3 h = 84 h and the sexual cycle is 4 × 18 h = 72 h.
        long cycleAnalytic = ANALYTIC_PERIOD*28;
        long cycleSexual = SEXUAL_PERIOD*4;
        long cycleSensory = 259200000;   // 3 days
        long cycleAnaerobic = 172800000; // 2 days
        long cycleAerobic = 86400000;    // 1 day
        long cycleDigestion = 86400000;  // 1 day


        MILLIS = Days.millisec(dateBirth, dateCurrent);
        DIGESTION_START_DATE = dateBirth.plus((int)(MILLIS/cycleDigestion)*cycleDigestion);
        AEROBIC_START_DATE = dateBirth.plus((int)(MILLIS/cycleAerobic)*cycleAerobic);
        ANAEROBIC_START_DATE = dateBirth.plus((int)(MILLIS/cycleAnaerobic)*cycleAnaerobic);
        SENSORY_START_DATE = dateBirth.plus((int)(MILLIS/cycleSensory)*cycleSensory);
        SEXUAL_START_DATE = dateBirth.plus((int)(MILLIS/cycleSexual)*cycleSexual);
        ANALYTIC_START_DATE = dateBirth.plus((int)(MILLIS/cycleAnalytic)*cycleAnalytic);
    }

    /**
     * The start dates must be computed before the lists are built, and MILLIS must be set before
     * filtering. The result holds six items in the order digestion, aerobic, anaerobic, sensory,
     * sexual, analytic.
     */
    public static ArrayList<ActivityItem> composeCurrentActivities (DateTime dateBirth, DateTime dateCurrent) {
        composeStartDates(dateBirth, dateCurrent);

        ArrayList<ActivityItem> result = new ArrayList<ActivityItem>();

        DIGESTION_PERIODS_ARR = composeDigestionActivities(dateBirth);
        AEROBIC_PERIODS_ARR = composeAerobicActivities(dateBirth);
        ANAEROBIC_PERIODS_ARR = composeAnaerobicActivities(dateBirth);
        SENSORY_PERIODS_ARR = composeSensoryActivities(dateBirth);
        SEXUAL_PERIODS_ARR = composeSexualActivities(dateBirth);
        ANALYTIC_PERIODS_ARR = composeAnalyticActivities(dateBirth);

        result.add(filterCurrentPeriod(DIGESTION_PERIODS_ARR, dateBirth));
        result.add(filterCurrentPeriod(AEROBIC_PERIODS_ARR, dateBirth));
        result.add(filterCurrentPeriod(ANAEROBIC_PERIODS_ARR, dateBirth));
        result.add(filterCurrentPeriod(SENSORY_PERIODS_ARR, dateBirth));
        result.add(filterCurrentPeriod(SEXUAL_PERIODS_ARR, dateBirth));
        result.add(filterCurrentPeriod(ANALYTIC_PERIODS_ARR, dateBirth));

        return result;
    }

    /**
     * Returns the six full lists in the same order as composeCurrentActivities.
     */
    public static ArrayList<ArrayList<ActivityItem >> composeActivitiesPack (DateTime dateBirth, DateTime dateCurrent){
        composeStartDates(dateBirth, dateCurrent);
        ArrayList<ArrayList<ActivityItem >> returnArr = new ArrayList<ArrayList<ActivityItem >>();

        returnArr.add(composeDigestionActivities(dateBirth));
        returnArr.add(composeAerobicActivities(dateBirth));
        returnArr.add(composeAnaerobicActivities(dateBirth));
        returnArr.add(composeSensoryActivities(dateBirth));
        returnArr.add(composeSexualActivities(dateBirth));
        returnArr.add(composeAnalyticActivities(dateBirth));

        return returnArr;
    }

    /**
     * Walks the windows in order and converts both bounds to milliseconds since bd, testing MILLIS
     * inclusively. The first match is flagged 1 and returned, and earlier windows are flagged 0.
     * Later windows keep their previous flag. If nothing matches, every window is flagged 0 and
     * the last one is returned. An empty list yields null. bd should be the birth date that set
     * MILLIS.
     */
    public static ActivityItem filterCurrentPeriod (ArrayList<ActivityItem> periodsArr, DateTime bd){
        long startMillis, endMillis;
        ActivityItem returnItem = null;

        for(ActivityItem ai : periodsArr){
            startMillis = Days.millisec(bd, ai.getPeriods()[0]);
            endMillis = Days.millisec(bd, ai.getPeriods()[1]);

            if ((MILLIS >= startMillis) && (MILLIS <= endMillis)){
                ai.setCurrentFlag(1);
                returnItem = ai;
                break;
            } else {
                ai.setCurrentFlag(0);
                returnItem = ai;
            }
        }

        return returnItem;
    }

    /**
     * Walks 28 consecutive slots from the cycle start and keeps slots 3, 7, …, 27. That gives 7
     * windows, each one slot long.
     */
    public static ArrayList<ActivityItem> composeDigestionActivities(DateTime dateBirth){
        ArrayList<ActivityItem> result = new ArrayList<ActivityItem>();

        DateTime[] periods;

        DateTime startTime = DIGESTION_START_DATE;

        for (int n = 1; n <=28; n++){
            if        (   (n==3)  ||  (n==7)  ||   (n==11) ||  (n==15) || (n==19) || (n==23) || (n==27)    ) {
                periods = new DateTime[]{startTime,  startTime.plus(DIGESTION_PERIOD)};
                result.add(new ActivityItem("digestion", periods));
            }
            // The start advances on every iteration, so slot n always begins at start + (n-1) ×
            // period, whether or not it was kept.
            startTime = startTime.plus(DIGESTION_PERIOD);
        }

        return result;
    }

    /**
     * Keeps the even slots of 28, giving 14 aerobic windows, each one slot long.
     */
    public static ArrayList<ActivityItem> composeAerobicActivities(DateTime dateBirth){
        ArrayList<ActivityItem> result = new ArrayList<ActivityItem>();
        DateTime[] periods;
        DateTime startTime = AEROBIC_START_DATE;

        for (int n = 1; n <=28; n++){
            if   (n % 2 == 0)  {
                periods = new DateTime[]{startTime,  startTime.plus(AEROBIC_PERIOD)};
                result.add(new ActivityItem("aerobic", periods));
            }
            startTime = startTime.plus(AEROBIC_PERIOD);
        }

        return result;
    }

    /**
     * Keeps slots 4, 8, …, 28, giving 7 anaerobic windows.
     */
    public static ArrayList<ActivityItem> composeAnaerobicActivities(DateTime dateBirth){
        ArrayList<ActivityItem> result = new ArrayList<ActivityItem>();

        DateTime[] periods;

        DateTime startTime = ANAEROBIC_START_DATE;

        for (int n = 1; n <=28; n++){
            if   (n % 4 == 0)  {
                periods = new DateTime[]{startTime,  startTime.plus(ANAEROBIC_PERIOD)};
                result.add(new ActivityItem("anaerobic", periods));
            }
            startTime = startTime.plus(ANAEROBIC_PERIOD);
        }

        return result;
    }

    /**
     * Keeps the even slots, giving 14 sensory windows.
     */
    public static ArrayList<ActivityItem> composeSensoryActivities(DateTime dateBirth){
        ArrayList<ActivityItem> result = new ArrayList<ActivityItem>();
        DateTime[] periods;
        DateTime startTime = SENSORY_START_DATE;

        for (int n = 1; n <=28; n++){
            if   (n % 2 == 0)  {
                periods = new DateTime[]{startTime,  startTime.plus(SENSORY_PERIOD)};
                result.add(new ActivityItem("sensory", periods));
            }
            startTime = startTime.plus(SENSORY_PERIOD);
        }

        return result;
    }

    /**
     * Returns a single window covering the fourth 18-hour slot of the 72-hour cycle, from start +
     * 54 h to start + 72 h. It therefore ends at the next cycle start.
     */
    public static ArrayList<ActivityItem> composeSexualActivities (DateTime dateBirth){
        ArrayList<ActivityItem> result = new ArrayList<ActivityItem>();
        DateTime[] periods;
        DateTime startTime = SEXUAL_START_DATE;
            periods = new DateTime[]{startTime.plus((int)SEXUAL_PERIOD*3),  startTime.plus((int)SEXUAL_PERIOD*3+SEXUAL_PERIOD)};
            result.add(new ActivityItem("sexual", periods));
        return result;
    }

    /**
     * Keeps the even slots of the 28 three-hour slots, giving 14 analytic windows.
     */
    public static ArrayList<ActivityItem> composeAnalyticActivities (DateTime dateBirth){
        ArrayList<ActivityItem> result = new ArrayList<ActivityItem>();
        DateTime[] periods;
        DateTime startTime = ANALYTIC_START_DATE;
        for (int n = 1; n <=28; n++){
            if   (n % 2 == 0)  {
                periods = new DateTime[]{startTime,  startTime.plus(ANALYTIC_PERIOD)};
                result.add(new ActivityItem("analytic", periods));
            }
            startTime = startTime.plus(ANALYTIC_PERIOD);
        }

        return result;
    }

    /**
     * These getters return the lists stored by the last composeCurrentActivities call, including
     * the flags that filterCurrentPeriod set on them.
     */
    public static ArrayList<ActivityItem> getDIGESTION_PERIODS_ARR() {
        return DIGESTION_PERIODS_ARR;
    }

    public static ArrayList<ActivityItem> getAEROBIC_PERIODS_ARR() {
        return AEROBIC_PERIODS_ARR;
    }

    public static ArrayList<ActivityItem> getANAEROBIC_PERIODS_ARR() {
        return ANAEROBIC_PERIODS_ARR;
    }

    public static ArrayList<ActivityItem> getSENSORY_PERIODS_ARR() {
        return SENSORY_PERIODS_ARR;
    }

    public static ArrayList<ActivityItem> getSEXUAL_PERIODS_ARR() {
        return SEXUAL_PERIODS_ARR;
    }

    public static ArrayList<ActivityItem> getANALYTIC_PERIODS_ARR() {
        return ANALYTIC_PERIODS_ARR;
    }
}
