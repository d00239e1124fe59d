/*
 * Scores a pair of profiles by the absolute difference of their day counts, taken modulo 14.
 */
package com.weldato.core;

import com.weldato.components.ProfileItem;

import java.util.ArrayList;

public class Compatibility {
    public static int compare(ArrayList<ProfileItem> compatCouple){
        return Math.abs(compatCouple.get(0).getDaysGone()-compatCouple.get(1).getDaysGone())%14;
    }
}
