/*
 * Shows the wallet balance above three tabs of MoneyFragment and launches the withdraw and
 * recharge screens. initView builds the tabs and initData fetches the wallet using the token held
 * in tokenTem. The reply is stored in mMyMoneyDate, and mUIHandler then writes it into the text
 * views on the main thread. The two buttons read mMyMoneyDate, and when withdraw, recharge or
 * login reports RESULT_OK, onActivityResult takes the current token again and refetches.
 */
package com.dranoza.yangji.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.my.bean.MyMoneyBean;
import com.dranoza.yangji.my.fragment.MoneyFragment;
import com.dranoza.yangji.my.fragment.MoneyPagerAdapter;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyMoneyActivity extends BaseActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * One MoneyFragment is built per title, receiving its index 0, 1 or 2, so this array sets both
     * the tab count and the tab labels.
     */
    public String [] mTitles = {"全部","收入","支出"};
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public MoneyPagerAdapter pagerAdapter;

    public MyMoneyBean mMyMoneyDate;

    public TextView tv_TotalMoney, tv_getMoney,tv_inputMoney,tv_AllMoney;

    /**
     * This is copied once when the activity object is created. onActivityResult copies
     * MyApplication.token in again before each refetch, so a login made in between is used.
     */
    public String tokenTem = MyApplication.token;


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_my_money;
    }

    @Override
    public String getPageTitle() {
        return "我的钱包";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both buttons pass on the fetched wallet, so they do nothing until it has come.
        if(mMyMoneyDate==null) return;
        switch (v.getId()){
            case R.id.tv_my_money_btn1:
                // Withdraw opens only for a positive balance; a balance of 0 shows the toast
                // instead. Request code 1010 here and 1011 for recharge are matched in
                // onActivityResult.
                if(mMyMoneyDate.current_wallet_money>0) {
                    Log.i("devtag", "dd ddd  d:" + mMyMoneyDate.current_wallet_money);
                    Intent i = new Intent(this, GetMoneyToWXActivity.class);
                    i.putExtra("money", mMyMoneyDate.current_wallet_money);
                    i.putExtra("account", mMyMoneyDate.account);
                    startActivityForResult(i, 1010);
                }else{
                    Toast.makeText(this,"余额不足",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_my_money_btn2:
                Intent intent = new Intent(this, RechargeActivity.class);
                intent.putExtra("money",mMyMoneyDate.current_wallet_money);
                startActivityForResult(intent,1011);
                break;
        }
    }

    @Override
    public void initView() {
        tv_TotalMoney = findViewById(R.id.tv_my_money2);
        tv_getMoney = findViewById(R.id.tv_my_money_btn1);
        tv_getMoney.setOnClickListener(this);
        tv_inputMoney = findViewById(R.id.tv_my_money_btn2);
        tv_inputMoney.setOnClickListener(this);

        tv_AllMoney = findViewById(R.id.tv_my_money3);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);

        initTabs();
    }

    @Override
    public void initData() {

        getWalletInfo(tokenTem);



    }
    /**
     * fragments is appended to and never cleared; initView calls this once. setupWithViewPager
     * rebuilds the tabs from the adapter, which is why the last loop sets the titles again.
     */
    public void initTabs(){
        tabLayout.removeAllTabs();
        for (int i = 0; i < mTitles.length; i++) {
            MoneyFragment fragment = new MoneyFragment(this,i);
            fragments.add(fragment);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setTag(i);
            tab.setText(mTitles[i]);
            tabLayout.addTab(tab);
        }
        /**
         * 把创建的List<Fragment>传给adapter，ViewPager设置adapter，
         * 并让TabLayout和ViewPager联动
         */
        pagerAdapter = new MoneyPagerAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < mTitles.length; i++) {
            tabLayout.getTabAt(i).setText(mTitles[i]);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        openLoginIfSignedOut();
    }
    /**
     * All three request codes lead to the same refetch, and only on RESULT_OK. A cancelled
     * withdraw, recharge or login leaves the shown figures as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==1011){
            if(resultCode==RESULT_OK){
                tokenTem = MyApplication.token;
                getWalletInfo(tokenTem);

            }
        }
        if(requestCode==1010){
            if(resultCode==RESULT_OK){
                tokenTem = MyApplication.token;
                getWalletInfo(tokenTem);
            }
        }
        if(requestCode==LoginMethod.LOGIN_SUCCEED){
            if(resultCode==RESULT_OK){
                tokenTem = MyApplication.token;
                getWalletInfo(tokenTem);
            }
        }
    }


    /**
     * 【查】获取钱包相关信息
     */
    private void getWalletInfo(String token) {
        // Asks for page 1 with size 1 and filter type 0, sent as
        // {"page":{"index":1,"size":1},"filter":{"type":0},"user":{"token":token}}. If building
        // the JSON throws, the request is dropped without notice.
        try {
            JSONObject data = new JSONObject();
            JSONObject page = new JSONObject();
            page.put("index", 1);
            page.put("size", 1);
            data.put("page", page);
            JSONObject filter = new JSONObject();
            filter.put("type", 0);
            data.put("filter", filter);
            JSONObject user = new JSONObject();
            user.put("token", token);
            data.put("user", user);
            String jsonStr = data.toString();
            final MediaType json = MediaType.parse("application/json;charset=UTF-8");
            RequestBody requestBody = RequestBody.create(json, jsonStr);
            Call<ApiResponse<MyMoneyBean, PageBean>> call = RetrofitClient.getInstance().getApi().getWalletInfo(requestBody);
            call.enqueue(new Callback<ApiResponse<MyMoneyBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<MyMoneyBean, PageBean>> call, Response<ApiResponse<MyMoneyBean, PageBean>> response) {
                    ApiResponse apiResponse = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (apiResponse.code != 200) {
                        return;
                    }
                    // The wallet is kept before the UI update so the buttons in onClick can use
                    // it. The update itself is posted as message 1 to mUIHandler.
                    mMyMoneyDate = (MyMoneyBean)apiResponse.data;

                    Message msg = Message.obtain();
                    msg.what=1;
                    mUIHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(Call<ApiResponse<MyMoneyBean, PageBean>> call, Throwable t) {
                    Log.e("123","---");
                    Toast.makeText(MyMoneyActivity.this,"网络异常，请稍后重试",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {}
    }

    /**
     * Bound to the main looper, so its text updates run on the UI thread whichever thread posts
     * the message. Only what == 1 is handled.
     */
    public Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                tv_TotalMoney.setText(""+mMyMoneyDate.current_wallet_money);
                tv_AllMoney.setText(getString(R.string.my_money_all,""+mMyMoneyDate.wallet_total_money));
            }
        }
    };

    /**
     * Sets the same two views as mUIHandler, but from the given values. ""+float gives text such
     * as 12.5 or 10.0, and allMoney is placed into the my_money_all string resource.
     */
    public void updateMoneyUI(float curMoney,float allMoney){
        tv_TotalMoney.setText(""+curMoney);
        tv_AllMoney.setText(getString(R.string.my_money_all,""+allMoney));
    }
}
