/*
 * Checks the splash screen's routing on a first launch: from a fresh device the splash leads to
 * the language picker, picking Spanish and confirming stores "es" and opens the main screen, and a
 * second splash launch then goes straight to the main screen. The launch helper builds the splash,
 * lets time pass until it finishes and returns the intent it started.
 */
package com.torteren.photography.gallery3D;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class LoadingAdsTest {

    @Test
    public void firstLaunchAsksTheLanguageOnce() throws Exception {
        // Gives a fresh, empty external storage and the media provider before the splash runs.
        Device.registerMedia();
        Intent next = launch();
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());

        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
        assertEquals("", language.getSupportActionBar().getTitle().toString()); // the custom title alone
        // The Spanish button and then the done item together are expected to store "es" and start
        // the main screen.
        language.findViewById(R.id.radioBtn_spn).performClick();
        shadowOf(language).clickMenuItem(R.id.nav_done);
        assertEquals("es", language.getSharedPreferences(Constant.PREF_TAG, Context.MODE_PRIVATE)
                .getString(Constant.PREF_LANG_TAG, null));
        assertEquals(MainActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test finds the stored language and skips the picker, which
        // is the "once" the test name checks.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    /** Starts the splash and returns what it opens when it moves on. */
    private static Intent launch() throws Exception {
        Activity splash = Robolectric.buildActivity(LoadingAds.class).setup().get();
        // Lets looper time pass in 10 ms steps until the splash finishes, failing after 10 s, so
        // the started intent is read only after the hand-off.
        Device.waitFor(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }
}
