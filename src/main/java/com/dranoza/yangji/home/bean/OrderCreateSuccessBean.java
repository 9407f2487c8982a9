/*
 * Holds the order-creation response: a message and the new order's id.
 */
package com.dranoza.yangji.home.bean;

import java.io.Serializable;

public class OrderCreateSuccessBean implements Serializable {

    public String message;
    public int id; //订单ID
}
