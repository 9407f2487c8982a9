/*
 * Shows the user's saved addresses in a RecyclerView and lets the user add one, edit one, mark one
 * as default or, when opened with extra type 1, pick one to return. FindUserAddress loads the list
 * by posting the token as JSON, then refills the shared data list in place; the adapter holds that
 * same list, so each reload only needs a notify. Screens that may change addresses or the session
 * are started for a result, and a RESULT_OK from any of them triggers a reload with the latest
 * MyApplication.token.
 */
package com.dranoza.yangji.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.my.adapter.UserAddressAdapter;
import com.dranoza.yangji.my.bean.UserAddressbean;
import com.dranoza.yangji.my.bean.msgCodebean;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;
import com.dranoza.yangji.utils.ToastUitl;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAddressListActivity extends BaseActivity implements UserAddressAdapter.ItemClickCallBack {
    public RecyclerView recyclerView;
    public TextView btnAddress;

    /**
     * Copied once when the activity is created, so it is re-read from MyApplication.token after a
     * login or address result and before reloading.
     */
    public String tokenTem = MyApplication.token;

    /**
     * The adapter holds this same list, so it must be changed in place and never reassigned, or
     * the adapter would keep showing the old list.
     */
    public ArrayList<UserAddressbean.UserAddressItemBean> data = new ArrayList<>();
    public UserAddressAdapter adapter;

    public int mode = 0;  //0 管理模式   1  选择地址模式

    @Override
    public int getContentLayoutId(){
        return R.layout.activity_myaddress_list;
    }

    @Override
    public String getPageTitle(){
        return "我的收货地址";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type extra gives 0, which is management mode, where tapping an item does
        // nothing.
        mode = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerview);

        btnAddress = findViewById(R.id.add_myaddress_btn);
        btnAddress.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The request is asynchronous and Retrofit posts its callback to the main thread, so the
        // adapter assigned below already exists when the response is handled.
        FindUserAddress(tokenTem);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserAddressAdapter(data,this);
        adapter.setClickCallBack(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on each resume, so the check repeats whenever this screen comes back to the
        // front.
        openLoginIfSignedOut();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch(view.getId()){
            case R.id.add_myaddress_btn:
                // Request code 1 is shared with editing and with the right-hand action, so every
                // address change ends in the same reload branch.
                startActivityForResult(new Intent(this, AddMyAddressActivity.class), 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 111 comes from LoginMethod; a login changes the stored token, so the token is
            // read again before the list is fetched.
            case LoginMethod.LOGIN_SUCCEED:
                if (resultCode == Activity.RESULT_OK) {
                    tokenTem = MyApplication.token;
                    FindUserAddress(tokenTem);
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    tokenTem = MyApplication.token;
                    FindUserAddress(tokenTem);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickRight() {
        super.onClickRight();
        // Same target and request code as the add button.
        startActivityForResult(new Intent(this, AddMyAddressActivity.class), 1);
    }

    private void FindUserAddress(String token){
        try {
            JSONObject object = new JSONObject();
            JSONObject userObject = new JSONObject();
            // The body is {"user": {"token": ...}}, and the token is the only field sent.
            userObject.put("token", token);
            object.put("user", userObject);

            String jsonString = object.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
            RetrofitClient.getInstance().getApi()
                    .FindUserAddress(body)
                    .enqueue(new Callback<ApiResponse<UserAddressbean, PageBean>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<UserAddressbean, PageBean>> call, Response<ApiResponse<UserAddressbean, PageBean>> response) {
                            ApiResponse apiResponse = response.body();
                            if (!response.isSuccessful()){
                                return;
                            }
                            if (apiResponse.code != 200){
                                return;
                            }
                            UserAddressbean bean = (UserAddressbean) apiResponse.data;
                            // A null info means there are no addresses: the list is emptied so
                            // that removed entries disappear, and the server's message is shown.
                            if (bean.info == null){
                                data.clear();
                                adapter.notifyDataSetChanged();
                                ToastUitl.showCenterShort(bean.message);
                            }else {
                                // A non-empty result replaces the list contents and refreshes
                                // through the handler with what = 1 instead of calling the adapter
                                // directly.
                                data.clear();
                                data.addAll(bean.info);
                                Message message = Message.obtain();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<UserAddressbean, PageBean>> call, Throwable t) {
                            ToastUitl.showCenterShort("网络异常，请稍后重试");
                        }
                    });
        }catch (Exception e){

        }
    }

    @Override
    public void onItemEditClick(int position) {
        UserAddressbean.UserAddressItemBean bean = data.get(position);
        Intent intent = new Intent(this,AddMyAddressActivity.class);
        // The whole bean goes to the edit screen under the same "address" key that is used when a
        // picked address is returned.
        intent.putExtra("address", bean);
        startActivityForResult(intent, 1);

    }

    @Override
    public void onItemDefaultClick(int position) {
        UserAddressbean.UserAddressItemBean bean = data.get(position);
        // Tapping default sends an update for this one address; the list is reloaded afterwards to
        // show the new default.
        UpdateAddressToService(bean);

    }

    @Override
    public void onItemClick(int position) {
        // In pick mode the chosen address is returned with result code 100, not RESULT_OK, so
        // callers must check for 100.
        if (mode == 1){
            UserAddressbean.UserAddressItemBean bean = data.get(position);
            Intent intent = new Intent();
            intent.putExtra("address", bean);
            setResult(100, intent);
            finish();
        }
    }

    /**
     * Bound to the main looper, so notifyDataSetChanged runs on the UI thread whatever thread
     * sends the message; only what == 1 is handled.
     */
    public Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message message) {
            if (message.what == 1){
                adapter.notifyDataSetChanged();
            }
        }
    };

    public void UpdateAddressToService(UserAddressbean.UserAddressItemBean bean){
        try{
            JSONObject object = new JSONObject();

            JSONObject filterObject = new JSONObject();
            // The request is {"filter": {"address_id"}, "data": {"is_default": 1}, "user":
            // {"token"}}: filter selects the row and data holds the change.
            filterObject.put("address_id",bean.address_id);
            object.put("filter", filterObject);

            JSONObject dataObject = new JSONObject();
            dataObject.put("is_default", 1);
            object.put("data", dataObject);

            JSONObject userObject = new JSONObject();
            userObject.put("token", tokenTem);
            object.put("user", userObject);

            String jsonString = object.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);

            RetrofitClient.getInstance().getApi()
                    .UpdateUserAddress(body)
                    .enqueue(new Callback<ApiResponse<msgCodebean, PageBean>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<msgCodebean, PageBean>> call, Response<ApiResponse<msgCodebean, PageBean>> response) {
                            ApiResponse apiResponse = response.body();
                            if (!response.isSuccessful()){
                                return;
                            }
                            if (apiResponse.code != 200){
                                return;
                            }
                            // On code 200 the whole list is fetched again instead of patching
                            // flags locally, so every row shows the server's current default
                            // state.
                            FindUserAddress(tokenTem);
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<msgCodebean, PageBean>> call, Throwable t) {
                            ToastUitl.showCenterShort("网络异常，请稍后重试");
                        }
                    });
        }catch (Exception e){

        }
    }
}
