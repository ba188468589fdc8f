/*
 * Checks IntentLauncher.launch and when InterstitialHelperBase runs or holds an action. Helper's
 * fields drive every readiness and audio-state check, and Counter records how often the action
 * actually ran.
 */
package com.mivorio.dev337735.app726917;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /** An interstitial whose audio state and readiness the test sets. */
    static final class Helper extends InterstitialHelperBase {
        int audioState;
        boolean ready;

        @Override
        protected int getAudioState() {
            return audioState;
        }

        @Override
        protected boolean isLoaded() {
            return ready;
        }

        @Override
        protected boolean isReady() {
            return ready;
        }

        @Override
        protected void load() {
        }

        @Override
        protected boolean canShowAd(Activity activity) {
            return ready;
        }
    }

    /**
     * Counts its runs, so a test can tell whether an action ran at once, was held, or ran twice.
     */
    static final class Counter implements Runnable {
        int runs;

        @Override
        public void run() {
            runs++;
        }
    }

    @Test
    public void launchStartsTheScreenOnce() {
        Activity activity = Robolectric.buildActivity(Dashboard.class).setup().get();
        Intent intent = new Intent(activity, Html70255.class);
        IntentLauncher.launch(activity, intent);
        // The very intent passed in must be started, and only once.
        assertSame(intent, shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withAnAdReadyTheActionWaitsOnlyWhilePausedOrBuffering() {
        Helper helper = new Helper();
        helper.ready = true;
        Counter action = new Counter();

        // Trace: STOPPED and PLAYING run the action at once (1, then 2), with STOPPED reporting
        // true. PAUSED holds it until onAdFailed runs it (3). BUFFERING holds it through a failure
        // and runs it on onAdClosed (4). A second close finds nothing held and leaves 4.
        helper.audioState = AudioState.STOPPED;
        assertTrue(helper.showInterstitial(action));
        assertEquals(1, action.runs);
        helper.audioState = AudioState.PLAYING;
        helper.showInterstitial(action);
        assertEquals(2, action.runs);

        helper.audioState = AudioState.PAUSED;
        helper.showInterstitial(action);
        assertEquals(2, action.runs);
        helper.onAdFailed();
        assertEquals(3, action.runs);

        helper.audioState = AudioState.BUFFERING;
        helper.showInterstitial(action);
        helper.onAdFailed();
        assertEquals(3, action.runs);
        helper.onAdClosed();
        assertEquals(4, action.runs);
        helper.onAdClosed();
        assertEquals(4, action.runs);
    }

    @Test
    public void withNoAdReadyTheActionRunsAtOnce() {
        Helper helper = new Helper();
        helper.audioState = AudioState.PAUSED;
        Counter action = new Counter();
        // With no ad ready, showInterstitial returns false and runs the action at once, even while
        // PAUSED.
        assertFalse(helper.showInterstitial(action));
        assertEquals(1, action.runs);
    }
}
