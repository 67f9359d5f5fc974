/*
 * Carries the logged-in user's fields, filled through setters. Most fields have only a setter;
 * openid, token, userid, username and deepattatch also have getters, so these five are the only
 * ones that can be read back through this class. The sample game reads openid and username in its
 * login callback.
 */
package com.beltato.supersdk.model;

/**
 * 登录用户信息, handed to KPLoginCallBack.onLoginSuccess.
 */
public class UserInfo
{
    private String appid;

    private String channelKey;

    private String description;

    private String devicetype;

    private String iconurl;

    private String imei;

    private String openid;

    private String sign;

    private String tag;

    private String tagid;

    private String token;

    private String userid;

    private String username;

    private String version;

    private String verifyurl;

    /**
     * This field has only a setter and reads 0 until that setter runs.
     */
    private int r;

    /**
     * This field has only a setter and stays false until set.
     */
    private boolean showUserIDLog;

    /**
     * Spelled deepattatch here, while LoginResult's field is deepattach, so a copy between the two
     * must pair the names by hand.
     */
    private String deepattatch;

    public void setAppid(String appid)
    {
        this.appid = appid;
    }

    public void setChannelKey(String channelKey)
    {
        this.channelKey = channelKey;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setDevicetype(String devicetype)
    {
        this.devicetype = devicetype;
    }

    public void setIconurl(String iconurl)
    {
        this.iconurl = iconurl;
    }

    public void setImei(String imei)
    {
        this.imei = imei;
    }

    public String getOpenid()
    {
        return openid;
    }

    public void setOpenid(String openid)
    {
        this.openid = openid;
    }

    public void setSign(String sign)
    {
        this.sign = sign;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public void setTagid(String tagid)
    {
        this.tagid = tagid;
    }

    /**
     * The token is one of the few readable fields. LoginResult holds a value named accesstoken,
     * and this class has no field by that name.
     */
    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getUserid()
    {
        return userid;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public void setVerifyurl(String verifyurl)
    {
        this.verifyurl = verifyurl;
    }

    public void setR(int r)
    {
        this.r = r;
    }

    public void setShowUserIDLog(boolean showUserIDLog)
    {
        this.showUserIDLog = showUserIDLog;
    }

    public String getDeepattatch()
    {
        return deepattatch;
    }

    public void setDeepattatch(String deepattatch)
    {
        this.deepattatch = deepattatch;
    }
}
