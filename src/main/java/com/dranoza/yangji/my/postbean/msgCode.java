/*
 * Serializable holder carrying one mobile number string in a public field.
 */
package com.dranoza.yangji.my.postbean;

import java.io.Serializable;

public class msgCode implements Serializable {
    public String mobile;

    public msgCode(String mobile) {
        this.mobile = mobile;
    }
}
