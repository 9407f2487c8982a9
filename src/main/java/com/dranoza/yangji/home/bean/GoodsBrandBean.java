/*
 * Maps a brand-list response: a message plus a list of BrandBean entries, each carrying one
 * brand's id, name, logo, introduction, grade, country and timestamps.
 */
package com.dranoza.yangji.home.bean;

import java.util.ArrayList;

public class GoodsBrandBean {
    public String message;
    public ArrayList<BrandBean> info;

    public static class BrandBean {
        public int brand_id;
        public String brand_name;
        public String brand_logo;
        public String brand_introduce;
        public int brand_grade;
        public String brand_country;
        public String upper_brand;
        public String updated;
        public String created;
    }
}
