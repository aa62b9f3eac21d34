/*
 * Builds 100 ascending experience thresholds when the class loads. getLevelIndex returns the index
 * of the first threshold above exp, or 100 when exp reaches the last one.
 */
package com.caltarix.lib.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 等级系统定义
 */
public class LevelTable {
    private static List<Long> thresholds = new ArrayList<>(100);

    static {
        double levelExp = 0d;
        double levelExpVal;
        double exp = 0d;
        for (int i = 1; i <= 100; i++) {
            levelExpVal = i / 1.717;
            levelExp += levelExpVal;
            exp += levelExp;
            // Each threshold is a rounded running sum of sums, times 100. The first three are 100,
            // 200 and 600, so exp 150 gives level 1.
            thresholds.add(Math.round(exp) * 100);
        }
    }

    public static int getLevelIndex(int exp) {
        for (int i = 0; i < thresholds.size(); i++) {
            if (thresholds.get(i) > exp) {
                return i;
            }
        }
        return 100;
    }
}
