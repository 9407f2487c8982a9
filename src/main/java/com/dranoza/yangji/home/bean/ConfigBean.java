/*
 * Holds update configuration: a force-update flag, a description and a download URL.
 */
package com.dranoza.yangji.home.bean;

public class ConfigBean {

    public int is_force_update;
    public String describe;
    public String download_url;

}
