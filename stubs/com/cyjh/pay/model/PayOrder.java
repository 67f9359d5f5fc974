// Stand-in for the sign-in and billing SDK (not available here): the order passed to BeltatoMainPay.pay.
package com.cyjh.pay.model;

public class PayOrder {
    private double amount;
    private String gamename;
    private String gameserver;
    private String rolename;
    private String orderid;

    public void setAmount(double amount) { this.amount = amount; }

    public void setGamename(String gamename) { this.gamename = gamename; }

    public void setGameserver(String gameserver) { this.gameserver = gameserver; }

    public void setRolename(String rolename) { this.rolename = rolename; }

    public void setOrderid(String orderid) { this.orderid = orderid; }
}
