/*
 * Password-reset screen taking a phone, an SMS code and a new password. The send-code button
 * checks the phone, requests a code through getMsgCode and locks itself for a 60-second countdown
 * held in timer, which onDestroy cancels. The commit button checks phone, code and password in
 * that order, then resetPassword posts them through the userLogin API call. A code-200 reply is
 * handled as a login: its token goes into MyApplication and, with the mobile and avatar, into
 * shared preferences, before RESULT_OK is set and the page closes.
 */
package com.dranoza.yangji.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.my.bean.LoginDatebean;
import com.dranoza.yangji.my.bean.msgCodebean;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;
import com.dranoza.yangji.utils.PhoneCheckUtils;
import com.dranoza.yangji.utils.SharedPreferenceUtil;
import com.dranoza.yangji.utils.StringUtil;
import com.dranoza.yangji.utils.ToastUitl;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordActivity extends BaseActivity {
    public TextView tvSendCode;
    public EditText etPhone;
    public EditText etPassword;
    public EditText etCode;
    /**
     * Null until the first code request; kept so onDestroy can stop a countdown still running.
     */
    private CountDownTimer timer;


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void initView() {
        tvSendCode = findViewById(R.id.tv_send_code);
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        this.etCode = findViewById(R.id.et_code);
        setIvLeftImgGone();
        tvSendCode.setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        // The protocol link opens ProtocolActivity on top of this page.
        findViewById(R.id.tv_protocol).setOnClickListener(this);


    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send_code:
                sendCode();
                break;
            case R.id.tv_commit:
                commit();
                break;
            case R.id.tv_protocol:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            default:
                break;
        }
    }

    private void sendCode() {
        if (!PhoneCheckUtils.isPhoneLegal(etPhone.getText().toString())) {
            ToastUitl.showCenterLong("请输入正确手机号");
            return;
        }
        // getMsgCode returns at once, so the button locks and the countdown starts whether or not
        // the code request later succeeds.
        getMsgCode(etPhone.getText().toString());
        // Blocks repeat requests until onFinish makes the button clickable again.
        tvSendCode.setClickable(false);
        // Runs 60000 ms in steps of 1000 ms; integer division turns, for example, 45300 ms left
        // into "45" in the label.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCode.setText("发送中" + millisUntilFinished / 1000 + "秒");
                tvSendCode.setTextColor(Color.parseColor("#999999"));
            }

            @Override
            public void onFinish() {
                // After the full minute the button is usable again with a retry label.
                tvSendCode.setClickable(true);
                tvSendCode.setText("重新获取");
                tvSendCode.setTextColor(Color.parseColor("#eebe55"));
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Stops the countdown so it does not keep updating the button of a destroyed page.
            timer.cancel();
        }
    }

    private void commit() {
        if (!PhoneCheckUtils.isPhoneLegal(etPhone.getText().toString())) {
            ToastUitl.showCenterLong("请输入正确手机号");
            return;
        }
        // The code is only tested for being non-empty.
        if (StringUtil.isEmpty(etCode.getText().toString())) {
            ToastUitl.showCenterLong("请输入验证码");
            return;
        }
        String password = etPassword.getText().toString();
        // Length 6 to 12 inclusive: "abcde" (5) is refused, a 12-character password passes, and 13
        // characters are refused.
        if ((password == null) || (password.length() < 6) || (password.length() > 12)) {
            ToastUitl.showCenterLong("请输入6~12位密码");
            return;
        }
        resetPassword(etPhone.getText().toString(), etCode.getText().toString(), password);
    }
    //重置密码
    private void resetPassword(String mobile,String code,String password) {
        try {
            // Body shape: {"data":{"mobile":..., "password":..., "code":...}}; no token is sent.
            JSONObject data = new JSONObject();
            data.put("mobile", mobile);
            data.put("password", password);
            data.put("code",code);
            JSONObject json=new JSONObject();
            json.put("data",data);
            final String jsonData = json.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonData);
            // The reply is read as LoginDatebean, carrying the token, user info and message used
            // below.
            RetrofitClient.getInstance().getApi().userLogin(requestBody)
                    .enqueue(new Callback<ApiResponse<LoginDatebean, PageBean>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<LoginDatebean, PageBean>> call, Response<ApiResponse<LoginDatebean, PageBean>> response) {
                            ApiResponse<LoginDatebean, PageBean> data = response.body();
                            // A non-2xx status or a body code other than 200 returns silently,
                            // leaving the page open.
                            if ((!response.isSuccessful())) {

                                return;

                            }

                            if (data.code != 200) {
                                return;

                            }
                            // Screens that read MyApplication.token after this point get the new
                            // token.
                            MyApplication.token=data.data.token;
                            SharedPreferenceUtil.getInstance(ForgetPasswordActivity.this).putString("token",data.data.token);
                            SharedPreferenceUtil.getInstance(ForgetPasswordActivity.this).putString("mobile",data.data.info.mobile);
                            SharedPreferenceUtil.getInstance(ForgetPasswordActivity.this).putString("avatar",data.data.info.head_portrait);
                            String message=data.data.message;
                            Toast.makeText(ForgetPasswordActivity.this,message,Toast.LENGTH_SHORT).show();
                            // Tells an activity that started this one for a result that the reset
                            // succeeded.
                            setResult(RESULT_OK);
                            finish();


                        }

                        @Override
                        public void onFailure(Call<ApiResponse<LoginDatebean, PageBean>> call, Throwable t) {
                            ToastUitl.showCenterShort("网络异常，请稍后重试");
                        }
                    });

        } catch (Exception e) {
        // A JSONException while building the body is dropped, so no request is sent and nothing is
        // shown.
        ;
        }
    }
    //获取验证码
    private void getMsgCode(String mobile) {
        try {
            JSONObject data = new JSONObject();
            data.put("mobile", mobile);
            JSONObject json=new JSONObject();
            json.put("data",data);
            final String jsonData = json.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonData);
            RetrofitClient.getInstance().getApi().getSmsCode(requestBody)
                    .enqueue(new Callback<ApiResponse<msgCodebean, PageBean>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<msgCodebean, PageBean>> call, Response<ApiResponse<msgCodebean, PageBean>> response) {
                            ApiResponse<msgCodebean, PageBean> data = response.body();
                            if ((!response.isSuccessful())) {

                                return;

                            }

                            if (data.code != 200) {
                                return;

                            }
                            // Only a code-200 reply shows the server's message; other replies show
                            // nothing.
                            String message=data.data.message;
                            Toast.makeText(ForgetPasswordActivity.this,message,Toast.LENGTH_SHORT).show();


                        }

                        @Override
                        public void onFailure(Call<ApiResponse<msgCodebean, PageBean>> call, Throwable t) {
                            // Shown when the code request could not complete; the countdown
                            // started in sendCode keeps running.
                            ToastUitl.showCenterShort("网络异常，请稍后重试");
                        }
                    });

        } catch (Exception e) {
        ;
        }
    }

}
