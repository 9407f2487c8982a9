/*
 * Withdrawal screen that takes the balance and an optional account from the starting Intent, shows
 * the balance and prefills the account field. On a tap of the confirm button, onClick requires
 * both fields, parses the amount as a float and refuses any amount above the balance before
 * userCashWithdrawal posts the request. The body carries the amount as typed plus the account
 * under "data", and the token under "user".
 */
package com.dranoza.yangji.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.my.bean.msgCodebean;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;
import com.dranoza.yangji.utils.ToastUitl;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetMoneyToWXActivity extends BaseActivity {
    public TextView btn_yes;
    public TextView money_show;
    public EditText money_zhifubo;
    public EditText money_sum;
    public String account;
    public String sum;
    public String tokenTem = MyApplication.token;
    /**
     * Balance from the "money" extra; it stays 0 when the extra is missing, so any amount above 0
     * is then refused.
     */
    public float current_money = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // money_zhifubo and money_show are used right after this call, so they must already be
        // assigned by initView when super.onCreate returns.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        current_money = intent.getFloatExtra("money", 0);
        account = intent.getStringExtra("account");
        // The account field is prefilled only when the Intent gave a non-empty account.
        if (!TextUtils.isEmpty(account)) {
            this.money_zhifubo.setText(account);
        }

        Log.i("liuyou", "ddd:" + current_money);
        // current_money + "" gives the float's text; for example, 12.5f becomes "12.5" and 100f
        // becomes "100.0".
        money_show.setText(getString(R.string.my_get_money, current_money + ""));
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_getmoneytowx;
    }

    @Override
    public String getPageTitle() {
        return "提现";
    }

    @Override
    public void initView() {
        money_show = findViewById(R.id.getmoney_show);
        btn_yes = findViewById(R.id.getmoney);
        btn_yes.setOnClickListener(this);
        money_zhifubo = findViewById(R.id.et__money_to_account);
        money_sum = findViewById(R.id.tv_my_myedit1);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.getmoney:
                // Re-read at tap time, so what the user typed replaces the Intent's account.
                account = money_zhifubo.getText().toString();
                sum = money_sum.getText().toString();
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(sum)) {
                    // An amount that is no number, such as a lone ".", is refused.
                    float money;
                    try {
                        money = Float.parseFloat(sum);
                    } catch (NumberFormatException e) {
                        ToastUitl.showCenterShort("请输入数字类型");
                        // break leaves the switch, so nothing is sent for an unparsable amount.
                        break;
                    }
                    // An amount equal to the balance passes: with 50 held, "50" is sent and
                    // "50.01" is refused.
                    if (money > current_money) {
                        ToastUitl.showCenterShort("提现金额不能大于余额");
                    } else {
                        // Passes MyApplication.token as it is now and the amount as typed, so
                        // "050" is sent as "050" although it parsed as 50.
                        userCashWithdrawal(MyApplication.token, account, sum);
                    }
                } else {
                    ToastUitl.showCenterShort("输入不能为空");
                }
                break;
        }
    }

    private void userCashWithdrawal(String token, String account, String sum) {
        try {
            //上传数据用到的部分
            JSONObject json = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("money", sum);
            param.put("account", account);
            json.put("data", param);
            // Body shape: {"data":{"money":..., "account":...}, "user":{"token":...}}.
            JSONObject user = new JSONObject();
            user.put("token", token);
            json.put("user", user);

            final String jsonData = json.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonData);

            RetrofitClient.getInstance().getApi().userCashWithdrawal(requestBody)
                    .enqueue(new Callback<ApiResponse<msgCodebean, PageBean>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<msgCodebean, PageBean>> call, Response<ApiResponse<msgCodebean, PageBean>> response) {
                            ApiResponse<msgCodebean, PageBean> data = response.body();
                            // A non-2xx status or a body code other than 200 returns silently,
                            // leaving the page open.
                            if ((!response.isSuccessful())) {

                                return;

                            }

                            if (data.code != 200) {
                                return;

                            }
                            ToastUitl.showCenterShort(data.data.message);
                            // The result is set and the page closed only after a code-200 reply.
                            // Other outcomes leave the page open.
                            setResult(RESULT_OK);
                            GetMoneyToWXActivity.this.finish();

                        }

                        @Override
                        public void onFailure(Call<ApiResponse<msgCodebean, PageBean>> call, Throwable t) {
                            // A request that could not complete only shows a retry message.
                            ToastUitl.showCenterShort("网络异常，请稍后重试");
                        }
                    });

        } catch (Exception e) {
            // A JSONException while building the body is dropped, so nothing is sent.
            ;
        }
    }
}
