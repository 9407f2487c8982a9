/*
 * Collects a customer name, contact person, phone and email, and sends them as a
 * business-cooperation request. initView registers the activity as the button's click listener.
 * onClick reads the four fields, checks them and hands them to addCooperation, which builds a JSON
 * body and enqueues the call through RetrofitClient. The reply is reported only by a centered
 * toast, and the page stays open in every outcome.
 */
package com.dranoza.yangji.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.my.bean.msgCodebean;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;
import com.dranoza.yangji.utils.PhoneCheckUtils;
import com.dranoza.yangji.utils.ToastUitl;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusinessActivity extends BaseActivity {
    public TextView tv_btn;
    public EditText et1_Business;
    public EditText et2_Business;
    public EditText et3_Business;
    public EditText et4_Business;
    /**
     * Read once when the activity object is built, so a token set in MyApplication later is not
     * seen by this page.
     */
    public String tokenTem = MyApplication.token;
    public String name;
    public String person;
    public String tel;
    public String email;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_business;
    }

    @Override
    public String getPageTitle() {
        return "商务合作";
    }

    @Override
    public void initView() {
        et1_Business = findViewById(R.id.my_business_et1);
        et2_Business = findViewById(R.id.my_business_et2);
        et3_Business = findViewById(R.id.my_business_et3);
        et4_Business = findViewById(R.id.my_business_et4);
        tv_btn = findViewById(R.id.my_business_btn);
        // The activity itself is the listener, so a tap on the button reaches onClick below.
        tv_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.my_business_btn:
                name = et1_Business.getEditableText().toString();
                person = et2_Business.getEditableText().toString();
                tel = et3_Business.getEditableText().toString();
                email = et4_Business.getEditableText().toString();
                // All four fields must be non-empty before the phone is checked, so a form with a
                // blank email and a bad phone gets the empty-input message, not the phone one.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(person) && !TextUtils.isEmpty(tel) && !TextUtils.isEmpty(email)) {
                    if (!PhoneCheckUtils.isChinaPhoneLegal(tel)) {
                        ToastUitl.showCenterShort("请输入正确手机号");
                    } else {
                        // Sent only when the phone passes isChinaPhoneLegal; otherwise the page
                        // just shows the phone message.
                        addCooperation(tokenTem,name,person,tel,email);
                    }
                } else {
                    ToastUitl.showCenterShort("输入不能为空");
                }
                break;
        }
    }
    private void addCooperation(String token, String customerName, String contacts, String mobile, String email){
        try {
            //上传数据用到的部分
            JSONObject json = new JSONObject();
            // Body shape: {"data":{"costomer_name":..., "contacts":..., "mobile":...,
            // "email":...}}, posted as UTF-8 JSON.
            JSONObject param = new JSONObject();
            param.put("costomer_name", customerName);
            param.put("contacts", contacts);
            param.put("mobile", mobile);
            param.put("email", email);
            json.put("data", param);
            final String jsonData = json.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonData);

            // enqueue returns at once, and the outcome arrives later in one of the two callbacks.
            RetrofitClient.getInstance().getApi().addCooperation(requestBody)
                    .enqueue(new Callback<ApiResponse<msgCodebean, PageBean>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<msgCodebean, PageBean>> call, Response<ApiResponse<msgCodebean, PageBean>> response) {
                            ApiResponse<msgCodebean, PageBean> data = response.body();
                            // A non-2xx HTTP status, or a body code other than 200, ends here with
                            // no message to the user.
                            if ((!response.isSuccessful())) {

                                return;

                            }

                            if (data.code != 200) {
                                return;

                            }
                            ToastUitl.showCenterShort(data.data.message);

                        }

                        @Override
                        public void onFailure(Call<ApiResponse<msgCodebean, PageBean>> call, Throwable t) {
                            // Reached when the request could not be completed or its reply could
                            // not be read, not for server error codes.
                            ToastUitl.showCenterShort("网络异常，请稍后重试");
                        }
                    });

        } catch (Exception e) {
            // A JSONException while building the body is dropped here, so nothing is sent and no
            // message shows.
            ;
        }
    }


}
