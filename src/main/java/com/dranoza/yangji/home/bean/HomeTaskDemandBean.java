/*
 * Maps the task-demand response: a message plus a list of DemandInfoItemBean rows, one per demand.
 * Each row holds integer flags and amounts for screenshots, feedback and retention days, the sex
 * requirement, receipt confirmation, payment and commission.
 */
package com.dranoza.yangji.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务需求&状态
 */
public class HomeTaskDemandBean implements Serializable {

    public String message;
    public List<DemandInfoItemBean> info;

    public static class DemandInfoItemBean {

        public int add_scrapt; // 是否截图
        public int feedback_day; // 反馈时间
        public int retain_day; // 留存天数
        public int sex_demand; // 性别要求
        public int is_receive; // 确认收货
        public int demand_id; //  主键
        public int task_id; // 任务ID
        public int is_pay; // 0表示需公司支付，1表示提交订单后支付
        public int pay_money;
        public int profit_money; // 佣金
        public int play_role;
        public String updated; // 更新时间
        public String created; // 创建时间
    }

}
