/*
 * Drives AdManager through the crush activity under Robolectric, with every rule written into the
 * "firefly" preferences before the activity is built. open() puts the primary and secondary rule
 * strings into the "brushes" JSON as adventures31 and adventures32, so each test picks the network
 * and ad unit for each slot. slot() reads a private static AdManager field by reflection.
 * Assertions read back the "festivals" state string and today's counts under the "scam" and
 * "curry" prefixes through App.count.
 */
package com.zenvidor.purplebackgrounds.purplepictureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Before
    public void reset() throws Exception {
        // Without this, AdManager's static ad slots and counters would carry from one test into
        // the next and change what isAdReady returns.
        App.reset();
    }

    /** Opens crush with these primary and secondary rules, the primary due at once. */
    private static crush open(String primary, String secondary) {
        // The rule strings are spliced into the JSON unescaped, so a rule passed here must not
        // contain a double quote.
        App.prefs().edit().putString("javascript", "all").putString("brushes",
                "{\"adventures31\":\"" + primary + "\",\"adventures32\":\"" + secondary + "\"}").commit();
        return Robolectric.buildActivity(crush.class).setup().get();
    }

    private static Object slot(String name) throws Exception {
        // getDeclaredField throws NoSuchFieldException if AdManager has no field of that name, so
        // the test fails rather than reading null.
        Field field = AdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void facebookShowsThePrimaryOnLoadAndTheAltAfterTheCountdown() throws Exception {
        // The primary network is written "Facebook" and still matches, because AdRule lowercases
        // the network field.
        crush activity = open("3,0,3,0,1,3,Facebook,fb1", "3,2000,3,0,1,3,facebook,fb2");
        assertFalse(((com.facebook.ads.InterstitialAd) slot("facebookAd")).isAdLoaded()); // loaded, then used up
        assertTrue(AdManager.isAdReady(activity));

        // Clicking food starts the countdown for a result, and the secondary is only shown once
        // RESULT_OK is fed back through receiveResult.
        activity.findViewById(R.id.food).performClick();
        Intent countdown = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(countdown, Activity.RESULT_OK, new Intent());
        assertEquals("shown", App.prefs().getString("festivals", ""));
        assertFalse(AdManager.isAdReady(activity));
        // One secondary show is counted twice: once under its own key and once under "all".
        assertEquals(1, App.count("scam", "secondary"));
        assertEquals(1, App.count("scam", "all"));
    }

    @Test
    public void unityShowsThePrimaryWhenReadyAndTheAltOnConfirm() {
        // Unlike the Facebook case, no countdown result is fed back here: the click alone is
        // followed by the secondary counts and the "shown" state.
        crush activity = open("3,0,3,0,1,3,unity,game#video", "3,0,3,0,1,3,unity,game#reward");
        assertEquals(1, App.count("curry", "primary")); // a finished video counts
        assertTrue(AdManager.isAdReady(activity));

        activity.findViewById(R.id.food).performClick();
        assertEquals("shown", App.prefs().getString("festivals", ""));
        assertEquals(1, App.count("curry", "secondary"));
        // Here "all" is 2: the primary shown at load plus the secondary shown on the click.
        assertEquals(2, App.count("curry", "all"));
        assertFalse(AdManager.isAdReady(activity));
    }

    @Test
    public void shouldShowAdAfterTheStartsOnEachIntervalBelowTheLimit() {
        crush activity = Robolectric.buildActivity(crush.class).setup().get();
        StringBuilder due = new StringBuilder();
        // The "k" argument is appended to the "rods" prefix, so the counter lives under "rodsk".
        // Over six calls that counter runs from 1 to 6, and only calls 3 and 6 return true.
        for (int i = 0; i < 6; i++)
            due.append(AdManager.shouldShowAd(activity, "k", 2L, 3L, 1L) ? 'T' : 'F');
        assertEquals("FFTFFT", due.toString());
        assertEquals(6, App.prefs().getLong("rodsk", 0));

        // With "slicek" set to 1, the ninth call would be due by the same pattern, yet it returns
        // false.
        App.prefs().edit().putLong("slicek", 1).commit();
        AdManager.shouldShowAd(activity, "k", 2L, 3L, 1L);
        AdManager.shouldShowAd(activity, "k", 2L, 3L, 1L);
        assertFalse(AdManager.shouldShowAd(activity, "k", 2L, 3L, 1L)); // due, but the limit is reached
    }

    @Test
    public void altIsReadyOnlyWhenLoadedForTheSameScreen() {
        // With "pollen" false the new activity has no ad ready, so the true result below comes
        // only from the explicit preload.
        App.prefs().edit().putBoolean("pollen", false).commit();
        crush activity = Robolectric.buildActivity(crush.class).setup().get();
        assertFalse(AdManager.isAdReady(activity));
        AdManager.setNetwork("admob");
        // The admob interstitial loads whenever its unit id is not blank, so "unit" fills the
        // secondary slot at once.
        AdManager.preloadAdWithExpiry("unit", activity, "secondary");
        assertTrue(AdManager.isAdReady(activity));
        // A fateh activity gets false even with a loaded ad, so readiness is tied to the activity
        // the ad was loaded for.
        assertFalse(AdManager.isAdReady(Robolectric.buildActivity(fateh.class).get()));
        AdManager.destroyAd(activity);
        assertFalse(AdManager.isAdReady(activity));
    }

    @Test
    public void countdownResultShowsTheAdOnlyForItsRequestCodeAndOk() {
        App.prefs().edit().putLong("rodsprimary", 1).commit();
        crush activity = Robolectric.buildActivity(crush.class).setup().get();
        // The "back" state after these two calls shows that neither a different request code nor
        // RESULT_CANCELED set "shown".
        AdManager.handleActivityResult(2, Activity.RESULT_OK, null);
        AdManager.handleActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("back", App.prefs().getString("festivals", ""));
        AdManager.handleActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("shown", App.prefs().getString("festivals", ""));
    }

    @Test
    public void failuresAreToastedOnlyWhenSpent() throws Exception {
        // The admob failure toast is its error code followed by the "identifier" text: code 1 plus
        // " no fill" gives "1 no fill". An unknown network shows the "targeting" text.
        App.prefs().edit().putString("identifier", " no fill").putString("targeting", "no such network").commit();
        // A blank unit id strips to an empty string, so both loads fail, but with "spent" unset no
        // toast appears.
        open("3,0,3,0,1,3,admob, ", "3,0,3,0,1,3,facebook, ");
        assertNull(ShadowToast.getLatestToast());

        App.prefs().edit().putBoolean("spent", true).commit();
        // From here each failing non-empty rule toasts once. The empty rules add none, so the
        // three opens and the click come to four toasts.
        open("3,0,3,0,1,3,admob, ", "");
        assertEquals("1 no fill", ShadowToast.getTextOfLatestToast());
        open("", "3,0,3,0,1,3,facebook, ");
        assertEquals("No placement id", ShadowToast.getTextOfLatestToast());
        crush activity = open("", "3,0,3,0,1,3,other,x");
        assertEquals("no such network", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.food).performClick();
        assertEquals(4, ShadowToast.shownToastCount());

        App.reset(); // no network set yet
        // After the reset no network is set, so preloadAd adds a fifth toast, while opening with
        // two empty rules adds none.
        AdManager.preloadAd("unit", open("", ""), 0L, "primary");
        assertEquals(5, ShadowToast.shownToastCount());
    }
}
