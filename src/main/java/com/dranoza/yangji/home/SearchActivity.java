/*
 * Searches tasks by name and shows the results in a two-column grid. Tapping a result opens
 * TaskDetailActivity for that task's id. Each search replaces the previous results in taskData,
 * the list the adapter shares and renders.
 */
package com.dranoza.yangji.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.base.adapter.BaseRecyclerViewAdapter;
import com.dranoza.yangji.home.adapter.HomeTaskAdapter;
import com.dranoza.yangji.home.bean.HomeTastItemBean;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;
import com.dranoza.yangji.utils.ListUtils;
import com.dranoza.yangji.utils.StringUtil;
import com.dranoza.yangji.utils.ToastUitl;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity {

  public HomeTaskAdapter adapter;
  public RecyclerView recyclerView;
  public EditText etSearch;

  @Override
  public int getContentLayoutId() {
    return R.layout.activity_search;
  }

  /**
   * Backing list shared with HomeTaskAdapter. It is changed in place and then followed by
   * notifyDataSetChanged, so the adapter sees each change.
   */
  public ArrayList<HomeTastItemBean.TastInfoItemBean> taskData = new ArrayList<>();
  public final int PAGE_SIZE = 20;
  /**
   * Page number sent with each search. It starts at 1 and nothing here changes it, so every search
   * asks for the first PAGE_SIZE (20) results.
   */
  public int index = 1;

  @Override
  public void initData() {

  }

  @Override
  public void initView() {
    etSearch = findViewById(R.id.et_search);
    recyclerView = findViewById(R.id.recyclerview);
    recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    findViewById(R.id.tv_search).setOnClickListener(this);
    adapter = new HomeTaskAdapter(taskData, this);
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        Intent intent = new Intent(SearchActivity.this,
            TaskDetailActivity.class);
        // Reads the id from taskData by adapter position, which matches because the adapter
        // renders this same list.
        intent.putExtra("taskId", taskData.get(position).task_id);
        startActivity(intent);
      }
    });
  }

  @Override
  public String getPageTitle() {
    return getString(R.string.task_search);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.tv_search:
        String s = etSearch.getText().toString();
        // An empty query sends no request and leaves the current results as they are.
        if (!StringUtil.isEmpty(s)) {
          getTaskList(s);
        }
        break;
    }
  }

  /**
   * Sends {"page":{index, size}, "filter":{task_name}} as JSON to the task-info endpoint. Results
   * arrive asynchronously on the callback.
   */
  private void getTaskList(String taskName) {
    try {
      JSONObject object = new JSONObject();
      JSONObject pageObj = new JSONObject();
      pageObj.put("index", index);
      pageObj.put("size", PAGE_SIZE);
      object.put("page", pageObj);
      JSONObject filterObj = new JSONObject();
      filterObj.put("task_name", taskName);
      object.put("filter", filterObj);
      String jsonStr = object.toString();
      RequestBody requestBody = RequestBody
          .create(MediaType.parse("application/json;charset=UTF-8"), jsonStr);
      Call<ApiResponse<HomeTastItemBean, PageBean>> call = RetrofitClient.getInstance()
          .getApi().getTaskInfo(requestBody);
      call.enqueue(new Callback<ApiResponse<HomeTastItemBean, PageBean>>() {
        @Override
        public void onResponse(Call<ApiResponse<HomeTastItemBean, PageBean>> call,
            Response<ApiResponse<HomeTastItemBean, PageBean>> response) {
          ApiResponse<HomeTastItemBean, PageBean> baseResponse = response.body();
          if (!response.isSuccessful()) {
            return;
          }
          // A non-200 code returns before clearing, so the previous results stay on screen.
          if (baseResponse.code != 200) {

            return;
          }
          // Clears before adding, so a search with no matches empties the grid instead of keeping
          // old results.
          taskData.clear();
          HomeTastItemBean data = baseResponse.data;
          if (!ListUtils.isEmpty(data.info)) {
            taskData.addAll(data.info);
          }
          adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Call<ApiResponse<HomeTastItemBean, PageBean>> call,
            Throwable t) {
          ToastUitl.showCenterShort("网络异常，请稍后重试");
        }
      });
    } catch (Exception exception) {

    }
  }
}
