/*
 * Checks AdRule through fields(), which joins all eight fields in order, so one comparison covers
 * a spaced, mixed-case rule with an extra field and three inputs that fall back to zeros.
 */
package com.zenvidor.purplebackgrounds.purplepictureapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdRuleTest {
    private static String fields(AdRule rule) {
        return rule.countLimit + "," + rule.durationLimit + "," + rule.clickLimit + "," + rule.starts + ","
                + rule.minimumCount + "," + rule.limit + "," + rule.network + "," + rule.adUnitId;
    }

    @Test
    public void parsesAGoodRuleElseLeavesAllZero() {
        assertEquals("3,10,2,1,1,4,admob,Unit#1", fields(new AdRule(" 3, 10 ,2,1,0,4,AdMob,Unit#1,extra")));
        assertEquals("0,0,0,0,0,0,,", fields(new AdRule("3,10,2,1,1,4,admob")));
        assertEquals("0,0,0,0,0,0,,", fields(new AdRule("3,x,2,1,1,4,admob,unit")));
        // A field holding only a space strips to "", which parseLong rejects.
        assertEquals("0,0,0,0,0,0,,", fields(new AdRule("3,10,2, ,1,4,admob,unit")));
    }
}
