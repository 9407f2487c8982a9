/*
 * Holds a reply listing the user's platform accounts, plus a message. Each Serializable item
 * carries ids, account name and link, follower, work and like counts as strings, verification and
 * binding codes, and a rejection reason.
 */
package com.dranoza.yangji.my.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务平台获取 的数据
 */

public class TaskPlatformbean implements Serializable {
    public static class TaskPlatformItemBean implements Serializable {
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
        public int user_bind;
        public String reject_reason;
        public String likes_number;

    }

    public List<TaskPlatformItemBean> info;
    public String message;
}
