/*
 * Serializable record of one home-page banner entry, with its picture, name, link, sort order and
 * status.
 */
package com.dranoza.yangji.home.bean;

import java.io.Serializable;

public
/**
 * 首页banner Bean
 */
class HomeBannerBean implements Serializable {

        public int banner_id;
        public String page_name;
        public String banner_pic;
        public String banner_name;
        public String link;
        public int sort;
        public String created;
        public int status;
}
