/*
 * Holds a reply listing the user's saved delivery addresses, plus a message. Each Serializable
 * item carries ids, the recipient, a phone number, address text, a wx_number string, timestamps
 * and a default flag.
 */
package com.dranoza.yangji.my.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户地址数据
 */
public class UserAddressbean  implements Serializable{
    public static class UserAddressItemBean implements Serializable{
        public int address_id;
        public String created;
        public String detailed_address;
        public int is_default;     //是否为默认地址，1 默认；0 非默认
        public String mobile;
        public String receive;
        public String receive_address;
        public int uid;
        public String updated;
        public String wx_number;
    }

    public List<UserAddressItemBean> info;
    public String message;
}
