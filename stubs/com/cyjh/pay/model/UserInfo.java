// Stand-in for the sign-in and billing SDK (not available here): the account handed to
// LoginCallBack.onLoginSuccess. BeltatoMainPay fills it; fields it does not fill stay null.
package com.cyjh.pay.model;

/**
 * Account record that BeltatoMainPay.login fills with app id, channel key, version, device type,
 * user id, name, openid and token; fields without a setter stay null, or 0 for r.
 */
public class UserInfo {
    private String appid;
    private String channelKey;
    private String description;
    private String devicetype;
    private String iconurl;
    private String imei;
    private String openid;
    private int r;
    private String sign;
    private String tag;
    private String tagid;
    private String token;
    private String userid;
    private String username;
    private String version;
    private String verifyurl;

    public String getAppid() { return appid; }

    public void setAppid(String appid) { this.appid = appid; }

    public String getChannelKey() { return channelKey; }

    public void setChannelKey(String channelKey) { this.channelKey = channelKey; }

    public String getDescription() { return description; }

    public String getDevicetype() { return devicetype; }

    public void setDevicetype(String devicetype) { this.devicetype = devicetype; }

    public String getIconurl() { return iconurl; }

    public String getImei() { return imei; }

    public String getOpenid() { return openid; }

    public void setOpenid(String openid) { this.openid = openid; }

    public int getR() { return r; }

    public String getSign() { return sign; }

    public String getTag() { return tag; }

    public String getTagid() { return tagid; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public String getUserid() { return userid; }

    public void setUserid(String userid) { this.userid = userid; }

    public String getUsername() { return username; }

    public void setUsername(String username) { this.username = username; }

    public String getVersion() { return version; }

    public void setVersion(String version) { this.version = version; }

    public String getVerifyurl() { return verifyurl; }
}
