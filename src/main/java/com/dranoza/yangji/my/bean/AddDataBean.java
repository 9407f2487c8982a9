package com.dranoza.yangji.my.bean;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

/**
 * Upload data for an order. The counts are ints, files holds picked local media, and urls holds
 * string links.
 */
public class AddDataBean {
    /**
     * order_id : 0
     * comment : 0
     * collect : 0
     * like : 0
     * forward : 0
     * read : 0
     * play : 0
     * type : 0
     * files : [null]
     * urls : ["string"]
     */

    public int order_id;
    public int comment;
    public int collect;
    public int like;
    public int forward;
    public int read;
    public int play;
    public int type;
    public ArrayList<LocalMedia> files;
    public ArrayList<String> urls;
}
