/*
 * Computes marker angles and a risk score from elapsed time, the Moon's phase angle and the day of
 * year. The four-entry arrays are parallel, indexed by level n from 0 to 3. getRiskLevel adds
 * level coefficients when a position falls on the first or last cell at three scales, then adds
 * the Moon and day bonuses.
 */
package com.weldato.core;

import org.joda.time.DateTime;

public class Maps {
    
    private final static double[] SUPPERIOD = {1372, 196, 14, 1, 86400,  6171.428, 440.816, 31.486, 2.24};
    //                                          0      1   2  3  4       5          6        7      8
  
    private final static double[] RITMNUM = {1, 2, 3, 3.5};
    private final static double[] CELLANGLE = {25.71, 12.85, 8.57, 7.34};
    private final static byte[] LEVELCELL = {14, 28, 42, 49};
    private final static byte[] COEFF1 = {25, 13, 8, 4};
    private final static byte[] COEFF2 = {15, 7, 5, 3};
    private final static byte[] COEFF3 = {10, 5, 3, 2};
    
    /**
     * For each level n, c2, c1 and c0 are cell indices within a LEVELCELL[n]-cell cycle counted in
     * units of 1, 14 and 196. Example: daysGone 0 puts every index at 0, so all twelve
     * coefficients add up to 50+30+20=100 before the bonuses.
     */
    public static int getRiskLevel (int daysGone, DateTime dte) {
        int lvl = 0;
        int c0, c1, c2, lc;

        for (int n = 0; n <= 3; n++){
            c0 = (daysGone % (LEVELCELL[n]*196)) / 196;
            c1 = (daysGone % (LEVELCELL[n]*14)) / 14;
            c2 = (daysGone % (LEVELCELL[n]*1)) / 1;

            lc = LEVELCELL[n] - 1;

            if ( (c2 == 0) || (c2 == lc) )  {
                lvl = lvl + COEFF1[n];
            }
            if ( (c1 == 0 ) || (c1 == lc) ) {
                lvl = lvl + COEFF2[n];
            }
            if ( (c0 == 0) || (c0 == lc) )  {
                lvl = lvl + COEFF3[n];
            }
        }
        return lvl + moonDom(dte) + dayDom(dte);
    }
    
    /**
     * The angle is CELLANGLE[n] times the number of whole SUPPERIOD[j] cells elapsed within a
     * LEVELCELL[n]-cell cycle. Example: j=2, n=0, elapsed 30 gives 30%196=30, 30/14→2, so
     * 2×25.71=51.42.
     */
    public static double[] markersMacro (int j, double elapsed){
        double[] CELLCORNER = new double[4];

        for (int n = 0; n <= 3; n++){
            CELLCORNER[n] = CELLANGLE[n]*(int)((elapsed % (SUPPERIOD[j]*LEVELCELL[n]) / SUPPERIOD[j]));
            if (j==0) {
                CELLCORNER[n] += 180;
            }
        }

        return CELLCORNER;
    }

    /**
     * Takes the fractional part of elapsed over a SUPPERIOD[j]×RITMNUM[n] cycle, scales it to
     * LEVELCELL[n] cells and truncates, then multiplies by the cell angle.
     */
    public static double[] markersMicro (int j, double elapsed){
        double[] CELLCORNER = new double[4];

        for (int n = 0; n <= 3; n++){
            CELLCORNER[n] = CELLANGLE[n]*(  (int) (((((elapsed / (SUPPERIOD[j]*RITMNUM[n])) % 1)*LEVELCELL[n])))  );
            if ((j==4) || (j==8) )
            {CELLCORNER[n] += 180;}
        }

        return CELLCORNER;
    }

    /**
     * Returns a phase angle from 0 to 360. Dates before the reference are clamped to elapsed 0,
     * which gives angle 0.
     */
    public static float moonCalc (DateTime dte) {
        DateTime blueMoonDate = new DateTime(1996, 1, 6, 16, 15, 0);

        float lunarPeriod = 2551392000L;  // 29.53 days, millisec

        float moonPhaseTime = (Days.millisec(blueMoonDate, dte) % lunarPeriod);

        return (360*moonPhaseTime/lunarPeriod); // moon cor
    }
    
    /**
     * Adds 10 when the phase lies within 7 degrees of 90, 270 or 0/360, with exclusive bounds.
     */
    private static int moonDom (DateTime dte) {
       float moonPos = moonCalc(dte);

       int md = 0;
        
        if ((moonPos > 83) && (moonPos < 97)) {
            md = 10;
    }
        else if  ((moonPos > 263) && (moonPos < 277)) {
            md = 10;
        }
        else if ((moonPos > 353) || (moonPos < 7)) {
            md = 10;
        }
        
        return md;
    }
    
    /**
     * Adds 3 when the day of year falls in any of four inclusive windows.
     */
    private static int dayDom (DateTime dte) {
       float earthPos = dte.getDayOfYear();
        
        int dd = 0;
        
        if (((earthPos >= 73) && (earthPos <= 86)) 
            || ((earthPos >= 258) && (earthPos <= 271))) {
            dd = 3;
        }
        else if (((earthPos >= 168) && (earthPos <= 176)) 
            || ((earthPos >= 351) && (earthPos <= 359))) {
            dd = 3;
        }
        return dd;
    } 

    public static float earthCalc (DateTime cDate) {
        return (float)((cDate.getDayOfYear() + 11) * 0.98 + 90);
    }  //earth cor

    /**
     * Reads the system clock rather than a parameter and returns 15 degrees per hour of the day.
     */
    public static float sunCalc() {

       return  new DateTime().getHourOfDay() * 15;
    } //sun cor
    
}
