/*
 * Holds an order detail reply in five parts: the order, the address, the task, the platform
 * account, and a list of order records. Unlike the other beans here, the parts are inner
 * (non-static) classes, so each part instance is tied to an enclosing OrderDetailBean. No class
 * here implements Serializable, so the reply cannot go through Java object serialization as the
 * other beans can.
 */
package com.dranoza.yangji.my.bean;

import java.util.ArrayList;

public class OrderDetailBean {

    /**
     * Task details. Prices, discount, profit and pay amount are strings, and task_number is a
     * string here, while MyTaskListbean holds it as an int.
     */
    public class TaskInfo {

        /**
         * task_status : 3
         * task_id : 167231
         * pid : 0
         * sid : 13
         * goods_id : 4
         * goods_name : 完美日记轻薄气垫BB霜不脱妆混合肌遮瑕打底修容一体持久保湿护肤品套装
         * goods_price : 129.00
         * discount_price : 118.00
         * discount : 8.6折
         * start_time : 2020-01-14
         * end_time : 2020-06-27
         * people_num : 2
         * created : 2020-03-24 06:33:55
         * profit_money : 1
         * task_category_id : 1
         * task_mode_id : 1
         * task_number : 1
         * task_num : 1
         * task_thumb_pic : string
         * content_mode_id : 3
         * pay_money : 0
         */

        public int task_status;//任务状态 0 已取消, 1 待领取,  2审核中,  3待完成, 4待审评,5已完成',
        public int task_id;
        public int pid;
        public int sid;
        public int goods_id;
        public String goods_name;
        public String goods_price;
        public String discount_price;
        public String discount;
        public String start_time;
        public String end_time;
        public int people_num;
        public String created;
        public String profit_money;   //预计收益
        public int task_category_id;
        public int task_mode_id;
        public String task_name;
        public String task_number;    //单 or 多 or 矩阵
        public String pay_money;
        public int task_num;   //单日时为任务发布总数，多日时表示每人每天可提交次数
        public int content_mode_id;
        public String task_thumb_pic;


    }

    /**
     * Has the same field set as MyTaskListbean's address part, but the two are separate types.
     */
    public class AddressInfo {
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
     * Order part. waybill_num holds the shipping number text.
     */
    public class OrderInfo {
        /**
         * id : 59
         * status : 0
         * user_task_platform_id : 9719
         * address_id : 1
         * waybill_num : string
         * task_info_id : 7
         */
        public String waybill_num;
        /**
         * A String here, while MyTaskListbean's order part holds the order id as an int.
         */
        public String id;
        public int status;//状态 0 已取消, 1 待打款(未抽样),2待发货(已抽样),3待审核(已发货),4待完成(审核通过),
        // 5待审评(提交截图),6已完成  ,7审核失败（重传）,8已拒绝(不接受),9未中标
        public int user_task_platform_id;
        public int address_id;
        public int task_info_id;
    }

    /**
     * Compared with the other platform beans, this one lacks user_bind, reject_reason and
     * likes_number but adds unique_value.
     */
    public class PlatformInfo {

        public String fans_number;
        public int uid;
        public String works_number;
        public String accounts_id;
        public String updated;
        public int pid;
        public String platform_url;
        public String accounts_name;
        public int platform_verify;
        public String created;
        public int id;
        public String unique_value;

    }

    /**
     * One record attached to the order. order_id holds the order it belongs to, and recode holds
     * the free text.
     */
    public class OrderRecodeInfo {

        /**
         * id : 71
         * order_id : 59
         * recode : 124接
         * created : 2020-04-15 11:30:02
         */

        public int id;
        public int order_id;
        public String recode;
        public String created;

    }

    public OrderInfo order_info;

    public AddressInfo address_info;

    public TaskInfo task_info;

    public PlatformInfo user_task_platform_info;

    /**
     * Declared as an ArrayList rather than the List used by the other list beans.
     */
    public ArrayList<OrderRecodeInfo> order_recode_info;
}
