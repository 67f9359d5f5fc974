// Stand-in for the sign-in and billing SDK (not available here): the currency and price settings
// passed to BeltatoMainPay.pay.
package com.cyjh.pay.model;

public class PaySetting {
    private String currencyname;
    private double proportion;
    private boolean customPrice;
    private String customText;

    public void setCurrencyname(String currencyname) { this.currencyname = currencyname; }

    public void setProportion(double proportion) { this.proportion = proportion; }

    public void setCustomPrice(boolean customPrice) { this.customPrice = customPrice; }

    public void setCustomText(String customText) { this.customText = customText; }
}
