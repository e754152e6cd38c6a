/*
 * Checks the dinapati countdown built from the intent that crush starts for a result when
 * "rodsprimary" is 1. It shows its text, sets "festivals" to "back", and finishes with RESULT_OK
 * only after 3000 ms of main-looper time, since 2000 ms is too few. The result intent carries an
 * extra named by the "lighter" setting. Built with no intent, it is still open after 60000 ms.
 */
package com.zenvidor.purplebackgrounds.purplepictureapp;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DinapatiTest {
    @Test
    public void countdownShowsItsTextThenReturnsOk() throws Exception {
        App.reset();
        App.prefs().edit().putLong("rodsprimary", 1).putString("lighter", "done").commit();
        crush caller = Robolectric.buildActivity(crush.class).setup().get();
        Intent countdown = shadowOf(caller).getNextStartedActivityForResult().intent;

        dinapati activity = Robolectric.buildActivity(dinapati.class, countdown).setup().get();
        // The content frame's first child is the layout root, and that root's first child is the
        // text view.
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Ad in a moment", ((TextView) screen.getChildAt(0)).getText().toString());
        assertEquals("back", App.prefs().getString("festivals", ""));
        // idleMainLooper runs only the delayed tasks whose time has come, so 2000 ms and then 1000
        // more bracket the 3000 ms the caller put in "yielded".
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().hasExtra("done"));

        dinapati waiting = Robolectric.buildActivity(dinapati.class).setup().get();
        ShadowLooper.idleMainLooper(60000, MILLISECONDS);
        assertFalse(waiting.isFinishing());
    }
}
