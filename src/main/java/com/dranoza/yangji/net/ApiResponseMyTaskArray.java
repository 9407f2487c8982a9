/*
 * Gson-mapped reply shaped like ApiResponseArray plus a page field of type V filled from the JSON
 * page key; toString still prints only the data list.
 */
package com.dranoza.yangji.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ApiResponseMyTaskArray<T, V> implements Serializable {

    @SerializedName("time")
    public String time;
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<T> data;
    @SerializedName("page")
    public V page;

    @Override
    public String toString() {
        return "BaseRespose{" +
                "results='" + data + '\'' +
                '}';
    }
}
