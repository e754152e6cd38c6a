/*
 * Asks the package manager for this app's launch intent, builds the activity it names, and prints
 * the class and text of each visible TextView to standard output. It then checks that the screen
 * is crush with the Rate and Exit buttons and the rating prompt of a fresh install. App.reset
 * first clears the static ad state.
 */
package com.zenvidor.purplebackgrounds.purplepictureapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: opens the launcher activity on a fresh install and prints its texts. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherOpensCrushWithTheShippedTexts() throws Exception {
        App.reset();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded by the name in the launch intent's component, so the test follows
        // whichever activity the manifest marks as launcher.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        print(activity.getWindow().getDecorView());

        assertEquals(crush.class, screen);
        assertEquals("Rate", ((TextView) activity.findViewById(R.id.tattoos)).getText().toString());
        assertEquals("Exit", ((TextView) activity.findViewById(R.id.food)).getText().toString());
        assertEquals("Do you like the pictures? Rate them", ((TextView) activity.findViewById(R.id.camino)).getText().toString());
    }

    private static void print(View view) {
        // isShown is false for views hidden themselves or through an ancestor, so GONE views are
        // left out of the printout.
        if (view instanceof TextView && view.isShown())
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        // Children are visited depth-first in index order, giving the on-screen tree order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
