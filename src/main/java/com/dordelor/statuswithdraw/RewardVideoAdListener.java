/*
 * Adapts the rewarded video ad callbacks to one Runnable given at construction: closing the ad,
 * earning the reward and finishing the video each run it, and the other callbacks do nothing.
 * Since a single viewing can fire several of these, the Runnable may run more than once.
 */
package com.dordelor.statuswithdraw;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardVideoAdListener implements RewardedVideoAdListener {

    private Runnable mRunnable;

    public RewardVideoAdListener(Runnable runnable) {
        this.mRunnable = runnable;
    }

    @Override
    public void onRewardedVideoStarted() {}

    @Override
    public void onRewardedVideoAdClosed() {
        mRunnable.run();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        mRunnable.run();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {}

    @Override
    public void onRewardedVideoAdFailedToLoad(int error) {}

    @Override
    public void onRewardedVideoAdLoaded() {}

    @Override
    public void onRewardedVideoAdOpened() {}

    @Override
    public void onRewardedVideoCompleted() {
        mRunnable.run();

    }


}
