/*
 * Serializable set of payment fields, from amount and goods to order number, user id, payment page
 * address and signature, so an instance can be put into a Bundle or Intent extra and rebuilt on
 * the other side. Fields are filled only through setters, and uri is the one value with a getter.
 */
package com.belnedor.vgame.sdk.account;

import java.io.Serializable;

/**
 * 支付信息，由 SdkJs.pay 经 PAY_INFO 交给支付界面
 */
public class UserInfo implements Serializable {

    /**
     * Amount and uid are ints, so they default to 0 rather than null when never set.
     */
    private int amt;                //金额
    private String ext;             //透传参数
    private String goodsName;       //商品名称
    private String goodsId;         //商品id
    private String nickname;        //昵称
    private String time;            //时间
    private String tradeId;         //订单号
    private int uid;                //用户id
    private String uri;             //支付页面地址
    private String sign;            //签名

    public UserInfo() {
    }

    public void setAmt(int amt) {
        this.amt = amt;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
