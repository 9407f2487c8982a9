/*
 * A Serializable holder whose only field is the recharge_url string.
 */
package com.dranoza.yangji.my.bean;

import java.io.Serializable;

// 充值返回页面链接
public class RechargeMoneyBean implements Serializable{
    public String recharge_url;
}
