/*
 * Checks the app's start flow under Robolectric: a first launch of WelcomeActivity leads, after
 * 1500 ms idle, to GuideActivity, whose skip button opens LoginActivity; a second launch, with no
 * saved login, goes directly to LoginActivity.
 */
package com.meltalia;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsGuideThenLogin() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Phone.idle(1500);
        Activity guide = Phone.next(welcome);
        assertEquals(GuideActivity.class, guide.getClass());
        Phone.tap(guide.findViewById(R.id.skip_app));
        assertEquals(LoginActivity.class, Phone.next(guide).getClass());
        // The guide must also finish itself when it opens the login screen.
        assertTrue(guide.isFinishing());

        // A later start without a saved login goes straight to the login screen.
        Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Phone.idle(1500);
        assertEquals(LoginActivity.class, Phone.next(again).getClass());
    }
}
