/*
 * Retrofit description of the app's server endpoints; Retrofit turns each method into a Call that
 * sends one HTTP request and parses the JSON reply into a response wrapper. The three GET methods
 * take no body, while every POST method takes a RequestBody the caller has already built and sends
 * it as given, since no converter applies to a RequestBody parameter. Most replies parse into
 * ApiResponse with a PageBean page type. Navigation and banners use ApiResponseArray, and the task
 * order list uses ApiResponseMyTaskArray. A Call does nothing until it is executed or enqueued,
 * and each Call instance runs only once; clone it to repeat a request.
 */
package com.dranoza.yangji.net;

import com.dranoza.yangji.home.bean.ConfigBean;
import com.dranoza.yangji.home.bean.GoodsBrandBean;
import com.dranoza.yangji.home.bean.HomeBannerBean;
import com.dranoza.yangji.home.bean.HomeNavigationBean;
import com.dranoza.yangji.home.bean.HomeTaskDemandBean;
import com.dranoza.yangji.home.bean.HomeTaskDetailBean;
import com.dranoza.yangji.home.bean.HomeTaskHelpBean;
import com.dranoza.yangji.home.bean.HomeTaskPicsBean;
import com.dranoza.yangji.home.bean.HomeTaskProcessBean;
import com.dranoza.yangji.home.bean.HomeTastItemBean;
import com.dranoza.yangji.home.bean.OrderCreateSuccessBean;
import com.dranoza.yangji.my.bean.AddDataBean;
import com.dranoza.yangji.my.bean.AddLinkBean;
import com.dranoza.yangji.my.bean.BloggerInfoBean;
import com.dranoza.yangji.my.bean.GetLinkBean;
import com.dranoza.yangji.my.bean.LoginDatebean;
import com.dranoza.yangji.my.bean.MyMoneyBean;
import com.dranoza.yangji.my.bean.MyTaskListbean;
import com.dranoza.yangji.my.bean.OrderDetailBean;
import com.dranoza.yangji.my.bean.RechargeMoneyBean;
import com.dranoza.yangji.my.bean.RegisterDatebean;
import com.dranoza.yangji.my.bean.ScriptBean;
import com.dranoza.yangji.my.bean.SimpleBean;
import com.dranoza.yangji.my.bean.TaskPlatformbean;
import com.dranoza.yangji.my.bean.UpdateOrderStatusBean;
import com.dranoza.yangji.my.bean.UserAddressbean;
import com.dranoza.yangji.my.bean.msgCodebean;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * getOrderDetail and getOrderList post to the same order path but parse the reply into different
 * wrappers, so the one called decides whether data is read as an ArrayList inside ApiResponse or
 * as a list with a separate page. Paths that begin with a slash resolve from the host root of the
 * base URL, while the two without one (goods pictures and getting execution links) resolve
 * relative to the base URL's own path. The two forms give the same URL only when the base URL has
 * no path after its host. Many write calls share msgCodebean as their reply type.
 */
public interface ApiService {

    /**
     * 获取应用配置
     */
    @GET("/config/appConfig/getAppConfig")
    Call<ApiResponse<ConfigBean, PageBean>> getConfig();

    /**
     * 获取首页导航列表
     */
    @GET("/homePage/navigation/getNavigationInfo")
    Call<ApiResponseArray<HomeNavigationBean>> getNavigationInfo();

    /**
     * 获取滚动图
     */
    @GET("/config/bannerInfo/getBannerInfo")
    Call<ApiResponseArray<HomeBannerBean>> getBannerInfo();

    /**
     * 获取品牌信息
     * @param body
     * @return
     */
    @POST("/brand/brandInfo/getBrandInfo")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<GoodsBrandBean, PageBean>> getBrandInfo(@Body RequestBody body);


    /**
     * 获取任务信息
     * @param body
     * @return
     */
    @POST("/task/taskInfo/getTaskInfo")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<HomeTastItemBean, PageBean>> getTaskInfo(@Body RequestBody body);

    /**
     * 获取任务详情
     * @param body
     * @return
     */
    @POST("/task/taskInfo/getTaskInfoDetails")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<HomeTaskDetailBean, PageBean>> getTaskInfoDetails(@Body RequestBody body);

    /**
     * 获取任务要求
     * @param body
     * @return
     */
    @POST("/task/taskInfo/getTaskDemand")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<HomeTaskDemandBean, PageBean>> getTaskDemand(@Body RequestBody body);

    /**
     * 获取任务流程
     * @param body
     * @return
     */
    @POST("/task/taskInfo/getTaskProcess")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<HomeTaskProcessBean, PageBean>> getTaskProcess(@Body RequestBody body);

    /**
     * 获取任务帮助
     * @param body
     * @return
     */
    @POST("/task/taskInfo/getTaskHelp")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<HomeTaskHelpBean, PageBean>> getTaskHelp(@Body RequestBody body);

    /**
     * 获取商品图片
     * @param body
     * @return
     */
    @POST("goods/goodsInfo/getGoodsPics")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<HomeTaskPicsBean, PageBean>> getTaskPics(@Body RequestBody body);

    /**
     * 用户注册
     * @param body
     * @return
     */
    @POST("/userInfo/register/userRegister")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<RegisterDatebean, PageBean>> userRegister(@Body RequestBody body);

    /**
     * 用户登录
     * @param body
     * @return
     */
    @POST("/userInfo/login/executeLogin")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<LoginDatebean, PageBean>> userLogin(@Body RequestBody body);

    /**
     * 获取验证码
     * @param body
     * @return
     */
    @POST("/userInfo/register/getSmsCode")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<msgCodebean, PageBean>> getSmsCode(@Body RequestBody body);

    /**
     * 获取订单
     * @param body
     * @return
     */
    @POST("/younggee/order/get")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<ArrayList<OrderDetailBean>, PageBean>> getOrderDetail(@Body RequestBody body);


 /**
     * 获取我的任务列表
     * @param body
     * @return
     */
    @POST("/younggee/order/get")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponseMyTaskArray<MyTaskListbean, PageBean>> getOrderList(@Body RequestBody body);

    /**
     * 修改订单状态
     * @param body
     * @return
     */
    @POST("/younggee/order/update")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<UpdateOrderStatusBean, PageBean>> updateOrderState(@Body RequestBody body);

    /**
     * 创建订单
     * @param body
     * @return
     */
    @POST("/younggee/order")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<OrderCreateSuccessBean, PageBean>> createOrder(@Body RequestBody body);


    /**
     * 获取钱包信息
     * @param body
     * @return
     */
    @POST("/userInfo/wallet/getWalletInfo")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<MyMoneyBean, PageBean>> getWalletInfo(@Body RequestBody body);

    /**
     * 用户充值
     * @param body
     * @return
     */
    @POST("/userInfo/wallet/userRecharge")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<RechargeMoneyBean, PageBean>> userRecharge(@Body RequestBody body);

    /**
     * 用户提现
     * @param body
     * @return
     */
    @POST("/userInfo/wallet/userCashWithdrawal")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<msgCodebean, PageBean>> userCashWithdrawal(@Body RequestBody body);

    /**
     * 校验支付
     * @param body
     * @return
     */
    @POST("/userInfo/wallet/checkFinalPay")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<msgCodebean, PageBean>> checkFinalPay(@Body RequestBody body);

    /**
     * 用户反馈
     * @param body
     * @return
     */
    @POST("/userInfo/feedback/addUserFeedback")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<msgCodebean, PageBean>> addUserFeedback(@Body RequestBody body);

    /**
     * 添加/更新博主信息
     * @param body
     * @return
     */
    @POST("/userInfo/blogger/addUpdateBloggerInfo")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<msgCodebean, PageBean>> addUpdateBloggerInfo(@Body RequestBody body);

    /**
     * 获取博主信息
     * @param body
     * @return
     */
    @POST("/userInfo/blogger/selectBloggerInfo")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<BloggerInfoBean, PageBean>> selectBloggerInfo(@Body RequestBody body);


    /**
     * 添加博主初始数据
     * @param body
     * @return
     */
    @POST("/userInfo/blogger/addBloggerInitNum")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<msgCodebean, PageBean>> addBloggerInitNum(@Body RequestBody body);



    /**
     * 提交合作信息
     * @param body
     * @return
     */
    @POST("/userInfo/cooperation/addCooperation")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<msgCodebean, PageBean>> addCooperation(@Body RequestBody body);


    /**
     * 添加收货地址
     * @param body
     * @return
     */
    @POST("/userInfo/userAddress/addUserAddress")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<msgCodebean, PageBean>> addUserAddress(@Body RequestBody body);

    /**
     * 查询收货地址
     * @param body
     * @return
     */
    @POST("/userInfo/userAddress/FindUserAddress")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<UserAddressbean, PageBean>> FindUserAddress(@Body RequestBody body);


    /**
     * 修改收货地址
     * @param body
     * @return
     */
    @POST("/userInfo/userAddress/UpdateUserAddress")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<msgCodebean, PageBean>> UpdateUserAddress(@Body RequestBody body);



    /**
     * 删除收货地址
     * @param body
     * @return
     */
    @POST("/userInfo/userAddress/DeleteUserAddress")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<msgCodebean, PageBean>> DeleteUserAddress(@Body RequestBody body);


    /**
     * 获取脚本
     * @param body
     * @return
     */
    @POST("/younggee/order/script/get")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<ScriptBean, PageBean>> getScript(@Body RequestBody body);


    /**
     * 获取表格/照片
     * @param body
     * @return
     */
    @POST("/younggee/order/excel/get")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<ArrayList<AddDataBean>, PageBean>> getDataPic(@Body RequestBody body);




    /**
     * 支付订单
     * @param body
     * @return
     */
    @POST("/younggee/order/executeWalletPay")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<SimpleBean, PageBean>> payOrder(@Body RequestBody body);

    /**
     * 查询任务平台
     * @param body
     * @return
     */
    @POST("/userInfo/userTaskPlatform/findTaskPlatform")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<TaskPlatformbean, PageBean>> findTaskPlatform(@Body RequestBody body);

    /**
     * 添加/更新任务平台
     * @param body
     * @return
     */
    @POST("/userInfo/userTaskPlatform/addUpdateTaskPlatform")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<msgCodebean, PageBean>> addTaskPlatform(@Body RequestBody body);



    /**
     * 添加脚本
     * @param body
     * @return
     */
    @POST("/younggee/order/script/add")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<AddLinkBean, PageBean>> addScript(@Body RequestBody body);

    /**
     * 添加表格/照片
     * @param body
     * @return
     */
    @POST("/younggee/order/excel/add")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<AddLinkBean, PageBean>> addDataPic(@Body RequestBody body);

    /**
     * 添加执行链接
     * @param body
     * @return
     */
    @POST("/younggee/order/executeurl/add")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<AddLinkBean, PageBean>> addCommandLink(@Body RequestBody body);


    /**
     * 获取执行链接
     * @param body
     * @return
     */
    @POST("younggee/order/executeurl/get")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<ArrayList<GetLinkBean>, PageBean>> getCommandLink(@Body RequestBody body);



    /**
     * 修改执行链接
     * @param body
     * @return
     */
    @POST("/younggee/order/executeurl/modify")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<AddLinkBean, PageBean>> changeCommandLink(@Body RequestBody body);


    /**
     * 修改表格/照片
     * @param body
     * @return
     */
    @POST("/younggee/order/excel/modify")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<AddLinkBean, PageBean>> changeDataPic(@Body RequestBody body);

    /**
     * 修改脚本
     * @param body
     * @return
     */
    @POST("/younggee/order/script/modify")
    @Headers("Content-type:application/json;charset=UTF-8")
    Call<ApiResponse<AddLinkBean, PageBean>> changeScript(@Body RequestBody body);


}
