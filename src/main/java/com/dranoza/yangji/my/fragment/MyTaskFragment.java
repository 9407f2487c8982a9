/*
 * Shows one order-status tab of the user's task orders as a paged list with pull-to-refresh and
 * load-more. The first page loads once the fragment is both created and visible. After that,
 * pull-to-refresh restarts at page 1 and load-more asks for the next page. Each request goes
 * through getOrderList, which posts a JSON request for ten orders and hands the returned rows to
 * onLoadedDate. onLoadedDate edits taskList, the same list the adapter reads, and then signals
 * mUIHandler to notify the adapter and close the spinners. loadFreshEnable is false only while a
 * refresh is in flight: it blocks a second refresh and tells onLoadedDate to clear the old rows
 * first.
 */
package com.dranoza.yangji.my.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.my.bean.MyTaskListbean;
import com.dranoza.yangji.net.ApiResponseMyTaskArray;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTaskFragment extends Fragment implements MyTaskAdapter.ItemClickCallBack {
    public RecyclerView taskRecyclerView;
    /**
     * Sent as filter.status in each request; 999 remains only when neither the constructor nor
     * saved arguments supply a status.
     */
    public int orderStatus = 999;
    public MyTaskAdapter mAdapter;
    public FragmentLinearLayoutManager mLinearLayoutManagerNew;
    public RefreshLayout refreshLayout;
    public LinearLayout loadLayout;
    public TextView noDate;

    /**
     * lazyLoad loads only when all three flags agree: created, visible, and not yet loaded.
     */
    public boolean mIsPrepare = false;                                // 是否已准备好
    public boolean mIsVisible = false;                                // 是否对用户可见
    public boolean mIsFirstLoad = true;                            // 是否第一次加载

    /**
     * start and sum hold the range passed to notifyItemRangeInserted after a page is appended.
     */
    public int start = 0;
    public int sum = 0;
    public int lastSize = 0;

    /**
     * Page number for the next request; loadNextPage sends it and then adds one, e.g. the first
     * load asks for page 1 and leaves 2 for load-more.
     */
    public int mPageIndex = 1;
    public ArrayList<MyTaskListbean> taskList = new ArrayList<>();
    /**
     * True when no refresh is running; the refresh listener sets it false, and message 1, the
     * empty-page branch or onFailure set it back.
     */
    public boolean loadFreshEnable = true;

    public MyTaskFragment() {
    }

    /**
     * The status also goes into the arguments, since the system recreates fragments through the
     * no-argument constructor and restores only their arguments.
     */
    public MyTaskFragment(int orderStatus) {
        this.orderStatus = orderStatus;
        Bundle args = new Bundle();
        args.putInt("orderStatus", orderStatus);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates gets its status back from its arguments.
        if (getArguments() != null) orderStatus = getArguments().getInt("orderStatus", orderStatus);
        // Marks creation done; the load still waits for setUserVisibleHint(true) unless that call
        // already arrived.
        mIsPrepare = true;
        lazyLoad();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mytask, container, false);
        init(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager reports page visibility here; becoming visible starts the first load if the
        // fragment has already been created.
        if (isVisibleToUser) {
            mIsVisible = true;
            lazyLoad();
        } else {
            mIsVisible = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the flags makes lazyLoad treat the next created-and-visible state as a first
        // load again.
        mIsFirstLoad = true;
        mIsPrepare = false;
        mIsVisible = false;
    }

    private void init(View view) {
        loadLayout = view.findViewById(R.id.money_loading);
        noDate = view.findViewById(R.id.date_loading);
        refreshLayout = view.findViewById(R.id.layout_refresh);
        mLinearLayoutManagerNew = new FragmentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        taskRecyclerView = view.findViewById(R.id.news_container_layout);
        taskRecyclerView.setLayoutManager(mLinearLayoutManagerNew);
        // The adapter gets taskList itself, so rows appended in onLoadedDate appear once the
        // adapter is notified.
        mAdapter = new MyTaskAdapter(getContext(), taskList);
        mAdapter.setClickCallBack(this);
        taskRecyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // A refresh already in flight is not restarted; the extra pull just closes its
                // spinner.
                if (loadFreshEnable) {
                    loadFreshEnable = false;
                    refreshDate(false);
                } else {
                    refreshLayout.finishRefresh(true);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Load-more has no in-flight check; each pull sends the current page and advances
                // mPageIndex.
                loadNextPage();

            }
        });
    }
    //需要告诉第一次进入页面加载数据
    private void lazyLoad() {
        if (!mIsPrepare || !mIsVisible || !mIsFirstLoad) {
            // nop
        } else {
            // 第一次加载数据逻辑
            loadNextPage();
            // Cleared after the request is queued, so later visibility changes do not reload.
            mIsFirstLoad = false;
        }
    }

    /**
     * Resets paging to page 1; the current rows stay until onLoadedDate clears them, because the
     * refresh listener set loadFreshEnable false before calling this.
     */
    public void refreshDate(boolean needLoad) {
        mPageIndex = 1;
        start = 0;
        sum = 0;
        lastSize = taskList.size();
        loadNextPage();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }




    public void loadDate(int pagerIndex) {

        // Uses the app-wide token from MyApplication and this tab's status.
        getOrderList(MyApplication.token, orderStatus, pagerIndex);


    }

    //刷新加载下一页
    public void loadNextPage() {
        // 执行加载数据逻辑
        loadDate(mPageIndex);
        // Advanced as soon as the request is queued, before any reply arrives.
        mPageIndex++;
    }

    /**
     * Runs on the main looper. Message 1 redraws the whole list and ends a refresh or a load-more;
     * message 2 inserts only the appended range.
     */
    public Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore();
                    loadLayout.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    // Ends the refresh. A refresh has already cleared the list, so a refreshed
                    // page with rows always comes through this message.
                    loadFreshEnable = true;
                    break;
                case 2:
                    refreshLayout.finishLoadMore();
                    mAdapter.notifyItemRangeInserted(start, sum);
                    break;
            }
        }
    };
    public void onLoadedDate(List<MyTaskListbean> newTasks) {
        // During a refresh the old rows are dropped before the new page is added.
        if (!loadFreshEnable) {
            taskList.clear();
        }
        if (newTasks != null && newTasks.size() > 0) {
            loadLayout.setVisibility(View.GONE);
            // With two or more rows present the page is appended as a range insert, e.g. 10
            // existing and 10 new give start 10 and sum 10, so positions 10 to 19. With zero or
            // one row the whole list is redrawn, which is also the path a just-cleared refresh
            // takes.
            if (taskList.size() > 1) {
                start = taskList.size();
                sum = newTasks.size();
                taskList.addAll(newTasks);
                Message msg = Message.obtain();
                msg.what = 2;
                // The handler runs the notify on a later main-loop pass, after taskList has
                // already grown.
                mUIHandler.sendMessage(msg);
            } else {
                taskList.addAll(newTasks);
                Message msg = Message.obtain();
                msg.what = 1;
                mUIHandler.sendMessage(msg);
            }

        } else {
            // A null or empty page closes both spinners and ends a refresh, and "无数据" is shown only
            // when the list has no rows.
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore();
            mAdapter.notifyDataSetChanged();
            loadFreshEnable = true;
            if (taskList.size() == 0) {
                noDate.setText("无数据");
            } else {
                loadLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(int p) {
    }


    @SuppressLint("CheckResult")
    private void getOrderList(String token, int type, int index) {
        try {
            // The body nests the status under filter, the token under user, and the page index
            // with a fixed size of 10 under page.
            JSONObject body = new JSONObject();

            JSONObject filter = new JSONObject();

            filter.put("status", type);
            body.put("filter", filter);

            JSONObject user = new JSONObject();
            user.put("token", token);
            body.put("user", user);

            JSONObject page = new JSONObject();
            page.put("index", index);
            page.put("size", 10);
            body.put("page", page);


            // Sent as JSON through the shared Retrofit client; on Android, Retrofit runs the
            // callback on the main thread.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString());
            RetrofitClient.getInstance()
                    .getApi()
                    .getOrderList(requestBody)
                    .enqueue(new Callback<ApiResponseMyTaskArray<MyTaskListbean, PageBean>>() {
                        @Override
                        public void onResponse(Call<ApiResponseMyTaskArray<MyTaskListbean, PageBean>> call, Response<ApiResponseMyTaskArray<MyTaskListbean, PageBean>> response) {
                            ApiResponseMyTaskArray<MyTaskListbean, PageBean> res = response.body();
                            // An HTTP error and an application code other than 200 both go to
                            // onFailure with a null throwable.
                            if (!response.isSuccessful()) {
                                onFailure(call, null);
                                return;
                            }
                            if (res.code != 200) {
                                onFailure(call, null);
                                return;
                            }
                            // res.data holds the page's rows; a null or empty page is handled by
                            // onLoadedDate as no new rows.
                            onLoadedDate(res.data);


                        }

                        @Override
                        public void onFailure(Call<ApiResponseMyTaskArray<MyTaskListbean, PageBean>> call, Throwable t) {
                            // A network failure or a refused page closes the refresh spinner, marks
                            // load-more as failed and ends a refresh.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(false);
                            loadFreshEnable = true;
                        }
                    });
        } catch (Exception ex) {

        }
    }


}
