/*
 * Holds a reply that carries a message text and a numeric id.
 */
package com.dranoza.yangji.my.bean;

public class AddLinkBean {
    /**
     * message : string
     * id : 0
     */

    public String message;
    public int id;
}
