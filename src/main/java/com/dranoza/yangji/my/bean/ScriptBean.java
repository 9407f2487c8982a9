package com.dranoza.yangji.my.bean;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

/**
 * Script upload: title, body and idea text, with media in files and links in urls.
 */
public class ScriptBean {
    /**
     * order_id : 1
     * id : 1
     * type : 1
     * title : string
     * body : string
     * idea : string
     * files : [null]
     * urls : ["string"]
     */

    public int order_id;
    public int id;
    public int type;
    public String title;
    public String body;
    public String idea;
    public ArrayList<LocalMedia> files;
    public ArrayList<String> urls;
}
