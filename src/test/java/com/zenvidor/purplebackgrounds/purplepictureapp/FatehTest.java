/*
 * Tests the fateh screen opened the way crush's tattoos button opens it. Each of its eight tiles
 * shows a name setting and the "origin" text, and a click opens the tile's tag as a store page.
 * TILES[i] holds the click target, name view and origin view of tile i, lined up with NAMES[i] and
 * TAGS[i]. Also checks share, close, and the daily cap on the offer counted under "scam" and
 * "more".
 */
package com.zenvidor.purplebackgrounds.purplepictureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FatehTest {
    private static final int[][] TILES = {{R.id.everett, R.id.pesticides, R.id.wallet}, {R.id.insider, R.id.elemental, R.id.devdutta},
            {R.id.green, R.id.special, R.id.liberation}, {R.id.faint, R.id.bosnia, R.id.ruins}, {R.id.madrid, R.id.plump, R.id.adhikara},
            {R.id.poole, R.id.catholic, R.id.keeper}, {R.id.swami, R.id.publishers, R.id.rely}, {R.id.similarly, R.id.went, R.id.woodlands}};
    private static final String[] NAMES = {"springer", "jenny", "bankebihari", "ways", "suffers", "prohibits", "muse", "cooke"};
    private static final String[] TAGS = {"talib", "boiler", "footjob", "exchange", "retains", "wealthy", "cornwall", "circular"};
    private static final String WEB = "https://play.google.com/store/apps/details?id=";

    @Before
    public void reset() throws Exception {
        App.reset();
    }

    /** Opens fateh as crush's launch button does once the rating prompt is used up. */
    private static fateh open() {
        // fateh is built from the intent the launch click started, so it receives exactly what
        // crush sends.
        App.prefs().edit().putLong("ronald", 5).commit();
        crush launcher = Robolectric.buildActivity(crush.class).setup().get();
        launcher.findViewById(R.id.tattoos).performClick();
        return Robolectric.buildActivity(fateh.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    @Test
    public void tilesOpenTheirAppsInTheStoreAppElseOnTheWeb() {
        SharedPreferences.Editor settings = App.prefs().edit().putString("origin", "Free");
        for (int i = 0; i < 8; i++)
            settings.putString(NAMES[i], "App " + i).putString(TAGS[i], "tag" + i);
        settings.commit();
        // Only tag0 has a store-app handler, so tile 0 opens the store package and the others open
        // the web page with no component.
        App.storeAppHandles("market://details?id=tag0");
        fateh activity = open();
        for (int i = 0; i < 8; i++) {
            assertEquals("App " + i, ((TextView) activity.findViewById(TILES[i][1])).getText().toString());
            assertEquals("Free", ((TextView) activity.findViewById(TILES[i][2])).getText().toString());
            activity.findViewById(TILES[i][0]).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            if (i == 0) {
                assertEquals("market://details?id=tag0", opened.getDataString());
                assertEquals("com.android.vending", opened.getComponent().getPackageName());
            } else {
                assertEquals(WEB + "tag" + i, opened.getDataString());
                assertNull(opened.getComponent());
            }
        }
    }

    @Test
    public void shareSendsTheStoreLinkAndCloseCloses() {
        fateh activity = open();
        // The shared text is the web store link for the app's own package name.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(WEB + activity.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        // tori finishes the screen.
        activity.findViewById(R.id.tori).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void primaryOfferShownOnOpenWithinItsDailyCap() {
        open();
        // Opening fateh shows the offer once, counts it under "more" and sets "shown".
        assertEquals(1, App.count("scam", "more"));
        assertEquals("shown", App.prefs().getString("festivals", ""));

        // With today's count already at 3, opening again leaves it at 3: no further show is
        // counted.
        App.prefs().edit().putLong(App.key("scam", "more"), 3).commit();
        open();
        assertEquals(3, App.count("scam", "more"));
    }
}
