/*
 * Forwards every broadcast it receives to setNetworkdetail on the ActivityCatwiseMore it was built
 * with.
 */
package renvomex.heartphotoanimation.SplashExit.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import renvomex.heartphotoanimation.SplashExit.activity.ActivityCatwiseMore;

/**
 * Registered by ActivityCatwiseMore for CONNECTIVITY_ACTION; every change reloads its list.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * A strong reference that is kept for as long as the receiver exists.
     */
    ActivityCatwiseMore owner;

    public NetworkChangeReceiver(ActivityCatwiseMore owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.setNetworkdetail();
    }
}
