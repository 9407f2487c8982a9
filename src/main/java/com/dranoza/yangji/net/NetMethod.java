/*
 * Builds JSON request bodies for task queries and sends them asynchronously through the API object
 * returned by RetrofitClient.getInstance().getApi(). Each task method puts its arguments in a
 * "filter" object; the list call also adds a "page" object and an empty "order" object. The JSON
 * is serialized into a UTF-8 RequestBody and the call is enqueued, so every method returns before
 * any response arrives. In onResponse, a result is read only when the HTTP status is successful
 * and the envelope's own code is 200. Anything thrown while building or enqueueing is caught
 * inside the method, so callers never see an exception.
 */
package com.dranoza.yangji.net;

import android.content.Context;
import android.util.Log;

import com.dranoza.yangji.home.bean.HomeTaskDemandBean;
import com.dranoza.yangji.home.bean.HomeTaskDetailBean;
import com.dranoza.yangji.home.bean.HomeTaskHelpBean;
import com.dranoza.yangji.home.bean.HomeTaskPicsBean;
import com.dranoza.yangji.home.bean.HomeTaskProcessBean;
import com.dranoza.yangji.home.bean.HomeTastItemBean;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetMethod {

    /**
     * Only writes a log line; the context argument is not read.
     */
    public static void getDate(Context context){
        Log.i("liuyou","NetMethod");
    }

    /**
     * For example, getTaskList(1, 10) sends a body equivalent to
     * {"page":{"index":1,"size":10},"filter":{...the fixed values below...},"order":{}}.
     */
    public static void getTaskList(int index, int size){

        JSONObject rootJson = new JSONObject();//root的object
        JSONObject indexAndSizeJson = new JSONObject();//root的page的object
        JSONObject filterObj = new JSONObject();//root的filter的object
        JSONObject sortObj = new JSONObject();//root的order的object
        try {
            indexAndSizeJson.put("index",index);
            indexAndSizeJson.put("size",size);
            rootJson.put("page",indexAndSizeJson);//塞进root

            // The filter values are constants rather than parameters, so every page request
            // carries the same filter and only index and size vary between calls.
            filterObj.put("pid",1);//塞进filter
            filterObj.put("task_mode_id",5);
            filterObj.put("content_mode_id",9);
            filterObj.put("task_category_id",12);
            filterObj.put("sid",0);
            filterObj.put("task_name","示例品牌");
            rootJson.put("filter",filterObj);

            // The sort object stays empty, so "order" is always sent as {}.
            rootJson.put("order",sortObj);
            String strEntity = rootJson.toString();
            // The charset is declared in the media type, so the server decodes the JSON text,
            // including the non-ASCII task_name, as UTF-8.
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strEntity);
            // The response type pairs the task-item data with a PageBean, which is the only
            // response here whose page part is read.
            retrofit2.Call<ApiResponse<HomeTastItemBean,PageBean>> call = RetrofitClient.getInstance().getApi().getTaskInfo(body);
            call.enqueue(new Callback<ApiResponse<HomeTastItemBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<HomeTastItemBean, PageBean>> call, Response<ApiResponse<HomeTastItemBean, PageBean>> response) {
                    // Retrofit gives a null body for non-2xx responses, so the isSuccessful check
                    // must run before baseResponse is dereferenced on the next test.
                    ApiResponse<HomeTastItemBean, PageBean> baseResponse = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    // This is a second, application-level check: an HTTP success whose JSON
                    // envelope reports any code other than 200 is also ignored.
                    if (baseResponse.code != 200) {
                        return;
                    }
                    // The page echoes index and size as a PageBean, with the same meaning as the
                    // request's "page" object.
                    PageBean page = baseResponse.page;
                    HomeTastItemBean data = baseResponse.data;
                }

                // Transport errors and response-conversion errors arrive here instead of
                // onResponse, and the empty body ends the request without any further action.
                @Override
                public void onFailure(Call<ApiResponse<HomeTastItemBean, PageBean>> call, Throwable t) {

                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Sends only a filter, with no page or order; for example, taskId 42 gives
     * {"filter":{"task_id":42}}.
     */
    public static void getTaskDemand(int taskId){

        JSONObject rootJson = new JSONObject();//root的object
        JSONObject filterObj = new JSONObject();//root的filter的object
        try {
            //塞进filter
            filterObj.put("task_id",taskId);
            //塞进root
            rootJson.put("filter",filterObj);

            String strEntity = rootJson.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strEntity);
            // Uses the getTaskDemand endpoint, and its response carries HomeTaskDemandBean data.
            retrofit2.Call<ApiResponse<HomeTaskDemandBean,PageBean>> call = RetrofitClient.getInstance().getApi().getTaskDemand(body);
            call.enqueue(new Callback<ApiResponse<HomeTaskDemandBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<HomeTaskDemandBean, PageBean>> call, Response<ApiResponse<HomeTaskDemandBean, PageBean>> response) {

                    ApiResponse<HomeTaskDemandBean, PageBean> baseResponse = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    // The same two-level check applies: the HTTP status first, then the envelope
                    // code.
                    if (baseResponse.code != 200) {
                        return;
                    }
                    HomeTaskDemandBean data = baseResponse.data;
                }

                @Override
                public void onFailure(Call<ApiResponse<HomeTaskDemandBean, PageBean>> call, Throwable t) {

                }
            });


        } catch (Exception e) {
        }
    }

    /**
     * Same body shape as getTaskDemand, {"filter":{"task_id":taskId}}, sent to the getTaskHelp
     * endpoint.
     */
    public static void getTaskHelp(int taskId){

        JSONObject rootJson = new JSONObject();//root的object
        JSONObject filterObj = new JSONObject();//root的filter的object
        try {
            //塞进filter
            filterObj.put("task_id",taskId);
            //塞进root
            rootJson.put("filter",filterObj);

            String strEntity = rootJson.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strEntity);
            retrofit2.Call<ApiResponse<HomeTaskHelpBean,PageBean>> call = RetrofitClient.getInstance().getApi().getTaskHelp(body);
            call.enqueue(new Callback<ApiResponse<HomeTaskHelpBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<HomeTaskHelpBean, PageBean>> call, Response<ApiResponse<HomeTaskHelpBean, PageBean>> response) {

                    ApiResponse<HomeTaskHelpBean, PageBean> baseResponse = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (baseResponse.code != 200) {
                        return;
                    }
                    HomeTaskHelpBean data = baseResponse.data;
                }

                @Override
                public void onFailure(Call<ApiResponse<HomeTaskHelpBean, PageBean>> call, Throwable t) {

                }
            });


        } catch (Exception e) {
        }
    }

    /**
     * Unlike the other single-id calls, this method sends its argument under the key
     * "task_mode_id", so 5 gives {"filter":{"task_mode_id":5}}.
     */
    public static void getTaskProcess(int taskId){

        JSONObject rootJson = new JSONObject();//root的object
        JSONObject filterObj = new JSONObject();//root的filter的object
        try {
            //塞进filter
            filterObj.put("task_mode_id",taskId);
            //塞进root
            rootJson.put("filter",filterObj);

            String strEntity = rootJson.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strEntity);
            // The getTaskProcess endpoint replies with HomeTaskProcessBean data.
            retrofit2.Call<ApiResponse<HomeTaskProcessBean,PageBean>> call = RetrofitClient.getInstance().getApi().getTaskProcess(body);
            call.enqueue(new Callback<ApiResponse<HomeTaskProcessBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<HomeTaskProcessBean, PageBean>> call, Response<ApiResponse<HomeTaskProcessBean, PageBean>> response) {

                    ApiResponse<HomeTaskProcessBean, PageBean> baseResponse = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (baseResponse.code != 200) {
                        return;
                    }
                    HomeTaskProcessBean data = baseResponse.data;
                }

                @Override
                public void onFailure(Call<ApiResponse<HomeTaskProcessBean, PageBean>> call, Throwable t) {

                }
            });


        } catch (Exception e) {
        }
    }

    /**
     * Sends {"filter":{"task_id":taskId}} to the getTaskPics endpoint.
     */
    public static void getTaskPics(int taskId){

        JSONObject rootJson = new JSONObject();//root的object
        JSONObject filterObj = new JSONObject();//root的filter的object
        try {
            //塞进filter
            filterObj.put("task_id",taskId);
            //塞进root
            rootJson.put("filter",filterObj);

            String strEntity = rootJson.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strEntity);
            retrofit2.Call<ApiResponse<HomeTaskPicsBean,PageBean>> call = RetrofitClient.getInstance().getApi().getTaskPics(body);
            call.enqueue(new Callback<ApiResponse<HomeTaskPicsBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<HomeTaskPicsBean, PageBean>> call, Response<ApiResponse<HomeTaskPicsBean, PageBean>> response) {

                    ApiResponse<HomeTaskPicsBean, PageBean> baseResponse = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (baseResponse.code != 200) {
                        return;
                    }
                    HomeTaskPicsBean data = baseResponse.data;
                }

                @Override
                public void onFailure(Call<ApiResponse<HomeTaskPicsBean, PageBean>> call, Throwable t) {

                }
            });


        } catch (Exception e) {
        }
    }

    /**
     * Sends {"filter":{"task_id":taskId}} to the getTaskInfoDetails endpoint and reads
     * HomeTaskDetailBean data from the reply.
     */
    public static void getTaskInfoDetails(int taskId){

        JSONObject rootJson = new JSONObject();//root的object
        JSONObject filterObj = new JSONObject();//root的filter的object
        try {
            //塞进filter
            filterObj.put("task_id",taskId);
            //塞进root
            rootJson.put("filter",filterObj);

            String strEntity = rootJson.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strEntity);
            retrofit2.Call<ApiResponse<HomeTaskDetailBean,PageBean>> call = RetrofitClient.getInstance().getApi().getTaskInfoDetails(body);
            call.enqueue(new Callback<ApiResponse<HomeTaskDetailBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<HomeTaskDetailBean, PageBean>> call, Response<ApiResponse<HomeTaskDetailBean, PageBean>> response) {

                    ApiResponse<HomeTaskDetailBean, PageBean> baseResponse = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (baseResponse.code != 200) {
                        return;
                    }
                    HomeTaskDetailBean data = baseResponse.data;
                }

                @Override
                public void onFailure(Call<ApiResponse<HomeTaskDetailBean, PageBean>> call, Throwable t) {

                }
            });


        } catch (Exception e) {
        }
    }

}
