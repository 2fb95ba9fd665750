package com.belnedor.vgame.sdk.account;

import java.io.Serializable;

/**
 * 用户账号实体类
 */
public class UserInfo implements Serializable {

    private int loginType;          //登录类型
    private String username;        //用户名
    private String uid;             //用户id
    private String password;        //密码
    private String sessionId;       //sessionId
    private String token;           //token
    private String nickname;        //昵称
    private int level;              //等级
    private String extra;           //额外信息
    private String remark;          //备注

    public UserInfo() {
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
