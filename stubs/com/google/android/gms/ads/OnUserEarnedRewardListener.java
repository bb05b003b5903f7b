/*
 * Stand-in for Google Mobile Ads, an ad service that no registry here serves: only what the app
 * calls, enough for its code to run. No ad is fetched or shown.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
