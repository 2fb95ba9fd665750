/*
 * Plain mutable holder for configuration values: several page URLs, a port, a region, a notice
 * text and a screen-orientation flag. Callers create it with the no-argument constructor and fill
 * it through setters; every string starts as null and verticalScreen as false until set. Port,
 * region and notice have setters only, so once stored they cannot be read back through this class.
 */
package com.belnedor.vgame.sdk.account;

/**
 * 初始化接口返回的游戏配置
 */
public class ServerInfo {

    private String giftUrl;
    private String personalCenterUrl;
    private String port;
    private String messageUrl;
    private String customerServiceUrl;
    private String region;
    private String splashUrl;
    private String notice;
    /**
     * Defaults to false, so a holder whose setter is never called reports a non-vertical screen.
     */
    private boolean verticalScreen;

    public ServerInfo() {
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getPersonalCenterUrl() {
        return personalCenterUrl;
    }

    public void setPersonalCenterUrl(String personalCenterUrl) {
        this.personalCenterUrl = personalCenterUrl;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public void setCustomerServiceUrl(String customerServiceUrl) {
        this.customerServiceUrl = customerServiceUrl;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public boolean isVerticalScreen() {
        return verticalScreen;
    }

    public void setVerticalScreen(boolean verticalScreen) {
        this.verticalScreen = verticalScreen;
    }
}
