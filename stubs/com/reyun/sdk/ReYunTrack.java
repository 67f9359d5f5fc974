// Stand-in for the analytics SDK (not available here): exitSdk ends tracking, clearing what
// ReYunGame recorded.
package com.reyun.sdk;

public class ReYunTrack {

    public static void exitSdk() {
        ReYunGame.appKey = null;
        ReYunGame.channelId = null;
        ReYunGame.accountId = null;
    }
}
