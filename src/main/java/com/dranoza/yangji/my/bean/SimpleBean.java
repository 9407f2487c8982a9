package com.dranoza.yangji.my.bean;

/**
 * 仅含有 msg 的一类返回数据
 */
public class SimpleBean {
    /**
     * Same single-field shape as msgCodebean.
     */
    public String message;
}
