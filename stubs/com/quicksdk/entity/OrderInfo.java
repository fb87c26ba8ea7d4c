/* Stand-in for QuickSDK's OrderInfo (an outside sign-in and billing SDK); see stubs/com/quicksdk/QuickSDK.java. */
package com.quicksdk.entity;

public class OrderInfo {
    private String cpOrderID;
    private String goodsName;
    private String goodsID;
    private String goodsDesc;
    private String callbackUrl;
    private String extrasParams;
    private int count;
    private double amount;
    private double price;

    public String getCpOrderID() { return cpOrderID; }
    public void setCpOrderID(String cpOrderID) { this.cpOrderID = cpOrderID; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public void setCount(int count) { this.count = count; }
    public void setAmount(double amount) { this.amount = amount; }
    public void setGoodsID(String goodsID) { this.goodsID = goodsID; }
    public void setGoodsDesc(String goodsDesc) { this.goodsDesc = goodsDesc; }
    public void setPrice(double price) { this.price = price; }
    public void setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; }
    public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }

    @Override
    public String toString() {
        return "order " + cpOrderID + " " + goodsID + " " + goodsName + " (" + goodsDesc + ") x" + count
                + " price " + price + " amount " + amount + " notify " + callbackUrl + " extras " + extrasParams;
    }
}
