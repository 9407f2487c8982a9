/*
 * Lets the user pick one of eight fixed top-up amounts and a pay method, then runs an Alipay
 * top-up. Tapping the pay button sends the chosen amount and the stored token to the server. A
 * returned order string is handed to the Alipay SDK on a worker thread, and its result comes back
 * to the main thread through mUIHandler. selectedPos ties the grid, the button label and the
 * charged amount together, indexing the label array and the numeric array in parallel. On a
 * success status the new balance is shown and the screen closes with RESULT_OK; any other status
 * closes it without a result.
 */
package com.dranoza.yangji.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.my.bean.RechargeMoneyBean;
import com.dranoza.yangji.my.bean.msgCodebean;
import com.dranoza.yangji.my.pay.PayResult;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RechargeActivity extends BaseActivity {

    /**
     * Labels shown in the grid and on the pay button; index i must match reChargeAmounts[i], so
     * both arrays have to be edited together (e.g. index 3 is "500元" and 500).
     */
    public String[] amounts = new String[]{"100元", "200元", "300元", "500元", "1000元", "1500元", "2000元", "3000元"};
    public float[] reChargeAmounts = new float[]{100, 200, 300, 500, 1000, 1500, 2000, 3000};

    /**
     * Index into both amount arrays; it starts at 0, so the first amount is preselected and
     * matches the button label built in initView.
     */
    public int selectedPos = 0;
    public GridView gridView;
    public VipAdapter adapter;
    public TextView tvBalance;
    public LinearLayout aliPay;
    public LinearLayout wxPay;
    public TextView tvPay;
    //充值金额类型 100 支付宝 200微信
    public final int ALI_PAY = 100;
    public final int WX_PAY = 200;
    /**
     * Starts as WX_PAY, but initView switches it to ALI_PAY to match the option it highlights.
     */
    public int payType = WX_PAY;

    /**
     * Tag the pay thread puts on the SDK result message so mUIHandler can recognise it.
     */
    public static final int SDK_PAY_FLAG = 1;

    /**
     * Time in ms of the last accepted pay tap, used to ignore repeat taps within 2 s.
     */
    public long firstTime = 0L;
    /**
     * Balance passed in through the "money" extra, 0 if absent; it is the base for the balance
     * shown after a successful payment.
     */
    public float current_money = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current_money = getIntent().getFloatExtra("money", 0);
        // current_money + "" turns the float into text for the format string, e.g. 120.5 becomes
        // "120.5".
        tvBalance.setText(getString(R.string.my_recharge_money, current_money + ""));
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_my_recharge;
    }

    @Override
    public String getPageTitle() {
        return "充值";
    }

    @Override
    public void initView() {
        gridView = findViewById(R.id.gv_vip_duration);
        tvBalance = findViewById(R.id.tv_balance);
        aliPay = findViewById(R.id.ll_ali_pay);
        wxPay = findViewById(R.id.ll_wx_pay);
        tvPay = findViewById(R.id.tv_pay);
        tvPay.setOnClickListener(this);
        wxPay.setOnClickListener(this);
        aliPay.setOnClickListener(this);
        adapter = new VipAdapter();
        gridView.setAdapter(adapter);
        // The label follows the preselected index 0 until a grid tap changes it.
        tvPay.setText("立即充值" + amounts[0]);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the cell that is already selected does nothing; any other cell moves
                // both the label and the highlight.
                if (selectedPos != position) {
                    selectedPos = position;
                    tvPay.setText("立即充值" + amounts[position]);
                    // Redraws the grid so getView repaints which cell carries the highlight.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Alipay starts highlighted and active, overriding the WX_PAY field default.
        aliPay.setBackground(getResources().getDrawable(R.drawable.bg_btn_corner_little, null));
        payType = ALI_PAY;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            //微信支付
            case R.id.ll_wx_pay:
                // Each option swaps which of the two layouts carries the highlight drawable, so
                // only one of them looks chosen at a time.
                aliPay.setBackground(getResources().getDrawable(R.drawable.bg_corners_white, null));
                wxPay.setBackground(getResources().getDrawable(R.drawable.bg_btn_corner_little, null));
                payType = WX_PAY;
                break;
            case R.id.ll_ali_pay:
                wxPay.setBackground(getResources().getDrawable(R.drawable.bg_corners_white, null));
                aliPay.setBackground(getResources().getDrawable(R.drawable.bg_btn_corner_little, null));
                payType = ALI_PAY;
                break;
            case R.id.tv_pay:
                long ctTime = System.currentTimeMillis();
                // Double-tap guard: with firstTime at 1000, a tap at 2500 (gap 1500) is ignored
                // and one at 3100 (gap 2100) goes through. The first tap always passes because
                // firstTime starts at 0, and it is only updated when a recharge starts.
                if (ctTime - firstTime > 2000) {
                    if (selectedPos == -1) {
                        Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
                    } else {
                        recharge(amounts[selectedPos]);
                        firstTime = ctTime;
                    }

                }

                break;

        }
    }

    /**
     * Shows level as the balance, using the same format as onCreate.
     */
    private void setBalance(float level) {
        tvBalance.setText(getString(R.string.my_recharge_money, level + ""));
    }

    /**
     * Dispatches on payType; for ALI_PAY the numeric amount at selectedPos is what gets charged.
     */
    private void recharge(String amount) {
        //100 支付宝 200微信
        if (payType == WX_PAY) {
        } else if (payType == ALI_PAY) {
            aliPay(reChargeAmounts[selectedPos]);
        }
    }

    /**
     * Grid adapter over the amount labels; each item and id is simply its position.
     */
    public class VipAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return amounts.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call, so only the selected cell gets the highlight
            // and every other cell keeps the layout's default; this is how notifyDataSetChanged
            // clears the old highlight.
            View view = LayoutInflater.from(RechargeActivity.this).inflate(R.layout.item_vip, null);
            if (position == selectedPos) {
                view.setBackground(getResources().getDrawable(R.drawable.bg_btn_corner_little, null));
            }
            ((TextView) view.findViewById(R.id.tv_content)).setText(amounts[position]);
            return view;
        }
    }

    //支付宝支付
    private void aliPay(float money) {
        // Sends the amount together with the token held in MyApplication.token.
        userRecharge(MyApplication.token, money);
    }

    /**
     * Builds a body like {"data":{"money":500},"user":{"token":...}} and queues it; the payment UI
     * starts only when the server's answer arrives in the callback.
     */
    private void userRecharge(final String token, final float money) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("data", new JSONObject().put("money", money));
            obj.put("user", new JSONObject().put("token", token));
            String body = obj.toString();
            final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body);
            RetrofitClient.getInstance().getApi().userRecharge(requestBody).enqueue(new Callback<ApiResponse<RechargeMoneyBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<RechargeMoneyBean, PageBean>> call, Response<ApiResponse<RechargeMoneyBean, PageBean>> response) {
                    ApiResponse<RechargeMoneyBean, PageBean> responseBean = response.body();
                    // A non-2xx HTTP response, or a server code other than 200, ends here silently
                    // and no payment starts.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (responseBean.code != 200) {
                        return;
                    }
                    PageBean page = responseBean.page;
                    // recharge_url carries the order string that payV2 takes; when it is empty, no
                    // payment is launched.
                    if (!TextUtils.isEmpty(responseBean.data.recharge_url)) {
                        gotoAliPay(responseBean.data.recharge_url);
                    }

                }

                @Override
                public void onFailure(Call<ApiResponse<RechargeMoneyBean, PageBean>> call, Throwable t) {
                }
            });
        } catch (Exception e) {
        }
    }

    private void gotoAliPay(String recharge_url) {
        // payV2 blocks until the user finishes in the Alipay UI, so it runs on a new thread; the
        // result map is then posted back through mUIHandler.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(recharge_url, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mUIHandler.sendMessage(msg);
            }
        };

        // 在子线程中调起支付宝支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void checkFinalPay(final String token, String data) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("data", data);
            obj.put("user", new JSONObject().put("token", token));
            String body = obj.toString();
            final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body);
            RetrofitClient.getInstance().getApi().checkFinalPay(requestBody).enqueue(new Callback<ApiResponse<msgCodebean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<msgCodebean, PageBean>> call, Response<ApiResponse<msgCodebean, PageBean>> response) {
                    ApiResponse<msgCodebean, PageBean> responseBean = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (responseBean.code != 200) {
                        return;
                    }
                    PageBean page = responseBean.page;
                }

                @Override
                public void onFailure(Call<ApiResponse<msgCodebean, PageBean>> call, Throwable t) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Bound to the main looper, so the balance update and finish run on the main thread even
     * though the message is sent from the pay thread.
     */
    public Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    final String resultInfo = payResult.getResult();
                    final String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {  //交易成功
                        // Adds the amount just paid to the starting balance for display, e.g.
                        // 120.5 + 500 shows 620.5, then closes with RESULT_OK so the caller can
                        // react.
                        setBalance(reChargeAmounts[selectedPos] + current_money);  //提交交易成功后余额
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Any status other than "9000" closes the screen without setting
                        // RESULT_OK.
                        finish();
                    }

                    break;
                }
            }
        }
    };
    public float banlance;
}
