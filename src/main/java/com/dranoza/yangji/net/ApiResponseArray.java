/*
 * Gson-mapped server reply whose data field is a list of T, next to time, code and message;
 * toString prints only the data list.
 */
package com.dranoza.yangji.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ApiResponseArray<T> implements Serializable {

    @SerializedName("time")
    public String time;
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<T> data;

    @Override
    public String toString() {
        return "BaseRespose{" +
                "results='" + data + '\'' +
                '}';
    }
}
