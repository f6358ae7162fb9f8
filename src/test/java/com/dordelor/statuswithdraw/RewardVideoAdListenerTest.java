/*
 * Checks that RewardVideoAdListener runs the callback it is given on exactly three events: ad
 * closed, rewarded and video completed. Loading, opening, starting, leaving the app and failing to
 * load run nothing.
 */
package com.dordelor.statuswithdraw;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class RewardVideoAdListenerTest {

    @Test
    public void runsOnCloseRewardAndCompletionOnly() {
        AtomicInteger runs = new AtomicInteger();
        // The counter makes each run of the callback visible, one increment per run.
        RewardVideoAdListener listener = new RewardVideoAdListener(runs::incrementAndGet);

        listener.onRewardedVideoAdLoaded();
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoAdLeftApplication();
        listener.onRewardedVideoAdFailedToLoad(3);
        assertEquals(0, runs.get());

        listener.onRewardedVideoAdClosed();
        assertEquals(1, runs.get());
        // A null reward item is passed, and it must still count as a run.
        listener.onRewarded(null);
        assertEquals(2, runs.get());
        listener.onRewardedVideoCompleted();
        assertEquals(3, runs.get());
    }
}
