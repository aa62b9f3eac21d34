/*
 * Builds a table of cumulative score thresholds for levels 1 to 100 once, when the class loads,
 * and maps values to levels through LevelTable.
 */
package com.caltarix.lib.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * file: LevelUtils
 */
public class LevelUtils {
    private static final String[] titles = {
            "初涉逼湖", "无名之逼", "锋芒逼露", "人海孤逼", "撕逼游侠", "逼湖少侠", "后起之逼", "逼林新贵", "逼林高手",
            "逼雄豪杰", "逼中龙凤", "逼成一派", "名震逼湖", "武林逼主", "一代逼宗", "笑傲逼湖",  "逼然归隐", "孤逼求败"};

    private static List<Long> levelScores;

    static {
        double tmp1 = 0;
        double tmp2 = 0;
        long level;
        levelScores = new ArrayList<>(100);
        // tmp1 sums level/1.717 and tmp2 sums tmp1; each entry is tmp2 rounded, times 100. Level 1
        // gives 100, level 2 gives 200 and level 3 gives 600.
        for (level = 1; level <= 100; ++level) {
            tmp1 += (double) level / 1.717;
            tmp2 += tmp1;
            levelScores.add(Math.round(tmp2) * 100);
        }
    }

    public static int toLevel(int level) {
        return LevelTable.getLevelIndex(level);
    }


}
