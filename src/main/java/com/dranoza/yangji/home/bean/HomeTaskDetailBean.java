package com.dranoza.yangji.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务详情
 */
public class HomeTaskDetailBean {

    public String message;
    /**
     * Only PicsInfoItemBean is Serializable; the outer bean cannot go into an Intent extra.
     */
    public List<PicsInfoItemBean> info;

    public static class PicsInfoItemBean implements Serializable {

        public int task_id; //主键
        public String task_name;//任务名称
        public String task_thumb_pic; // 任务缩略图
        public int pid; // 父分类Id
        public int sid; // 子分类Id
        public int brand_id;// 品牌ID
        public int task_mode_id; // 任务方式ID
        public int task_category_id; // 任务分类ID
        public String goods_name; //任务商品名称
        /**
         * Prices are strings, so parse them before any arithmetic.
         */
        public String goods_price; //原价
        public String discount_price; //折扣价
        public int people_num; //招募人数
        public String start_time; // 开始时间
        public String end_time;//结束时间
        /**
         * Commented as a task number here, while HomeTastItemBean documents the same field as a
         * total count.
         */
        public int task_number;//任务编号
        public int goods_id;// 商品ID
        public int content_mode_id; //内容形式ID
        public int task_num; // 任务数量
        public int task_status; // 任务状态
        public String created;
    }
}
