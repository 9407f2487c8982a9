/*
 * Holds the reply to an order status update: a message text and an int code.
 */
package com.dranoza.yangji.my.bean;

public class UpdateOrderStatusBean {

    /**
     * message : string
     * code : 0
     */

    public String message;
    public int code;
}
