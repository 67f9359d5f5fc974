// Stand-in for the analytics SDK (not available here): it sends nothing, it records the app key,
// channel and logged-in account it is given; ReYunTrack.exitSdk clears them.
package com.reyun.sdk;

import android.content.Context;

public class ReYunGame {

    public enum Gender { UNKNOWN }

    static String appKey;
    static String channelId;
    static String accountId;

    public static void initWithKeyAndChannelId(Context context, String key, String channel) {
        appKey = key;
        channelId = channel;
    }

    public static void setLoginWithAccountID(String account, int level, String serverId, String accountName, Gender gender, String age) {
        accountId = account;
    }

    public static String getAppKey() { return appKey; }

    public static String getChannelId() { return channelId; }

    public static String getAccountId() { return accountId; }
}
