/*
 * Shows one channel of wallet history as a paged list with pull-to-refresh and load-more, and
 * passes the current and total balances to its MyMoneyActivity. Loading starts lazily, once the
 * view exists and the page is visible. Each request posts a JSON body with the page index, a page
 * size of 10, the channel as the filter type, and the user token. The reply's records pass through
 * onLoadedDate into nrAdList, which the adapter shares. UI updates reach mUIHandler as message 1
 * (full redraw and balance update) or message 2 (range insert). loadFreshEnable both gates refresh
 * and tells onLoadedDate whether to clear the list first.
 */
package com.dranoza.yangji.my.fragment;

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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.my.MyMoneyActivity;
import com.dranoza.yangji.my.bean.MyMoneyBean;
import com.dranoza.yangji.net.ApiResponse;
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

public class MoneyFragment extends Fragment {

    public TextView noDate;
    public LinearLayout loadLayout;
    public RefreshLayout refreshLayout;
    public FragmentLinearLayoutManager mLinearLayoutManagerNew;
    public RecyclerView mNewsContainerLl;   //布局视图
    public MoneyAdapter mAdapter;
    /**
     * Sent as the filter type in every request. It is also kept in the arguments, so a rebuilt
     * fragment gets it back in onCreate.
     */
    public int channel = 0;
    public MyMoneyActivity moneyActivity;
    /**
     * Balances from the latest successful reply. They reach the activity only when message 1 is
     * handled.
     */
    public float current_money;
    public float total_money;


    /**
     * lazyLoad fires only when all three flags hold: view ready, page visible, and not yet loaded.
     * onDestroyView resets them so a new view loads again.
     */
    public boolean mIsPrepare = false;
    public boolean mIsVisible = false;
    public boolean mIsFirstLoad = true;

    /**
     * The range that message 2 announces: the index of the first new row and the number of new
     * rows.
     */
    public int start = 0;
    public int sum = 0;
    public int lastSize = 0;

    /**
     * The next page to request, counting from 1. callNewsDate sends it and then increments it.
     */
    public int mPageIndex = 1;
    /**
     * Outlives the fragment's view and is the same object the adapter reads, so a new view starts
     * with the old rows until the first reply clears them.
     */
    public ArrayList<MyMoneyBean.MyMoneyitemBean> nrAdList = new ArrayList<>();
    /**
     * False while a full reload is in flight. During that time refresh is refused and onLoadedDate
     * clears the list before adding rows. Message 1, an empty page, or a failure set it back to
     * true.
     */
    public boolean loadFreshEnable = true;
    /**
     * Bound to the main looper. Messages run after the current main-thread task, so in onResponse
     * the balance fields are set before message 1 is handled.
     */
    public Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 means a full reload or first page has landed. It closes the
                    // refresh indicator, hides the loading layout and redraws every row.
                    refreshLayout.finishRefresh(true);
                    loadLayout.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    // Pull-to-refresh is re-armed here once a full reload has landed, as it is
                    // after an empty page or a failure.
                    loadFreshEnable = true;
                    moneyActivity.updateMoneyUI(current_money, total_money);
                    break;
                case 2:
                    // Message 2 means a page was appended. It closes the load-more indicator and
                    // announces only the new rows. For example, start 10 and sum 10 insert rows 10
                    // to 19.
                    refreshLayout.finishLoadMore();
                    mAdapter.notifyItemRangeInserted(start, sum);
                    break;
            }
        }
    };


    /** For the fragment manager, which builds the fragment again after a rotation or process death. */
    public MoneyFragment() {
    }

    /**
     * Also stores the channel in the arguments, because onCreate reads it from there rather than
     * from the field.
     */
    public MoneyFragment(MyMoneyActivity myMoneyActivity, int ch) {
        moneyActivity = myMoneyActivity;
        channel = ch;
        Bundle args = new Bundle();
        args.putInt("channel", ch);
        setArguments(args);
    }

    /**
     * Called to do initial creation of a fragment.  This is called after
     * {@link #onAttach(Context)} and before
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     *
     *
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built again by the fragment manager has only its arguments.
        moneyActivity = (MyMoneyActivity) getActivity();
        // Requires arguments holding "channel", which the two-argument constructor sets.
        channel = getArguments().getInt("channel");
    }

    /**
     * parent: 该fragment即将attach到的父容器. 如果该参数非空,则最新inflated的视图会被返回动态添加到父容器中,saveInstanceState: 如果该参数非空,则该方法可以负责从这些存储的数据里恢复视图的状态.
     * 当该参数为空时,表明该fragment是第一次被创建,好比一个新的开始.
     * */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_money, container, false);
        // Each new view starts again from page 1 with loadFreshEnable false, so the first reply
        // clears the rows left in nrAdList before filling it.
        mPageIndex = 1;
        start = 0;
        sum = 0;
        lastSize = nrAdList.size();
        loadFreshEnable = false;


        init(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after init in onCreateView, so the views that a load touches already exist when
        // lazyLoad can first fire.
        mIsPrepare = true;
        lazyLoad();
    }


    /**
     * The pager calls this as the page is shown or hidden. It can arrive before the view exists,
     * in which case mIsPrepare holds the load back until onViewCreated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //懒加载就是指当用户进入到当前tab页面时才进行数据加载操作:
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
        // Re-arms the lazy load and marks the fragment not ready, so a rebuilt view loads once it
        // is both created and visible.
        mIsFirstLoad = true;
        mIsPrepare = false;
        mIsVisible = false;
    }

    private void init(View view) {
        noDate = view.findViewById(R.id.date_loading);
        loadLayout = view.findViewById(R.id.money_loading);

        refreshLayout = view.findViewById(R.id.layout_refresh);

        mLinearLayoutManagerNew = new FragmentLinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        mNewsContainerLl = view.findViewById(R.id.news_container_layout);
        mNewsContainerLl.setLayoutManager(mLinearLayoutManagerNew);
        mNewsContainerLl.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // The adapter is given nrAdList itself, so rows follow every change to the list once the
        // adapter is notified.
        mAdapter = new MoneyAdapter(getContext(), nrAdList);
        mNewsContainerLl.setAdapter(mAdapter);


        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh while a full reload is in flight, including the first load, only
                // closes the indicator. Otherwise it turns the flag off so the reply replaces the
                // list.
                if (loadFreshEnable == true) {
                    loadFreshEnable = false;
                    refreshDate(false);
                } else {
                    MoneyFragment.this.refreshLayout.finishRefresh(true);
                }
            }
        });

        /**
         * 上拉加载更多
         * */
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // There is no guard here, so load-more calls that overlap each take the next page
                // index in turn.
                callNewsDate();
            }
        });

    }

    private void lazyLoad() {
        // Checked both from onViewCreated and from setUserVisibleHint, so whichever of the two
        // comes last starts the first load.
        if (mIsPrepare && mIsVisible && mIsFirstLoad) {
            callNewsDate();
            mIsFirstLoad = false;
        }
    }

    /**
     * Resets paging to page 1 and sends the request. The refresh listener turns loadFreshEnable
     * off first, which makes the reply replace the list.
     */
    public void refreshDate(boolean isVisible) {
        mPageIndex = 1;
        start = 0;
        sum = 0;
        lastSize = nrAdList.size();
        callNewsDate();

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

    /**
     * 加载数据
     */
    public void loadDate(int pindex) {
        // Uses the token held in MyApplication and this fragment's channel.
        getWalletInfo(MyApplication.token, channel, pindex);
    }

    /**
     * 调用请求数据
     */
    public void callNewsDate() {
        // The index is incremented as soon as the request is sent, before any reply arrives, and
        // onFailure recomputes it. For example, requesting page 3 leaves mPageIndex at 4.
        loadDate(mPageIndex);
        mPageIndex++;
    }

    /**
     * 把返回的流水记录加入列表，并通知界面刷新
     */
    public void onLoadedDate(List<MyMoneyBean.MyMoneyitemBean> datas) {
        // During a full reload the old rows are dropped first, so the incoming page becomes the
        // whole list.
        if (!loadFreshEnable) {
            nrAdList.clear();
        }

        if (datas != null && datas.size() > 0) {
            loadLayout.setVisibility(View.GONE);
            // An append is assumed only when more than one row is already present. With 0 or 1 row
            // the whole list is redrawn through message 1. For example, 10 rows plus 10 new gives
            // start 10 and sum 10, while after a clear the size is 0, so message 1 is sent.
            if (nrAdList.size() > 1) {
                start = nrAdList.size();
                sum = datas.size();
                nrAdList.addAll(datas);
                Message msg = Message.obtain();
                msg.what = 2;
                mUIHandler.sendMessage(msg);
            } else {
                nrAdList.addAll(datas);
                Message msg = Message.obtain();
                msg.what = 1;
                mUIHandler.sendMessage(msg);
            }
        } else {
            // On an empty or null page, both indicators are closed so neither keeps spinning, the
            // list is redrawn (a reload may have just emptied it) and pull-to-refresh is re-armed.
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore();
            mAdapter.notifyDataSetChanged();
            loadFreshEnable = true;

            // The no-data text is set only when the list ends up empty. Otherwise only the loading
            // layout is hidden.
            if (nrAdList.size() == 0) {
                noDate.setText("无数据");
            } else {
                loadLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds {"page":{"index","size":10},"filter":{"type"},"user":{"token"}} and posts it with
     * Retrofit. On Android, Retrofit runs the callbacks on the main thread.
     */
    private void getWalletInfo(String token, int type, int pageIndex) {
        try {
            JSONObject root = new JSONObject();
            JSONObject page = new JSONObject();
            page.put("index", pageIndex);
            // The page size of 10 is the same number that onFailure's page arithmetic divides by.
            page.put("size", 10);

            root.put("page", page);

            JSONObject filter = new JSONObject();
            filter.put("type", type);
            root.put("filter", filter);
            JSONObject user = new JSONObject();
            user.put("token", token);
            root.put("user", user);
            String bodyStr = root.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), bodyStr);
            RetrofitClient.getInstance().getApi().getWalletInfo(body).enqueue(new Callback<ApiResponse<MyMoneyBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<MyMoneyBean, PageBean>> call, Response<ApiResponse<MyMoneyBean, PageBean>> response) {
                    // body() is null for a non-2xx reply, which is why isSuccessful is checked
                    // before code is read.
                    ApiResponse apiResponse = response.body();
                    // Non-2xx replies and codes other than 200 end here as a failure, without
                    // touching the list.
                    if (!response.isSuccessful()) {
                        onFailure(call, null);
                        return;
                    }
                    if (apiResponse.code != 200) {
                        onFailure(call, null);
                        return;
                    }
                    // onLoadedDate only posts message 1, and that message runs after this callback
                    // returns, so the balances set on the next lines are in place when the handler
                    // passes them on.
                    onLoadedDate(((MyMoneyBean) apiResponse.data).history_records);
                    current_money = ((MyMoneyBean) apiResponse.data).current_wallet_money;
                    total_money = ((MyMoneyBean) apiResponse.data).wallet_total_money;
                }

                @Override
                public void onFailure(Call<ApiResponse<MyMoneyBean, PageBean>> call, Throwable t) {
                    // Both indicators close as failed, pull-to-refresh is re-armed, and the next
                    // load asks for the page after the rows shown (10 a page), so none is skipped.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    loadFreshEnable = true;
                    // For example, 0 rows gives (0 + 9) / 10 + 1 = 1, 20 rows gives 3, and 23 rows
                    // gives 4.
                    mPageIndex = (nrAdList.size() + 9) / 10 + 1;
                }
            });
        } catch (Exception e) {
        }
    }
}
