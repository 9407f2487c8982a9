/*
 * Describes a three-level category tree for the home grid. A top entry with a pid and name holds
 * PidListBean children, and each of those holds TypeListBean children keyed by sid. Only the outer
 * class implements Serializable; the nested classes do not.
 */
package com.dranoza.yangji.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页九宫格图标
 */
public class HomeNavigationBean implements Serializable {


    /**
     * pid : 1
     * pid_name : 儿童
     */

    public int pid;
    public String pid_name;
    public List<PidListBean> pid_list;

    public static class PidListBean {
        /**
         * type_id : 1
         * type_name : 儿童
         */

        public int pid;
        public int type_id;
        public String type_name;
        public List<TypeListBean> type_list;

    }

    public static class TypeListBean {
        /**
         * sid : 1
         * type_name : 儿童服装
         */

        public int sid;
        public int type_id;
        public String type_name;
    }
}
