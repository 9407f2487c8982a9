/*
 * Maps the task-progress response: a message plus ProcessInfoItemBean steps, each with an id, a
 * name, a URL and a weight.
 */
package com.dranoza.yangji.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务进度
 */
public class HomeTaskProcessBean implements Serializable {

    public String message;
    public List<ProcessInfoItemBean> info;

    public static class ProcessInfoItemBean {

        public int process_id;
        public String process_name;
        public String process_url;
        public int weight; //用于里程碑的序号

    }
}
