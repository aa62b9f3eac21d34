package com.caltarix.lib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The VIP level that the VIP centre and recharge screens show, from the recharge total. */
public class VipLevelTest {

    @Test
    public void levelCountsTheThresholdsReached() {
        assertEquals(0, VipLevel.calculateLevel(null));
        assertEquals(0, VipLevel.calculateLevel(599));
        assertEquals(1, VipLevel.calculateLevel(600));
        assertEquals(2, VipLevel.calculateLevel(9999));
        assertEquals(10, VipLevel.calculateLevel(10000000));
    }
}
