/*
 * Plain holder of typed SDK settings, with a getter and setter per field and no checks;
 * SDKConfigObject fills it from its string map.
 */
package com.beltato.supersdk.model;

public class SDKConfigInfo
{
    private String GameId;

    private String GameName;

    private String AppVersion;

    private String ChannelKey;

    private String SecretKey;
    
    private String AppId;
    
    private String AppKey;
    
    private String KP_Channel;
    
    /**
     * Set from the "screenType" entry parsed as an int; it stays 0 until set.
     */
    private int ScreenType;
    
    /**
     * True only when the "fullScreen" entry equals "true", ignoring case, as Boolean.parseBoolean
     * decides; otherwise false, including when the entry is absent.
     */
    private boolean FullScreen;
    
    /**
     * Read from the "swithAccount" entry and parsed the same way as FullScreen.
     */
    private boolean SwitchAccount;
    
    /**
     * Taken from the lowercase "param" entry, and GameName likewise comes from "gameName"; the
     * other strings use keys that match their field names exactly.
     */
    private String Param;

    public int getScreenType()
    {
        return ScreenType;
    }

    public void setScreenType(int screenType)
    {
        ScreenType = screenType;
    }

    public boolean isFullScreen()
    {
        return FullScreen;
    }

    public void setFullScreen(boolean fullScreen)
    {
        FullScreen = fullScreen;
    }

    public boolean isSwitchAccount()
    {
        return SwitchAccount;
    }

    public void setSwitchAccount(boolean switchAccount)
    {
        SwitchAccount = switchAccount;
    }

    public String getParam()
    {
        return Param;
    }

    public void setParam(String param)
    {
        Param = param;
    }

    public String getGameId()
    {
        return GameId;
    }

    public void setGameId(String gameId)
    {
        GameId = gameId;
    }

    public String getGameName()
    {
        return GameName;
    }

    public void setGameName(String gameName)
    {
        GameName = gameName;
    }

    public String getAppVersion()
    {
        return AppVersion;
    }

    public void setAppVersion(String appVersion)
    {
        AppVersion = appVersion;
    }

    public String getAppId()
    {
        return AppId;
    }

    public void setAppId(String appId)
    {
        AppId = appId;
    }

    public String getSecretKey()
    {
        return SecretKey;
    }

    public void setSecretKey(String secretKey)
    {
        SecretKey = secretKey;
    }

    public String getAppKey()
    {
        return AppKey;
    }

    public void setAppKey(String appKey)
    {
        AppKey = appKey;
    }

    public String getChannelKey()
    {
        return ChannelKey;
    }

    public void setChannelKey(String channelKey)
    {
        ChannelKey = channelKey;
    }

    public String getKP_Channel()
    {
        return KP_Channel;
    }

    public void setKP_Channel(String kP_Channel)
    {
        KP_Channel = kP_Channel;
    }

    

}
