/*
 * Lists the signed-in user's task platform accounts in a pull-to-refresh list and opens an editor
 * screen for adding or changing one. findTaskPlatform posts the token. Its callback then refills
 * the data list, which the adapter also holds, and asks the main-looper handler to redraw. Results
 * from the editor (request code 1) and from login trigger a fresh fetch. When started with a type
 * extra of 1, the screen acts as a picker and returns the tapped item to its caller.
 */
package com.dranoza.yangji.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.my.adapter.TaskPlatformAdapter;
import com.dranoza.yangji.my.bean.TaskPlatformbean;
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

public class MyTastActivity extends BaseActivity implements TaskPlatformAdapter.ItemClickCallBack {
    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;
    /**
     * Copied once when the activity is constructed; it is refreshed from MyApplication.token only
     * after a successful login result, so a token change elsewhere is not seen until then.
     */
    public String tokenTem = MyApplication.token;
    public TaskPlatformAdapter adapter;
    /**
     * 0 by default, where a tap on an item does nothing; 1 makes a tap return that item to the
     * caller, see onItemClick.
     */
    public int mode = 0;
    /**
     * The adapter is given this same list, so the callback must clear and fill it in place rather
     * than assign a new list.
     */
    public ArrayList<TaskPlatformbean.TaskPlatformItemBean> data = new ArrayList();
    /**
     * Message what 1 is the only one handled: it redraws the list after the callback has changed
     * data.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the launch intent; an absent extra leaves list mode 0.
        mode = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        refreshLayout = findViewById(R.id.layout_refresh);
        // Only pull-down refresh is offered, so every call here passes isLoadMore false and each
        // response replaces the whole list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                findTaskPlatform(tokenTem, false);
            }
        });
    }

    @Override
    public void initData() {
        // The request goes out before the adapter is created below. Because the adapter is bound
        // to the same data list, items added by the response still show once the handler calls
        // notifyDataSetChanged.
        findTaskPlatform(tokenTem, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TaskPlatformAdapter(data,this);
        adapter.setClickCallBack(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        openLoginIfSignedOut();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_mytask;
    }

    @Override
    public String getPageTitle() {
        return "任务账号";
    }

    /**
     * Sends {"user":{"token":...}} as JSON. With isLoadMore false, the list is cleared and the
     * refresh indicator ends as successful before new items are appended; with true, items are
     * appended to the existing ones. A transport failure ends the refresh as failed and keeps the
     * list.
     */
    private void findTaskPlatform(String token, boolean isLoadMore) {
        try {
            JSONObject rootObject = new JSONObject();
            JSONObject user = new JSONObject();
            user.put("token", token);
            rootObject.put("user", user);
            String json = rootObject.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            RetrofitClient.getInstance().getApi().findTaskPlatform(body).enqueue(new Callback<ApiResponse<TaskPlatformbean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<TaskPlatformbean, PageBean>> call, Response<ApiResponse<TaskPlatformbean, PageBean>> response) {
                    // Read before the success check but only dereferenced after isSuccessful
                    // passes.
                    ApiResponse<TaskPlatformbean, PageBean> body = response.body();
                    if (!response.isSuccessful()) {
                        refreshLayout.finishRefresh(false);
                        return;
                    }
                    // Any server code other than 200 leaves the list untouched and ends the
                    // refresh as failed.
                    if (body.code != 200) {
                        refreshLayout.finishRefresh(false);
                        return;
                    }
                    // This local shadows the activity's list field, hence the qualified
                    // MyTastActivity.this.data below.
                    TaskPlatformbean data = body.data;

                    if (!isLoadMore) {
                        MyTastActivity.this.data.clear();
                        refreshLayout.finishRefresh(true);
                    }
                    MyTastActivity.this.data.addAll(data.info);
                    // The redraw goes through handler message 1, which runs notifyDataSetChanged
                    // on the main looper.
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                }

                @Override
                public void onFailure(Call<ApiResponse<TaskPlatformbean, PageBean>> call, Throwable t) {
                    refreshLayout.finishRefresh(false);
                }
            });
        } catch (Exception e) {

        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the add and edit screens started below; RESULT_OK from them
        // reloads the list.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    findTaskPlatform(tokenTem, false);
                }
                break;
            // After login the stored token is re-read first, since tokenTem still holds the value
            // taken at construction.
            case LoginMethod.LOGIN_SUCCEED:
                if (resultCode == RESULT_OK) {
                    tokenTem = MyApplication.token;
                    findTaskPlatform(tokenTem, false);
                }

                break;
        }
    }

    @Override
    public void onAddTaskPlatform(int pos) {
        // pos indexes the shared data list directly, so it must match the adapter's current
        // positions.
        TaskPlatformbean.TaskPlatformItemBean taskPlatformItemBean = data.get(pos);
        Intent intent = new Intent(this, AddTaskPlatformActivity.class);
        intent.putExtra("taskitem", taskPlatformItemBean);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onItemClick(int pos) {
        // Only picker mode (type extra 1) acts on a tap. The chosen item goes back under the
        // platform extra with result code RESULT_CANCELED, and the screen closes; in mode 0 the
        // tap is ignored.
        if (mode == 1) {
            TaskPlatformbean.TaskPlatformItemBean taskPlatformItemBean = data.get(pos);
            Intent intent = new Intent();
            intent.putExtra("platform", taskPlatformItemBean);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public void onTtemEdit(final int pos) {
        TaskPlatformbean.TaskPlatformItemBean taskPlatformItemBean = data.get(pos);
        // Only items whose platform_verify is 0 open the editor; any other value leaves the tap
        // without effect. A save from the editor returns under request code 1 and reloads the
        // list.
        if (taskPlatformItemBean.platform_verify == 0) {
            Intent intent = new Intent(this, AddTaskPlatformActivity.class);
            intent.putExtra("taskitem", taskPlatformItemBean);
            startActivityForResult(intent, 1);
        }
    }
}
