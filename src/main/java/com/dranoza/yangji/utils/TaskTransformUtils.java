package com.dranoza.yangji.utils;

import com.dranoza.yangji.R;

/**
 * Maps the ids the server sends to the badges and labels the task screens show. The labels are
 * the names of the home navigation's content tab.
 */
public class TaskTransformUtils {

    /**
     * Platform badge for pid 1 小红书, 2 微博, 3 抖音; -1 for any other.
     */
    public static int getPlatformTag(int pid) {
        switch (pid) {
            case 1:
                return R.drawable.tag_platform_xhs;
            case 2:
                return R.drawable.tag_platform_weibo;
            case 3:
                return R.drawable.tag_platform_douyin;
            default:
                return -1;
        }
    }

    /**
     * Label of a content form, "" for an unknown one.
     */
    public static String getContent(int contentModeId) {
        switch (contentModeId) {
            case 7:
                return "图文";
            case 8:
                return "长文";
            case 9:
                return "转发";
            case 10:
                return "短视频";
            case 11:
                return "直播";
            default:
                return "";
        }
    }

    /**
     * Badge of a task mode: 4 goods value, 5 discounted purchase, 6 goods plus commission; -1 for
     * any other.
     */
    public static int getTaskModeTag(int taskModeId) {
        switch (taskModeId) {
            case 4:
                return R.drawable.tag_mode_value;
            case 5:
                return R.drawable.tag_mode_discount;
            case 6:
                return R.drawable.tag_mode_commission;
            default:
                return -1;
        }
    }
}
