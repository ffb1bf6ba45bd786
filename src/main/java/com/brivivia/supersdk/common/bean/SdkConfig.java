/*
 * Holds the game's SDK settings: app id, app key, screen orientation, an extra string and the
 * channel id. SdkCore hands out this same object. SignedRequestTest shows that ApiClient signs
 * each request with whatever appKey the object holds at that moment.
 */
package com.brivivia.supersdk.common.bean;

/**
 * 游戏在 cd_super_sdk.json 中配置的sdk参数。
 */
public class SdkConfig {

    private long appId;

    private String appKey;

    /**
     * StartupTest expects 1 here for the game's settings.
     */
    private int orientation;

    private String extra;

    private String channelId;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
