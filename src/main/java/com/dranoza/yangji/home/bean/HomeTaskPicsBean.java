/*
 * Maps the goods-media response: a message plus PicsInfoItemBean rows. Each row gives one image or
 * video URL together with its goods id, media type, display flag and key.
 */
package com.dranoza.yangji.home.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 任务商品图&视频
 */
public class HomeTaskPicsBean implements Serializable {

    public String message;
    public ArrayList<PicsInfoItemBean> info;

    public static class PicsInfoItemBean {

        public String goods_pic_url; // 商品图/视频地址
        public int goods_id; // 商品ID
        public int goods_pic_type; // 商品图/视频
        public int goods_pic_status; //  商品图是否显示入口
        public int goods_pic_id;  // 主键

    }
}
