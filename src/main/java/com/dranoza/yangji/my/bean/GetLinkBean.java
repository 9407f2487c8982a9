package com.dranoza.yangji.my.bean;

/**
 * Link record: id, its order_id, and url as a string.
 */
public class GetLinkBean {

    /**
     * id : 13
     * order_id : 1
     * url : 视频h5地址
     */

    public int id;
    public int order_id;
    public String url;
}
