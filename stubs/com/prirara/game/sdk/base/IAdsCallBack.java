// Stand-in for the ad SDK's callback type: the real ad SDK is an outside service that can't be had.
package com.prirara.game.sdk.base;

public interface IAdsCallBack {

    void onOpen();

    void onRewarded();
}
