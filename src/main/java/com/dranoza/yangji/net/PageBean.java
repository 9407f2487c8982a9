package com.dranoza.yangji.net;

import java.io.Serializable;

//Page 的实体类
public class PageBean implements Serializable {
    /**
     * Same fields as the page object sent in getTaskList.
     */
    public int index;//页码
    public int size;//每页大小
}
