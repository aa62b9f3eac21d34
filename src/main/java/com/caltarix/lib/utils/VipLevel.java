/*
 * Ten VIP tiers, each holding an experience threshold and a rate.
 */
package com.caltarix.lib.utils;

import java.util.EnumSet;
import java.util.Iterator;

public enum VipLevel {

    VIP1(600, 0.1),
    VIP2(3000, 0.2),
    VIP3(10000, 0.3),
    VIP4(50000, 0.4),
    VIP5(200000, 0.5),
    VIP6(600000, 0.6),
    VIP7(1500000, 0.7),
    VIP8(3000000, 0.8),
    VIP9(6000000, 0.9),
    VIP10(10000000, 1.0);

    private int threshold;
    private double rate;

    private VipLevel(int threshold, double rate) {
        this.threshold = threshold;
        this.rate = rate;
    }

    public int getThreshold() {
        return threshold;
    }

    /**
     * Counts tiers in declaration order up to the first threshold above exp, so the thresholds
     * must stay ascending. Example: 3000 meets VIP1 and VIP2 and gives 2. Null or anything below
     * 600 gives 0, and 10,000,000 or more gives 10.
     */
    public static int calculateLevel(Integer exp) {
        if (exp == null) {
            return 0;
        }
        int level = 0;
        Iterator<VipLevel> iterator = EnumSet.allOf(VipLevel.class).iterator();
        while (iterator.hasNext() && iterator.next().getThreshold() <= exp) {
            level++;
        }
        return level;
    }
}
