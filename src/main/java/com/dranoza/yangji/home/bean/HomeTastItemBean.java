package com.dranoza.yangji.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 单一子分类下的任务Item列表
 */
public class HomeTastItemBean implements Serializable {

    public List<TastInfoItemBean> info;
    public int total; // item条数
    public String message;

    public static class TastInfoItemBean {

        public int pid; // 父分类ID
        public int sid; // 子分类ID;
        public int type_id;
        public int task_id; // 任务ID
        public String task_name; //  任务名称
        public String task_thumb_pic; // 缩略图
        /**
         * Money fields are strings here, unlike the ints in HomeTaskDemandBean.
         */
        public String pay_money; // 发任务缴纳的钱
        public String profit_money; // 任务报酬,佣金
        public int task_status;// 任务状态
        /**
         * Mode codes run from 1 to 4, as listed beside the field.
         */
        public int task_mode_id;//任务模式:'1定投 2悬赏 3精选 4试用',
        public int task_number; // 任务总数量
        /**
         * task_number is the overall total and task_num only the published share.
         */
        public int task_num; // 已发布任务数量

        public int people_num; // 招募人数(输入)
        public int goods_id;// 商品ID
        public int content_mode_id; // 内容形式ID
        public String start_time; // 开始时间
        public String end_time; // 结束时间
        public String goods_name; // 商品名
        public String goods_price; // 原价
        public String discount_price; // 折扣价
        public String created; // 创建时间
    }
}
