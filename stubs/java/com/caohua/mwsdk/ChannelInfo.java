// Stand-in for the channel SDK's (com.caohua.mwsdk; not served) channel info, read from the app manifest.
package com.caohua.mwsdk;

public class ChannelInfo {
    private final int channelId;
    private final int appId;
    private final String channelApplyId;
    private final String appKey;

    public ChannelInfo(int channelId, int appId, String channelApplyId, String appKey) {
        this.channelId = channelId;
        this.appId = appId;
        this.channelApplyId = channelApplyId;
        this.appKey = appKey;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getAppId() {
        return appId;
    }

    public String getChannelApplyId() {
        return channelApplyId;
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    public String toString() {
        return "ChannelInfo{channelId=" + channelId + ", appId=" + appId + ", channelApplyId=" + channelApplyId + "}";
    }
}
