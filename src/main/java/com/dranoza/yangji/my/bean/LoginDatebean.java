/*
 * Holds the login reply: a message, a token, and one Serializable user record with id, nickname,
 * mobile, avatar, creation time and status.
 */
package com.dranoza.yangji.my.bean;

import java.io.Serializable;

/**
 * 登录返回的数据，单独写一个类
 */
public class LoginDatebean implements Serializable{
    public static class userInfoBean implements Serializable{
        public int uid;
        public String nick_name;
        public String mobile;
        public String head_portrait;
        public String created;
        public int user_status;
    }
    public userInfoBean info;
    public String message;
    public String token;
}
