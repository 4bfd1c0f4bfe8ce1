// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward): only the type is used.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
