/*
 * Holds one task-list reply grouped into five Serializable parts: the order, the delivery address,
 * a list of order records, the task details, and the user's platform account. The owner reads each
 * part field by field.
 */
package com.dranoza.yangji.my.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的任务列表
 */
public class MyTaskListbean implements Serializable {
    /**
     * Order part. Its address_id, task_info_id and user_task_platform_id have the same names as id
     * fields in the address, task and platform parts.
     */
    public static class MyTaskListOrderBean implements Serializable {
        public int address_id;
        public int id;
        public int status;
        public int task_info_id;
        public int user_task_platform_id;
    }

    public static class MyTaskListAddressBean implements Serializable {
        public int address_id;
        public String created;
        public String detailed_address;
        public int is_default;
        public String mobile;
        public String receive;
        public String receive_address;
        public int uid;
        public String updated;
        public String wx_number;
    }

    /**
     * One entry of order_recode_info, with an order id, free text in recode and a creation time.
     */
    public static class MyTaskListOrderRecodeBean implements  Serializable {
        public String created;
        public int id;
        public int order_id;
        public String recode;
    }

    public static class MyTaskListTaskBean implements Serializable {
        public int brand_id;
        public int content_mode_id;   // 1 单图，2 多图，3 短视频，4 直播录屏，5直播工单
        public String created;
        public String end_time;
        public String goods_name;
        /**
         * The prices, the discount and the expected profit are all strings, so any arithmetic on
         * them must parse them first.
         */
        public String goods_price;
        public int people_num;
        public int pid;
        public int sid;
        public String start_time;
        public int task_category_id;
        public int task_id;
        public int task_mode_id;      // 视频桥接 1 普通，2 视频桥接 （直播录屏，直播工单）
        public String discount;       //活动折扣
        public int goods_id;
        public String discount_price;  // 折扣价
        public String profit_money;  // 预计收益
        public String task_thumb_pic;
        public int task_status;
        public String task_name;
        public String brand_country;
        public int task_num;       //单日时为任务发布总数，多日时表示每人每天可提交次数
        /**
         * An int here, while OrderDetailBean holds task_number as a String, so the two task parts
         * cannot be copied field for field.
         */
        public int task_number;      //单 or 多
    }

    public static class MyTaskListUserTaskPlatformBean implements Serializable {
        public String accounts_id;
        public String accounts_name;
        public String created;
        /**
         * The follower, like and work counts are strings, not numbers.
         */
        public String fans_number;
        public int id;
        public int pid;
        public String platform_url;
        public String likes_number;
        public int platform_verify;
        public String reject_reason;   //审核失败原因
        public int uid;
        public String updated;
        public int user_bind;     //平台绑定 1 未绑定 2 绑定
        public String works_number;
    }

    public MyTaskListAddressBean address_info;
    public String message;
    public MyTaskListOrderBean order_info;
    /**
     * Several records can belong to one order, so this is a list while the other four parts are
     * single objects.
     */
    public List<MyTaskListOrderRecodeBean> order_recode_info;
    public MyTaskListTaskBean task_info;
    public MyTaskListUserTaskPlatformBean user_task_platform_info;
}
