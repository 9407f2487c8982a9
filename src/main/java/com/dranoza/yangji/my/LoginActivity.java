/*
 * Collects a phone number and password, checks them locally, posts them as JSON to the login
 * endpoint and, on success, saves the returned token and profile fields before closing with
 * RESULT_OK. Clicks go through onClick: register and password recovery are started for a result,
 * and if either returns RESULT_OK this screen closes too. A login runs through login, then
 * loginRequest, then the asynchronous Retrofit callback, which writes the stored session and the
 * static MyApplication.token.
 */
package com.dranoza.yangji.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.my.bean.LoginDatebean;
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

public class LoginActivity extends BaseActivity {

    public EditText etPhone;
    public EditText etPassword;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void initView() {
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);

        setIvLeftImgGone();

        // Each listener is this activity, so all five clicks land in onClick and are told apart by
        // view id.
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_find_password).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        findViewById(R.id.tv_protocol).setOnClickListener(this);
        findViewById(R.id.tv_private).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_register:
                startActivityForResult(new Intent(this, RegisterActivity.class), 1);
                break;
            case R.id.tv_find_password:
                startActivityForResult(new Intent(this, ForgetPasswordActivity.class), 2);
                break;
            case R.id.tv_commit:
                login();
                break;
            case R.id.tv_protocol:
            ProtocolActivity.startAction(this, 1);
                break;
            case R.id.tv_private:
                ProtocolActivity.startAction(this, 2);
                break;
            default:
                break;
        }
    }

    private void login() {
        // The phone number is checked first, and only a legal number reaches the password length
        // check, so a user who got both wrong sees only the phone message.
        if (!PhoneCheckUtils.isPhoneLegal(etPhone.getText().toString())) {
            ToastUitl.showCenterLong("请输入正确手机号");
        } else {
            String password = etPassword.getText().toString();
            // The length bounds are inclusive: 6 and 12 characters pass, while 5 or 13 show the
            // 6~12 hint and send nothing.
            if (password != null && password.length() >= 6 && password.length() <= 12) {
                loginRequest(etPhone.getText().toString(), password);
            } else {
                ToastUitl.showCenterLong("请输入6~12位密码");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the register or find-password screen closes this screen. No result
        // is set on that path, so only the request callback reports RESULT_OK to whoever opened
        // this screen.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void loginRequest(String mobile,String password) {
        try {

            // The body has the shape {"data": {"mobile": ..., "password": ...}} and is sent as
            // UTF-8 JSON.
            JSONObject object = new JSONObject();

            object.put("mobile", mobile);
            object.put("password", password);

            JSONObject login = new JSONObject();
            login.put("data", object);
            String jsonString = login.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);

            // enqueue returns at once, and every outcome is handled in the callback below.
            RetrofitClient.getInstance().getApi()
                    .userLogin(body)
                    .enqueue(new Callback<ApiResponse<LoginDatebean, PageBean>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<LoginDatebean, PageBean>> call, Response<ApiResponse<LoginDatebean, PageBean>> response) {
                            ApiResponse apiResponse = response.body();
                            // An HTTP error status ends here silently, so only a successful
                            // transport reaches the server's own code check.
                            if (!response.isSuccessful()){
                                return;
                            }
                            // A server code other than 200 means the login was rejected, and its
                            // message is shown only when the payload carries non-empty text.
                            if (apiResponse.code != 200){
                                if (apiResponse.data != null && !StringUtil.isEmpty(((LoginDatebean)apiResponse.data).message)){
                                    ToastUitl.showCenterShort(((LoginDatebean)apiResponse.data).message);
                                }
                                return;
                            }
                            // Token, mobile and avatar are stored in preferences, and the token is
                            // also kept in MyApplication.token, which the address list reads.
                            SharedPreferenceUtil.getInstance(LoginActivity.this).putString("token", ((LoginDatebean) apiResponse.data).token);
                            SharedPreferenceUtil.getInstance(LoginActivity.this).putString("mobile", ((LoginDatebean) apiResponse.data).info.mobile);
                            SharedPreferenceUtil.getInstance(LoginActivity.this).putString("avatar", ((LoginDatebean) apiResponse.data).info.head_portrait);
                            MyApplication.token = ((LoginDatebean) apiResponse.data).token;
                            String message = ((LoginDatebean)apiResponse.data).message;
                            // setResult must come before finish so that a caller using
                            // LoginMethod's Activity overload receives RESULT_OK.
                            setResult(Activity.RESULT_OK);
                            ToastUitl.showCenterShort(message);
                            finish();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<LoginDatebean, PageBean>> call, Throwable t) {
                            // Transport failures show a generic network toast, and the form stays
                            // filled for a retry.
                            ToastUitl.showCenterShort("网络异常，请稍后重试");
                        }
                    });
        } catch (Exception e) {

        }
    }
}
