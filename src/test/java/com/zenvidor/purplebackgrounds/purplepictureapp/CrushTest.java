/*
 * Tests the crush screen, built under Robolectric from "firefly" preferences written before each
 * build. It covers the rating prompt text, the one- or two-button layout, where the tattoos button
 * leads, what the food and storey buttons do, and how a pause and resume acts on the stored
 * "festivals" state. Each test rewrites preferences and then builds a new activity, so every check
 * sees a screen made from the current values. click() empties earlier starts so that it returns
 * only what its own click started.
 */
package com.zenvidor.purplebackgrounds.purplepictureapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CrushTest {
    private static final String PACKAGE = "com.zenvidor.purplebackgrounds.purplepictureapp";

    @Before
    public void reset() throws Exception {
        App.reset();
    }

    private static ActivityController<crush> open() {
        return Robolectric.buildActivity(crush.class).setup();
    }

    /** Clicks a view and returns what that click started. */
    private static Intent click(Activity activity, int id) {
        while (shadowOf(activity).getNextStartedActivity() != null);
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ratingPromptUntilTheAppIsRated() {
        crush fresh = open().get();
        assertEquals("Do you like the pictures? Rate them", ((TextView) fresh.findViewById(R.id.camino)).getText().toString());
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.temp).getVisibility());

        // Once "listed" is 1, the prompt reads "Thank you" and temp is hidden.
        App.prefs().edit().putLong("listed", 1).commit();
        crush rated = open().get();
        assertEquals("Thank you", ((TextView) rated.findViewById(R.id.camino)).getText().toString());
        assertEquals(View.GONE, rated.findViewById(R.id.temp).getVisibility());
    }

    @Test
    public void singleButtonLayoutByEitherGroupOfTheRule() {
        // The first check is single through the matching "v" values of vista and "italicized".
        // Changing "italicized" to "w" gives two buttons, and raising "variants" from 5 to 6
        // brings the single layout back through the other group of settings.
        App.prefs().edit().putString("brushes", "{\"vista\":\"v\"}").putString("italicized", "v")
                .putLong("arunaroon", 1).putLong("waltham", 1).putLong("where", 10).putLong("variants", 5).commit();
        assertSingleButton(true, 1);
        App.prefs().edit().putString("italicized", "w").commit();
        assertSingleButton(false, 1);
        App.prefs().edit().putLong("variants", 6).commit();
        assertSingleButton(true, 2);
    }

    private static void assertSingleButton(boolean single, long ronald) {
        crush activity = open().get();
        assertEquals(single ? View.GONE : View.VISIBLE, activity.findViewById(R.id.food).getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) activity.findViewById(R.id.tattoos).getLayoutParams()).getRules();
        // getRules holds RelativeLayout.TRUE (-1) for a rule that is set and 0 otherwise. In the
        // single layout tattoos is centred rather than aligned right, and food is GONE.
        assertEquals(single ? RelativeLayout.TRUE : 0, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(single ? 0 : RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(ronald, App.prefs().getLong("ronald", 0));
    }

    @Test
    public void launchRatesThroughTheStoreAppOrTheWeb() {
        App.prefs().edit().putBoolean("pollen", false).commit(); // a shown ad would end the rating offer for today
        Intent web = click(open().get(), R.id.tattoos);
        // Without the store app, the intent has no component and goes to the https store page.
        // "listed" becomes 1 on either path.
        assertNull(web.getComponent());
        assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE, web.getDataString());
        assertEquals(1, App.prefs().getLong("listed", 0));

        // Removing "listed" offers rating again, and storeAppHandles registers the store package
        // for the market link, so this launch goes there with FLAG_ACTIVITY_NEW_TASK.
        App.prefs().edit().remove("listed").commit();
        App.storeAppHandles("market://details?id=" + PACKAGE);
        Intent store = click(open().get(), R.id.tattoos);
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals("market://details?id=" + PACKAGE, store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(1, App.prefs().getLong("listed", 0));
    }

    @Test
    public void launchFollowsTheLinkOrOpensMoreApps() {
        // "listed" 1 ends the rating offer. The opened link is "vanity" followed directly by
        // "scissors", and its flags come out as exactly the number stored under "dhananjay",
        // FLAG_ACTIVITY_NEW_TASK.
        App.prefs().edit().putLong("listed", 1).putString("brushes", "{\"pilot\":\"Go\"}").putString("amplified", "go")
                .putString("vanity", "https://example.org/").putString("scissors", "page").putString("dhananjay", "268435456").commit();
        Intent link = click(open().get(), R.id.tattoos);
        assertEquals("https://example.org/page", link.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, link.getFlags());
        assertEquals("link", App.prefs().getString("festivals", ""));

        App.prefs().edit().putLong("arunaroon", 1).commit(); // an odd count leaves the primary pilot out
        // Here the launch opens fateh by explicit class name instead of a link.
        assertEquals(fateh.class.getName(), click(open().get(), R.id.tattoos).getComponent().getClassName());
    }

    @Test
    public void confirmRunsTheReadyAdElseCloses() {
        App.prefs().edit().putString("brushes", "{\"adventures32\":\"3,2000,3,0,1,3,admob,secondary\"}").commit();
        // The secondary rule's durationLimit of 2000 reaches the dinapati countdown as its
        // "yielded" extra, and the secondary is counted when the countdown starts.
        crush activity = open().get();
        activity.findViewById(R.id.food).performClick();
        IntentForResult countdown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(dinapati.class.getName(), countdown.intent.getComponent().getClassName());
        assertEquals(2000, countdown.intent.getLongExtra("yielded", 0));
        assertEquals(1, App.count("scam", "secondary"));
        assertFalse(activity.isFinishing());

        App.prefs().edit().putString("brushes", "{\"adventures32\":\"3,2000,3,0,1,3,admob, \"}").commit(); // no ad unit: no fill
        crush noAd = open().get();
        noAd.findViewById(R.id.food).performClick();
        // With nothing loaded, the food click finishes the activity instead of starting a
        // countdown.
        assertTrue(noAd.isFinishing());

        crush closing = open().get();
        // storey finishes the activity with no ad involved.
        closing.findViewById(R.id.storey).performClick();
        assertTrue(closing.isFinishing());
    }

    @Test
    public void primaryOfferShownAfterTheCountdown() {
        App.prefs().edit().putLong("rodsprimary", 1).commit(); // the rule's first start has passed
        ActivityController<crush> controller = open();
        crush activity = controller.get();
        IntentForResult countdown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(dinapati.class.getName(), countdown.intent.getComponent().getClassName());
        // No rule is stored under "brushes" here, yet the countdown still gets 3000 in "yielded".
        assertEquals(3000, countdown.intent.getLongExtra("yielded", 0));
        assertEquals(1, App.count("scam", "primary"));

        shadowOf(activity).receiveResult(countdown.intent, Activity.RESULT_OK, new Intent());
        assertEquals("shown", App.prefs().getString("festivals", ""));
        // The "shown" state after a primary does not finish the screen on resume, because the
        // secondary offer is still waiting.
        controller.pause().resume();
        assertFalse(activity.isFinishing());
        assertTrue(AdManager.isAdReady(activity)); // the secondary offer waits
    }

    @Test
    public void onResumeKeepsOrClosesByTheStoredState() {
        ActivityController<crush> controller = open();
        crush activity = controller.get();
        // destroyAd clears readiness first, so the true result after resume proves the ad was
        // loaded again.
        AdManager.destroyAd(activity);
        App.prefs().edit().putString("festivals", "shown").commit();
        // adId is set directly to pick the branch: after a primary, resume keeps the screen and
        // resets to "idle"; after a secondary, or in the "link" state, resume finishes.
        AdManager.adId = "primary";
        controller.pause().resume();
        assertFalse(activity.isFinishing());
        assertTrue(AdManager.isAdReady(activity)); // preloaded again
        assertEquals("idle", App.prefs().getString("festivals", ""));

        App.prefs().edit().putString("festivals", "shown").commit();
        AdManager.adId = "secondary";
        controller.pause().resume();
        assertTrue(activity.isFinishing());

        ActivityController<crush> linked = open();
        App.prefs().edit().putString("festivals", "link").commit();
        linked.pause().resume();
        assertTrue(linked.get().isFinishing());
    }
}
