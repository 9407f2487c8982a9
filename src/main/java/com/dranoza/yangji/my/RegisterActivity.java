/*
 * Handles sign-up with a phone number, an SMS code and a password. The send-code button validates
 * the number, asks the server to send a code, and then locks itself for 60 s behind a countdown
 * held in timer, which onDestroy cancels. Submitting checks the number, a non-empty code and a
 * password of 6 to 12 characters, then posts all three. A reply with a token and user info stores
 * token, mobile and avatar in shared preferences, sets MyApplication.token and closes the screen
 * with RESULT_OK. Server messages and network failures are shown as toasts.
 */
package com.dranoza.yangji.my;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.my.bean.RegisterDatebean;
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

public class RegisterActivity extends BaseActivity {
    public TextView tvSendCode;
    public EditText etPhone;
    public EditText etPassword;
    public EditText etCode;
    /**
     * Countdown for the resend lock, kept in a field so onDestroy can stop it.
     */
    private CountDownTimer timer;
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void initView() {
        tvSendCode=findViewById(R.id.tv_send_code);
        etPhone=findViewById(R.id.et_phone);
        etPassword=findViewById(R.id.et_password);
        etCode=findViewById(R.id.et_code);
        setIvLeftImgGone();
        tvSendCode.setOnClickListener(this);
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
        switch (view.getId()){
            case R.id.tv_send_code:
                sendCode();
                break;
            case R.id.tv_protocol:
                // Opens ProtocolActivity with type 1 for tv_protocol and type 2 for tv_private.
                ProtocolActivity.startAction(this,1);
                break;
            case R.id.tv_private:
                ProtocolActivity.startAction(this,2);
                break;
            case R.id.tv_commit:
                commit();
                break;
        }
    }
    private void sendCode(){
        // An invalid number stops here, before any request is sent or countdown started.
        if (!PhoneCheckUtils.isPhoneLegal(etPhone.getText().toString())){
            ToastUitl.showCenterLong("请输入正确手机号");
            return;
        }
        getMsgCode(etPhone.getText().toString());
        // The lock starts as soon as the request is queued rather than when it succeeds, so a
        // failed send still disables the button for 60 s.
        tvSendCode.setClickable(false);
        timer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long l) {
                // l/1000 truncates, so 42700 ms left shows 42 seconds; the text turns grey while
                // counting.
                tvSendCode.setText("发送中"+l/1000+"秒");
                tvSendCode.setTextColor(Color.parseColor("#999999"));
            }

            @Override
            public void onFinish() {
                // Re-enables the button and restores its accent color so a new code can be
                // requested.
                tvSendCode.setClickable(true);
                tvSendCode.setText("重新获取");
                tvSendCode.setTextColor(Color.parseColor("#eebe55"));
            }
        }.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer is null if no code was ever requested; cancelling stops the ticks from touching
        // views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
    }
    private void commit(){
        if (!PhoneCheckUtils.isPhoneLegal(etPhone.getText().toString())){
            ToastUitl.showCenterLong("请输入正确手机号");
            return;
        }
        if (StringUtil.isEmpty(etCode.getText().toString())){
            ToastUitl.showCenterLong("请输入验证码");
            return;
        }
        String  password=etPassword.getText().toString();
        // Length limits are inclusive: a 5-character or a 13-character password is rejected, while
        // any length from 6 to 12 passes.
        if (password==null||password.length()<6||password.length()>12){
            ToastUitl.showCenterLong("请输入6~12位密码");
            return;
        }
        registerRequest(etPhone.getText().toString(),etCode.getText().toString(),password);
    }
    /**
     * Posts {"data":{"mobile":...,"password":...,"code":...}}; the user counts as registered only
     * when the reply holds both a token and info.
     */
    private void registerRequest(final String mobile, final String code, final String psssword) {

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", psssword);
            jsonObject.put("code", code);
            JSONObject object = new JSONObject();
            object.put("data", jsonObject);
            String body = object.toString();
            final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body);
            RetrofitClient.getInstance().getApi().userRegister(requestBody).
                    enqueue(new Callback<ApiResponse<RegisterDatebean, PageBean>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<RegisterDatebean, PageBean>> call, Response<ApiResponse<RegisterDatebean, PageBean>> response) {
                            ApiResponse<RegisterDatebean, PageBean> responseBean = response.body();
                            if (!response.isSuccessful()) {
                                return;
                            }
                            // A non-200 server code shows the server's message when one is given;
                            // otherwise it fails silently.
                            if (responseBean.code != 200) {
                                if (responseBean.data != null && !StringUtil.isEmpty(responseBean.data.message)) {
                                    ToastUitl.showCenterShort(responseBean.data.message);
                                }
                                return;
                            }
                            // A 200 reply that lacks the token or the user info is treated as a
                            // failure, and only its message is shown.
                            if (StringUtil.isEmpty(responseBean.data.token) || responseBean.data.info == null) {
                                ToastUitl.showCenterShort(responseBean.data.message);
                                return;
                            } else {
                                //保存用户信息
                                SharedPreferenceUtil.getInstance(RegisterActivity.this).putString("token", responseBean.data.token);
                                // Besides the saved preferences, MyApplication.token is set so
                                // requests that read it directly, such as the recharge order, can
                                // use it right away.
                                SharedPreferenceUtil.getInstance(RegisterActivity.this).putString("mobile", responseBean.data.info.mobile);
                                SharedPreferenceUtil.getInstance(RegisterActivity.this).putString("avatar", responseBean.data.info.head_portrait);
                                MyApplication.token = responseBean.data.token;
                                ToastUitl.showCenterLong(responseBean.data.message);
                                // RESULT_OK tells the caller that registration succeeded and a
                                // token is now held.
                                setResult(RESULT_OK);
                                finish();
                            }

                        }

                        @Override
                        public void onFailure(Call<ApiResponse<RegisterDatebean, PageBean>> call, Throwable t) {
                            // Transport failures show a generic network-error toast.
                            ToastUitl.showCenterShort("网络异常，请稍后重试");
                        }
                    });
        } catch (Exception e) {
        }
    }
    /**
     * Posts {"data":{"mobile":...}} and, on a 200 code, shows the server's message in a toast;
     * other HTTP or server codes show nothing.
     */
    private void getMsgCode(final String mobile) {

        try {
            JSONObject object = new JSONObject();
            object.put("data", new JSONObject().put("mobile", mobile));
            String body = object.toString();
            final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body);
            RetrofitClient.getInstance().getApi().getSmsCode(requestBody).enqueue(new Callback<ApiResponse<msgCodebean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<msgCodebean, PageBean>> call, Response<ApiResponse<msgCodebean, PageBean>> response) {
                    ApiResponse<msgCodebean, PageBean> responseBean = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (responseBean.code != 200) {
                        return;
                    }
                    String  msg= responseBean.data.message;
                    Toast toast = Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT);
                    toast.show();
                }

                @Override
                public void onFailure(Call<ApiResponse<msgCodebean, PageBean>> call, Throwable t) {
                    ToastUitl.showCenterShort("网络异常，请稍后重试");
                }
            });
        } catch (Exception e) {

        }
    }

}
