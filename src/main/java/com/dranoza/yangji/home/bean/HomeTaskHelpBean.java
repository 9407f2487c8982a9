/*
 * Maps the task-help response: a message plus HelpInfoItemBean rows. Each row holds demand text,
 * topic settings, a brand keyword and three lists of nested items.
 */
package com.dranoza.yangji.home.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务必备&帮助
 */
public class HomeTaskHelpBean implements Serializable {

    public String message;
    public List<HelpInfoItemBean> info;


    /**
     * ReferencePic, OtherDemand and GoodsProminen are inner (non-static) classes, so each instance
     * belongs to an enclosing HomeTaskHelpBean instance. HelpInfoItemBean is static, yet it holds
     * lists of them.
     */
    public class ReferencePic {

        public String pic_url;
        public int type;
    }

    public class OtherDemand {

        public String demand_content;
    }

    public class GoodsProminen {

        public String goods_prominent;
    }


    public static class HelpInfoItemBean {

        public String demand_content; //需求内容
        public List<OtherDemand> other_demand; // 其他需求
        public ArrayList<ReferencePic> reference_pics; // 参考图
        public List<GoodsProminen> goods_prominen; // 商品重点
        public int help_id; //主键
        public int task_id; //任务ID
        public String talk_content; // 话题口令
        public int talk_about; // 是否需要话题
        public String brand_keyword; // 品牌关键字
        public String updated;
        public String created;

    }
}
