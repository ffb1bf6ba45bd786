/*
 * Holds the logged-in account as the SDK keeps it after a login or registration, read back through
 * SdkCore.getUserInfo. The balance changes after a platform-coin payment: PayTest sees 100.0 fall
 * to 94.0.
 */
package com.brivivia.supersdk.common.bean;

/**
 * 登录成功后的用户信息。
 */
public class UserInfo {

    private String userId;

    private String userName;

    private String nickName;

    private String unixTime;

    private String tokenInner;

    private String token;

    /**
     * Platform-coin balance, held as a double. A freshly registered account starts at 0.0, and in
     * the tests each yuan of an order costs one coin.
     */
    private double coinNum;

    private boolean newUser;

    private String birthDate;

    /**
     * An int, not a boolean. isIdentityVerify returns it unchanged, so callers compare numbers
     * rather than true/false.
     */
    private int identityVerify;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUnixTime() {
        return unixTime;
    }

    public void setUnixTime(String unixTime) {
        this.unixTime = unixTime;
    }

    public String getTokenInner() {
        return tokenInner;
    }

    public void setTokenInner(String tokenInner) {
        this.tokenInner = tokenInner;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public double getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(double coinNum) {
        this.coinNum = coinNum;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public int isIdentityVerify() {
        return identityVerify;
    }

    public void setIdentityVerify(int identityVerify) {
        this.identityVerify = identityVerify;
    }

    @Override
    public String toString() {
        // Leaves out token and tokenInner. Every other field is printed.
        return "UserInfo{userId=" + userId + ", userName=" + userName + ", nickName=" + nickName
                + ", unixTime=" + unixTime + ", coinNum=" + coinNum + ", newUser=" + newUser
                + ", birthDate=" + birthDate + ", identityVerify=" + identityVerify + "}";
    }
}
