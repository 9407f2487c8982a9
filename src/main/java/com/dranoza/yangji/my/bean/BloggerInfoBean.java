/*
 * Holds a reply with a message and a list of profile entries. Each entry is Serializable and
 * carries ids, creation and update times, and display fields.
 */
package com.dranoza.yangji.my.bean;

import java.io.Serializable;
import java.util.List;

public class BloggerInfoBean implements Serializable {
    public static class BloggerInfoItemBean implements Serializable{
        public String major;
        public int nationality;
        public int uid;
        public String created;
        public String updated;
        public String nick_name;
        public String head_portrait;
        public String skin;
        public String age_interval;
    }

    public List<BloggerInfoItemBean> info;
    public String message;
}
