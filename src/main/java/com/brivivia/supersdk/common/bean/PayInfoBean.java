/*
 * Carries one purchase from the game into the SDK's pay flow. The game fills in the price and
 * unit, its own order id, the product and the role fields, and ChudianSdk.pay hands the object on
 * to PayHelper. The object does no checking itself, so rules such as a non-empty order id are
 * enforced where it is consumed.
 */
package com.brivivia.supersdk.common.bean;

/**
 * 游戏传入的支付信息，price 默认以分为单位。
 */
public class PayInfoBean {

    /**
     * Unit that price is counted in. In PayTest, 600 with a null unit shows as 6元, the same as
     * Fen, and 6 with Yuan charges the same 6 coins. No conversion lives in this class.
     */
    public enum MoneyUnit {
        Fen, Yuan, Li
    }

    /**
     * Whole number in the chosen unit, so 6.5 yuan can only be given in Fen, as 650.
     */
    private int price;

    private MoneyUnit moneyUnit;

    private String priceUnitDesc;

    /**
     * The game's own order id. When it is empty, ChudianSdk.pay shows the toast 订单号不能为空！ and opens
     * no pay dialog, as PayTest checks.
     */
    private String orderId;

    private String productId;

    private String serverId;

    private String roleId;

    private String roleName;

    private String ext1;

    private String serverPayData;

    private String serverOrderId;

    private String serverExt;

    private String flagMsg;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public MoneyUnit getMoneyUnit() {
        return moneyUnit;
    }

    public void setMoneyUnit(MoneyUnit moneyUnit) {
        this.moneyUnit = moneyUnit;
    }

    public String getPriceUnitDesc() {
        return priceUnitDesc;
    }

    public void setPriceUnitDesc(String priceUnitDesc) {
        this.priceUnitDesc = priceUnitDesc;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public String getServerOrderId() {
        return serverOrderId;
    }

    public void setServerOrderId(String serverOrderId) {
        this.serverOrderId = serverOrderId;
    }

    public String getServerExt() {
        return serverExt;
    }

    public void setServerExt(String serverExt) {
        this.serverExt = serverExt;
    }

    public String getFlagMsg() {
        return flagMsg;
    }

    public void setFlagMsg(String flagMsg) {
        this.flagMsg = flagMsg;
    }

    @Override
    public String toString() {
        // Prints the game-facing fields and serverOrderId. serverPayData, serverExt and flagMsg
        // are not included in the text.
        return "PayInfoBean{price=" + price + ", moneyUnit=" + moneyUnit + ", priceUnitDesc=" + priceUnitDesc
                + ", orderId=" + orderId + ", productId=" + productId + ", serverId=" + serverId
                + ", roleId=" + roleId + ", roleName=" + roleName + ", ext1=" + ext1
                + ", serverOrderId=" + serverOrderId + "}";
    }
}
