/*
 * Checks ReadingLevel: the titles on each side of the 600 boundary and at 96000, the
 * time-to-next-level text, a new title on a rise but empty text on a fall, and decay that lowers
 * 2450 to 2270 and 100 to 0.
 */
package com.lorsalix.lzmanga.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReadingLevelTest {

    @Test
    public void levelBandsAndTimeToNext() {
        assertEquals("学渣", ReadingLevel.getLevelTitle(599));
        assertEquals("普通学生", ReadingLevel.getLevelTitle(600));
        assertEquals("学界鼻祖", ReadingLevel.getLevelTitle(96000));
        assertEquals("1小时40分钟", ReadingLevel.getTimeToNextLevel(500));
        assertEquals("30小时", ReadingLevel.getTimeToNextLevel(600));
        assertEquals("普通学生", ReadingLevel.getNewLevelTitle(500, 3000));
        assertEquals("", ReadingLevel.getNewLevelTitle(3000, 500));
    }

    @Test
    public void decayDropsIntoSlowerBandAndStopsAtZero() {
        assertEquals(2270, ReadingLevel.decayScore(2450, 2));
        assertEquals(0, ReadingLevel.decayScore(100, 5));
    }
}
