// Stand-in for the sign-in and billing SDK (not available here): the configuration handed to
// BeltatoMainPay.authorization. Login fills the account's app id, channel key and version from it.
package com.cyjh.pay.model;

/**
 * Holds authorization settings; only app id, channel key and app version can be read back, and
 * BeltatoMainPay.login copies them into each new account.
 */
public class SDKConfigInfo {
    private int screenType;
    private boolean fullScreen;
    private boolean switchAccount;
    private String gameName;
    private String gameId;
    private String param;
    private String channelKey;
    private String appKey;
    private String secretKey;
    private String appVersion;
    private String appId;

    public void setScreenType(int screenType) { this.screenType = screenType; }

    public void setFullScreen(boolean fullScreen) { this.fullScreen = fullScreen; }

    public void setSwitchAccount(boolean switchAccount) { this.switchAccount = switchAccount; }

    public void setGameName(String gameName) { this.gameName = gameName; }

    public void setGameId(String gameId) { this.gameId = gameId; }

    public void setParam(String param) { this.param = param; }

    public void setChannelKey(String channelKey) { this.channelKey = channelKey; }

    public void setAppKey(String appKey) { this.appKey = appKey; }

    public void setSecretKey(String secretKey) { this.secretKey = secretKey; }

    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

    public void setAppId(String appId) { this.appId = appId; }

    public String getChannelKey() { return channelKey; }

    public String getAppVersion() { return appVersion; }

    public String getAppId() { return appId; }
}
