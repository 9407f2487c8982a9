/*
 * Runs the home screen: a banner carousel, four filter tabs with a drop-down popup, and a
 * two-column grid of tasks loaded page by page. initData fetches banners, navigation data and the
 * first task page. The navigation reply gets default entries added by reBuildNavData, and initNav
 * then builds the popup from it. Tapping a tab opens the popup with that tab's pid_list; picking
 * an entry writes one of the filter fields and reloads from page 1. getTaskList sends those fields
 * with the page index as JSON, then replaces or extends homeTaskData, which the adapter reads, and
 * ends the refresh layout's indicator.
 */
package com.dranoza.yangji.home;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseFragment;
import com.dranoza.yangji.base.adapter.BaseRecyclerViewAdapter;
import com.dranoza.yangji.home.adapter.HomeTaskAdapter;
import com.dranoza.yangji.home.bean.HomeBannerBean;
import com.dranoza.yangji.home.bean.HomeNavigationBean;
import com.dranoza.yangji.home.bean.HomeTastItemBean;
import com.dranoza.yangji.imageloader.GlideUtil;
import com.dranoza.yangji.listener.SortTaskListener;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.ApiResponseArray;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;
import com.dranoza.yangji.utils.ListUtils;
import com.dranoza.yangji.widgets.TaskSortTab;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment {


    public LinearLayout llSearch;
    public AppBarLayout appBarLayout;
    public TaskSortTab sortTab;
    public RecyclerView recyclerView;
    /**
     * Used both as the page size sent to the server and as the threshold that tells load-more it
     * has reached the last page.
     */
    public final int PAGE_SIZE = 20;
    /**
     * Index into navData of the tab whose popup is open; set on tab tap and read by the popup's
     * click and dismiss listeners.
     */
    public int selectedTabPos = 0;
    /**
     * Stays null until the navigation request succeeds, and is replaced wholesale on each
     * successful reply.
     */
    public ArrayList<HomeNavigationBean> navData;
    /**
     * Null until initNav runs, so tab taps before the navigation reply only record the tab and
     * show nothing.
     */
    public TaskFilterPop taskFilterPop;
    /**
     * Index in tab 3's pid_list of the category last chosen.
     */
    public int selectedSubTabPos = 0;
    public HomeTaskAdapter adapter;
    /**
     * The adapter is built on this same list, so it is cleared and appended in place and followed
     * by notifyDataSetChanged rather than reassigned.
     */
    public ArrayList<HomeTastItemBean.TastInfoItemBean> homeTaskData = new ArrayList<>();
    /**
     * Shared with bannerAdapter, so it too is refilled in place.
     */
    public ArrayList<HomeBannerBean> bannerBeans = new ArrayList<>();

    public Banner banner;
    public BannerImageAdapter bannerAdapter;
    public RefreshLayout refreshLayout;
    /**
     * Filter values sent with every task request; the default entries prepended by reBuildNavData
     * carry 0.
     */
    public int pid = 0;
    public int task_mode_id = 0;
    public int content_mode_id = 0;
    public int task_category_id = 0;
    public String task_name;

    public TextView tvPlatform, tvTaskMode, tvContentType, tvTaskClass;
    public ImageView ivPlatform, ivTaskMode, ivContentType, ivTaskClass;


    /**
     * One-based number of the page last requested.
     */
    public int index = 1;
    /**
     * Sub-entry id inside the chosen task category, sent alongside task_category_id.
     */
    public int sid;


    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView() {

        llSearch = rootView.findViewById(R.id.ll_title);
        appBarLayout = rootView.findViewById(R.id.appbar);
        sortTab = rootView.findViewById(R.id.sort_tab);
        banner = rootView.findViewById(R.id.banner);
        recyclerView = rootView.findViewById(R.id.recyclerview);

        tvPlatform = sortTab.findViewById(R.id.tv_platform);
        ivPlatform = sortTab.findViewById(R.id.iv_platform);
        tvTaskMode = sortTab.findViewById(R.id.tv_task_mode);
        ivTaskMode = sortTab.findViewById(R.id.iv_task_mode);
        tvContentType = sortTab.findViewById(R.id.tv_content_type);
        ivContentType = sortTab.findViewById(R.id.iv_content_type);
        tvTaskClass = sortTab.findViewById(R.id.tv_task_class);
        ivTaskClass = sortTab.findViewById(R.id.iv_task_class);

        adapter = new HomeTaskAdapter(homeTaskData, context);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, TaskDetailActivity.class);
                // The click position indexes homeTaskData directly because the adapter renders
                // that list.
                intent.putExtra("taskId", homeTaskData.get(position).task_id);
                context.startActivity(intent);
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Each banner shows its banner_pic; a tap opens HelpActivity with a help_type only when
        // banner_name equals one of two fixed names, and other banners do nothing on tap.
        bannerAdapter = new BannerImageAdapter<HomeBannerBean>(bannerBeans) {
            @Override
            public void onBindView(BannerImageHolder holder, HomeBannerBean data, int position, int size) {
                GlideUtil.loadImage(context, data.banner_pic, holder.imageView);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the bean by the bound position in bannerBeans, which is the
                        // same list the adapter was given.
                        if (bannerBeans.get(position).banner_name.equals("新人指南")) {
                            Intent intent = new Intent(context, HelpActivity.class);
                            intent.putExtra("help_type", 1000);
                            intent.putExtra("title", "新人指南");
                            startActivity(intent);
                        } else if (bannerBeans.get(position).banner_name.equals("品牌招募")) {
                            Intent intent = new Intent(context, HelpActivity.class);
                            intent.putExtra("help_type", 1100);
                            intent.putExtra("title", "品牌招募");
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        banner.setAdapter(bannerAdapter);
        banner.setIndicator(new CircleIndicator(context));
        sortTab.setListener(new SortTaskListener() {
            @Override
            public void onItemClick(final int pos) {
                selectedTabPos = pos;
                // Collapses the app bar at once, without animation; posting the show to the app
                // bar's queue runs it after that change, so the popup is anchored under the tab in
                // its new place.
                appBarLayout.setExpanded(false, false);
                appBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (taskFilterPop != null) {
                            // Swaps in the tapped tab's entries; the cast needs pid_list to be an
                            // ArrayList at runtime.
                            taskFilterPop.setData((ArrayList<HomeNavigationBean.PidListBean>) navData.get(pos).pid_list);
                            taskFilterPop.showAsDown(sortTab);
                        }

                    }
                });

            }

        });


        // Routes the left title icon to onClick, which opens search.
        rootView.findViewById(R.id.iv_title_left).setOnClickListener(this);
        refreshLayout = rootView.findViewById(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull refresh reloads page 1 and also re-requests banners and navigation, which
                // rebuilds the popup.
                getTaskList(false);
                getBannerInfo();

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getTaskList(true);
            }
        });
    }

    @Override
    public void initData() {
        // Both calls are asynchronous, so banner, navigation and task replies may land in any
        // order.
        getBannerInfo();
        getTaskList(false);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sends two independent requests, banners then navigation; each callback handles only its own
     * reply.
     */
    private void getBannerInfo() {
        RetrofitClient.getInstance().getApi().getBannerInfo()
                .enqueue(new Callback<ApiResponseArray<HomeBannerBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseArray<HomeBannerBean>> call, Response<ApiResponseArray<HomeBannerBean>> response) {
                        ApiResponseArray<HomeBannerBean> body = response.body();
                        // A reply is used only when HTTP succeeded, the body code is 200 and data
                        // is non-null; otherwise the current banners stay.
                        if (!response.isSuccessful()) {
                            return;
                        }
                        if (body.code != 200) {
                            return;
                        }
                        List<HomeBannerBean> data = body.data;
                        if (data == null) {
                            return;
                        }
                        bannerBeans.clear();
                        bannerBeans.addAll(data);
                        // setDatas hands the refilled list to the banner so it redraws.
                        banner.setDatas(bannerBeans);
                    }

                    @Override
                    public void onFailure(Call<ApiResponseArray<HomeBannerBean>> call, Throwable t) {
                        Log.e("123", "------11111--------");
                    }
                });


        RetrofitClient.getInstance().getApi().getNavigationInfo()
                .enqueue(new Callback<ApiResponseArray<HomeNavigationBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponseArray<HomeNavigationBean>> call, Response<ApiResponseArray<HomeNavigationBean>> response) {
                        ApiResponseArray<HomeNavigationBean> body = response.body();
                        if (!response.isSuccessful()) {
                            return;
                        }
                        if (body.code != 200) {
                            return;
                        }
                        List<HomeNavigationBean> data = body.data;

                        if (data == null) {
                            return;
                        }
                        // Replacing navData with the fresh reply means reBuildNavData always works
                        // on server data and never stacks a second set of default entries.
                        navData = (ArrayList<HomeNavigationBean>) data;
                        // Must run before initNav, because the popup is built from pid_list
                        // including the default entries.
                        reBuildNavData();

                        initNav();
                    }

                    @Override
                    public void onFailure(Call<ApiResponseArray<HomeNavigationBean>> call, Throwable t) {
                        Log.e("123", "------2222--------");
                    }
                });
    }

    // Prepends an "all" entry to every navigation level (and to each sub-level when present).
    private void reBuildNavData(){
        for (int i = 0 ; i < navData.size(); i++){
            HomeNavigationBean navBean = navData.get(i);
            // Chooses by the first entry only: a first entry with no type_list marks the tab as
            // flat, so pid_list must be non-empty. When the first entry has a type_list, every
            // entry is assumed to have one.
            if (ListUtils.isEmpty(navBean.pid_list.get(0).type_list)) {
                HomeNavigationBean.PidListBean defaultPidBean= new HomeNavigationBean.PidListBean();
                defaultPidBean.type_name= "全部";
                defaultPidBean.type_id = 0;
                defaultPidBean.pid = navBean.pid;
                // Flat tab: [P, Q] becomes [default, P, Q], with each type_list left as it was.
                navBean.pid_list.add(0, defaultPidBean);
            } else {
                HomeNavigationBean.PidListBean defaultPidBean= new HomeNavigationBean.PidListBean();
                defaultPidBean.type_name= "全部";
                defaultPidBean.type_id = 0;
                // Given an empty type_list so the loop below can add its own default sub-entry.
                defaultPidBean.type_list= new ArrayList<>();
                defaultPidBean.pid = navBean.pid;
                navBean.pid_list.add(0, defaultPidBean);
                // Size is taken after the insert, so the new default entry is included. Example:
                // [A(x, y), B(z)] becomes [default(default), A(default, x, y), B(default, z)].
                int size = navBean.pid_list.size();
                for (int j = 0; j<size; j++){
                    HomeNavigationBean.PidListBean pidListBean = navBean.pid_list.get(j);
                    HomeNavigationBean.TypeListBean defaultTypeBean = new HomeNavigationBean.TypeListBean();
                    defaultTypeBean.sid = 0;
                    defaultTypeBean.type_name = "全部";
                    pidListBean.type_list.add(0, defaultTypeBean);
                }

            }

        }
    }

    private void initNav() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View popView = inflater.inflate(R.layout.pop_sort, null);
        // Starts with tab 0's entries; later tab taps load other tabs through setData.
        taskFilterPop = new TaskFilterPop(context, popView, (ArrayList<HomeNavigationBean.PidListBean>) navData.get(0).pid_list);
        taskFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Whichever way the popup closes, the arrow of the tab that opened it is reset.
                sortTab.resetArrow(selectedTabPos);
            }
        });

        taskFilterPop.setItemClickListener(new TaskFilterPop.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position counts the default entry at 0, matching the list reBuildNavData built.
                HomeNavigationBean.PidListBean posData = navData.get(selectedTabPos).pid_list.get(position);
                switch (selectedTabPos) {
                    case 0:
                        pid = posData.type_id;
                        // A type_id of 0, the default entry, restores the tab's placeholder label
                        // instead of showing the entry name.
                        tvPlatform.setText(posData.type_id == 0 ? "平台类别" : posData.type_name);
                        break;
                    case 1:
                        task_mode_id = posData.type_id;
                        tvTaskMode.setText(posData.type_id == 0 ? "任务模式" : posData.type_name);
                        break;
                    case 2:
                        content_mode_id = posData.type_id;
                        tvContentType.setText(posData.type_id == 0 ? "内容形式" : posData.type_name);
                        break;
                    case 3:
                        // Tab 3 records the whole category here, with no sub-entry. Its label is
                        // updated when a sub-entry is chosen in onSubItemClick.
                        selectedSubTabPos = position;
                        task_category_id = posData.type_id;
                        // With sid cleared, the reload that follows filters by category alone.
                        sid = 0;
                        break;
                    default:
                        break;
                }
                taskFilterPop.dismiss();
                // Any pick restarts paging from page 1.
                getTaskList(false);
            }


            @Override
            public void onSubItemClick(int position, int topNavPosition) {
                // topNavPosition is the category's index in pid_list and position the sub-entry's
                // index in its type_list.
                selectedSubTabPos = topNavPosition;
                task_category_id = navData.get(selectedTabPos).pid_list.get(selectedSubTabPos).type_id;
                sid = navData.get(selectedTabPos).pid_list.get(selectedSubTabPos).type_list.get(position).sid;
                // sid 0 is the default sub-entry: the label then shows the category name, or the
                // tab placeholder when the category is itself the default (type_id 0). Example:
                // the default sub-entry under category A sets task_category_id to A's type_id, sid
                // to 0, and the label to A's name.
                if (sid == 0){
                    int type_id = navData.get(selectedTabPos).pid_list.get(selectedSubTabPos).type_id;
                   if (type_id == 0){
                       tvTaskClass.setText("任务类目");
                   }else {
                       tvTaskClass.setText(navData.get(selectedTabPos).pid_list.get(selectedSubTabPos).type_name);
                   }
                }else {
                    tvTaskClass.setText(navData.get(selectedTabPos).pid_list.get(selectedSubTabPos).type_list.get(position).type_name);
                }

                taskFilterPop.dismiss();
                getTaskList(false);
            }
        });
    }

    private void getTaskList(boolean isLoadMore) {

        // Load-more moves to the next page before the request is sent; any other call starts again
        // at 1. Example: two load-mores after a refresh request page 3.
        if (isLoadMore) {
            index++;
        } else {
            index = 1;
        }

        // JSONObject.put declares the checked JSONException, which is why the body is built inside
        // try.
        try {
            // Produces {"page":{"index":…,"size":20},"filter":{pid, task_mode_id, content_mode_id,
            // task_category_id, sid, "task_name":""},"order":{}}.
            JSONObject jsonObject = new JSONObject();

            JSONObject jsonObject_page = new JSONObject();
            jsonObject_page.put("index", index);
            jsonObject_page.put("size", PAGE_SIZE);
            jsonObject.put("page", jsonObject_page);
            JSONObject jsonObject_filter = new JSONObject();
            jsonObject_filter.put("pid", pid);
            jsonObject_filter.put("task_mode_id", task_mode_id);
            jsonObject_filter.put("content_mode_id", content_mode_id);
            jsonObject_filter.put("task_category_id", task_category_id);
            jsonObject_filter.put("sid",sid);
            jsonObject_filter.put("task_name", "");
            jsonObject.put("filter", jsonObject_filter);

            jsonObject.put("order", new JSONObject());

            String str = jsonObject.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), str);
            RetrofitClient.getInstance().getApi().getTaskInfo(body)
                    .enqueue(new Callback<ApiResponse<HomeTastItemBean, PageBean>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<HomeTastItemBean, PageBean>> call, Response<ApiResponse<HomeTastItemBean, PageBean>> response) {
                            ApiResponse<HomeTastItemBean, PageBean> body = response.body();
                            // A non-2xx response or a body code other than 200 finishes the refresh
                            // or load-more indicator and keeps the list.
                            if (!response.isSuccessful()) {
                                if (isLoadMore) refreshLayout.finishLoadMoreWithNoMoreData(); else refreshLayout.finishRefresh(false);
                                return;
                            }
                            if (body.code != 200) {
                                if (isLoadMore) refreshLayout.finishLoadMoreWithNoMoreData(); else refreshLayout.finishRefresh(false);
                                return;
                            }

                            // A successful refresh clears the old items only now, so they stay
                            // visible while the request runs, and re-enables load-more. For
                            // load-more, a short page ends paging: 20 items call finishLoadMore,
                            // 13 or none call finishLoadMoreWithNoMoreData.
                            if (!isLoadMore) {
                                homeTaskData.clear();
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishRefresh(true);
                                refreshLayout.setNoMoreData(false);
                            } else if (body.data == null || body.data.info == null || body.data.info.size() < PAGE_SIZE) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            // After a successful refresh with null or empty data the grid stays
                            // empty, since it was already cleared above.
                            if (body.data == null) {
                                return;
                            }
                            if (ListUtils.isEmpty(body.data.info)) {
                                return;
                            }

                            // Appends in both modes; on refresh the list was just emptied, so this
                            // fills page 1.
                            homeTaskData.addAll(body.data.info);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<HomeTastItemBean, PageBean>> call, Throwable t) {
                            // On a failed call, a refresh empties the grid and ends the indicator,
                            // while a load-more marks paging as finished.
                            if (!isLoadMore) {
                                homeTaskData.clear();
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishRefresh(true);
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }

                        }
                    });
        } catch (Exception e) {

        }
    }
}
