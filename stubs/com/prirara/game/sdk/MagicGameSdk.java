// Stand-in for the ad SDK, an outside ad service that can't be had: it shows no ads and logs each
// call, and a rewarded video counts as watched at once.
package com.prirara.game.sdk;

import android.app.Activity;
import android.util.Log;

import com.prirara.game.sdk.base.IAdsCallBack;

public class MagicGameSdk {

    private static final String TAG = "MagicGameSdk";

    private static MagicGameSdk sInstance;

    public static MagicGameSdk getInstance() {
        if (sInstance == null) {
            sInstance = new MagicGameSdk();
        }
        return sInstance;
    }

    public void initSdk(Activity activity) {
        Log.d(TAG, "initSdk " + activity);
    }

    public void showInterstitialAd() {
        Log.d(TAG, "showInterstitialAd");
    }

    public void showRewardVideoAd(IAdsCallBack callBack) {
        Log.d(TAG, "showRewardVideoAd");
        callBack.onOpen();
        callBack.onRewarded();
    }

    public void showBannerAd() {
        Log.d(TAG, "showBannerAd");
    }

    public void hideBannerAd() {
        Log.d(TAG, "hideBannerAd");
    }
}
