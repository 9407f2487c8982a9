/*
 * Holds the verification code reply, which carries only a message string.
 */
package com.dranoza.yangji.my.bean;

import java.io.Serializable;

/**
 * 验证码类
 */
public class msgCodebean implements Serializable {
    public String message;
}
