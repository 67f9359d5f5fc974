/*
 * Mutable set of payment order values, with a getter and setter per field and no validation or
 * derived values.
 */
package com.beltato.supersdk.model.params;

/**
 * 支付参数
 */

public class PayParams
{
    /**
     * Stored as a double with no rounding; 0.0 until set.
     */
    private double amount;
    /**
     * Starts as an empty string, not null, so readers get "" when the caller never sets it;
     * goodsId below follows the same rule.
     */
    private String deepattach = "";

    //商户订单号 
    private String orderid;

    //角色名称  
    private String rolename;

    //服务器id 
    private String gameserver;
    
    //游戏名
    private String gamename;

    //游戏内货币名称（例如金币、元宝等等）
    private String currencyname;

    //显示比率
    private double proportion;

    public double getProportion()
    {
        return proportion;
    }

    public void setProportion(double proportion)
    {
        this.proportion = proportion;
    }

    public String getCurrencyname()
    {
        return currencyname;
    }

    public void setCurrencyname(String currencyname)
    {
        this.currencyname = currencyname;
    }

    public String getOrderTime()
    {
        return orderTime;
    }

    public void setOrderTime(String orderTime)
    {
        this.orderTime = orderTime;
    }

    /**
     * A plain string; no date format is parsed or checked here.
     */
    private String  orderTime;

    public String getDeepattach()
    {
        return deepattach;
    }

    public void setDeepattach(String deepattach)
    {
        this.deepattach = deepattach;
    }

    private String   userid;

    /**
     * False by default; read through isCustomPrice and written through setCustomPrice.
     */
    private boolean  isCustomPrice = false;

    private String   customText;

    private String   goodsId = "";

    /**
     * 0 until set; any int is accepted, including zero or a negative value.
     */
    private int      goodsCount;

    public String getGoodsId()
    {
        return goodsId;
    }

    public void setGoodsId(String goodsId)
    {
        this.goodsId = goodsId;
    }

    public int getGoodsCount()
    {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount)
    {
        this.goodsCount = goodsCount;
    }

    public String getUserid()
    {
        return userid;
    }

    public double getAmount()
    {
        return amount;
    }

    public void setAmount(double amount)
    {
        this.amount = amount;
    }

    public String getOrderid()
    {
        return orderid;
    }

    public void setOrderid(String orderid)
    {
        this.orderid = orderid;
    }

    public String getGamename()
    {
        return gamename;
    }

    public void setGamename(String gamename)
    {
        this.gamename = gamename;
    }

    public String getRolename()
    {
        return rolename;
    }

    public void setRolename(String rolename)
    {
        this.rolename = rolename;
    }

    public String getGameserver()
    {
        return gameserver;
    }

    public void setGameserver(String gameserver)
    {
        this.gameserver = gameserver;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public boolean isCustomPrice()
    {
        return isCustomPrice;
    }

    public void setCustomPrice(boolean isCustomPrice)
    {
        this.isCustomPrice = isCustomPrice;
    }

    public String getCustomText()
    {
        return customText;
    }

    public void setCustomText(String customText)
    {
        this.customText = customText;
    }

}
