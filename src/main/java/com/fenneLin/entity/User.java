/*
 * Holds one account's id, names, session key, portrait, login provider and gender, each set by its
 * own setter; getters exist for the id, nickname, session key and portrait.
 */
package com.fenneLin.entity;

/** A signed-in account of the app's server. */
public class User {
    private long userId;
    /**
     * Strings start as "" rather than null, so a fresh User's getters return "" until set.
     */
    private String userName = "", nickName = "", sessionKey = "", portrait = "", provider = "";
    private int gender;

    /**
     * Stays 0 until set; ChannelManager puts this id into its membership request URL.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
