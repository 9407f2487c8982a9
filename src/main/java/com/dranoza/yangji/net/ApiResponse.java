package com.dranoza.yangji.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Envelope of every reply: data of type T and a page object of type V.
 */
public class ApiResponse<T, V> implements Serializable {

    @SerializedName("time")
    public String time;
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public T data;
    @SerializedName("page")
    public V page;
}
