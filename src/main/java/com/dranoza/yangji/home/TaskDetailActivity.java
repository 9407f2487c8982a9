/*
 * Shows one task's detail screen and starts the application flow for it. initData reads the task
 * id from the intent and sends three requests (details, demand, help). The details response is
 * stored in homeTaskDetailBean and triggers three more requests (process, brand, pictures) keyed
 * by ids from its first item. Each response fills its own section of views. A scroll listener
 * fades the task title and highlights the section tab for the current scroll position, and tapping
 * a tab scrolls to that section. The apply button runs a chain of requests that depends on the
 * stored details and on MyApplication.token.
 */
package com.dranoza.yangji.home;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.home.adapter.TaskFlowAdapter;
import com.dranoza.yangji.home.adapter.TaskReferenceAdapter;
import com.dranoza.yangji.home.bean.GoodsBrandBean;
import com.dranoza.yangji.home.bean.HomeTaskDemandBean;
import com.dranoza.yangji.home.bean.HomeTaskDetailBean;
import com.dranoza.yangji.home.bean.HomeTaskHelpBean;
import com.dranoza.yangji.home.bean.HomeTaskPicsBean;
import com.dranoza.yangji.home.bean.HomeTaskProcessBean;
import com.dranoza.yangji.imageloader.GlideUtil;
import com.dranoza.yangji.my.AddTaskPlatformActivity;
import com.dranoza.yangji.my.LoginActivity;
import com.dranoza.yangji.my.PersonInfoActivity;
import com.dranoza.yangji.my.bean.BloggerInfoBean;
import com.dranoza.yangji.my.bean.TaskPlatformbean;
import com.dranoza.yangji.my.bean.msgCodebean;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;
import com.dranoza.yangji.utils.ListUtils;
import com.dranoza.yangji.utils.StringUtil;
import com.dranoza.yangji.utils.TaskTransformUtils;
import com.dranoza.yangji.utils.ToastUitl;
import com.dranoza.yangji.widgets.CustomScrollView;
import com.dranoza.yangji.widgets.MyImageSpan;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields are written by Retrofit callbacks and read by click and scroll handlers on the same
 * activity, so several of them stay empty or zero until the matching response or layout pass has
 * happened.
 */
public class TaskDetailActivity extends BaseActivity {
    /**
     * Scroll distance in pixels over which the task title fades in. Alpha is the banner's distance
     * from titleBottom divided by this value, so a banner 300 px from titleBottom gives 0.5.
     */
    public final int MAX_DISTANCE = 600;
    public RecyclerView rvShot;
    public TaskReferenceAdapter picsAdapter;
    public LinearLayout shootLayout;
    public RecyclerView rvFlow;
    public TextView tvApply;
    public TaskFlowAdapter taskFlowAdapter;
    public TextView tvBrandName, tvBrandInfo, tvCountry;
    public ImageView ivBrandLogo;
    public LinearLayout picsLayout;
    public LinearLayout otherCommandLayout;
    public RelativeLayout titleLayout;
    public Banner banner;
    public BannerImageAdapter bannerAdapter;
    public ArrayList<HomeTaskPicsBean.PicsInfoItemBean> bannerBeans = new ArrayList<>();
    /**
     * Backing list of the reference-picture adapter. initHelpView replaces its contents in place,
     * so picsAdapter keeps the same list reference.
     */
    public ArrayList<HomeTaskHelpBean.ReferencePic> pics = new ArrayList<>();
    /**
     * Backing list of taskFlowAdapter, refilled in place by initTaskFlow.
     */
    public ArrayList<HomeTaskProcessBean.ProcessInfoItemBean> flowData = new ArrayList<>();
    public LinearLayout taskNeed, taskHelp, taskFlow, taskBrand, taskProd;
    public CustomScrollView scrollView;
    public TextView tvDemand, tvOtherDemand;
    public TextView tvBrand, tvLight, tvTalk;
    public LinearLayout talkLayout;
    public TextView tvDesc, tvContentType, tvStopTime, tvTaskCount, tvPeopleCount, tvMoney;
    /**
     * Task id from the intent, or -1 when the extra is absent. It is sent in the first three
     * requests and passed on to InfoConfirmActivity.
     */
    public int taskId;
    /**
     * Platform id (pid) of the loaded task, set in initDetailInfo and passed on as
     * user_task_platform_id.
     */
    public int platformId;
    public LinearLayout llTaskTitle;
    public TextView btnShare;
    public TextView tvTagNeed, tvTagHelp, tvTagFlow, tvTagBrand, tvTagProd;
    /**
     * Screen y of the title bar's bottom edge. It stays 0 until the posted measurement in initView
     * runs, and the tab logic subtracts it from section positions.
     */
    public int titleBottom = 0;
    /**
     * Reusable buffer for the banner's screen position, rewritten on every scroll event.
     */
    public int[] location = new int[2];
    /**
     * Screen position of a section. A tab click writes it just before setSelectedTab reads it, and
     * updateTab overwrites it during scrolling.
     */
    public int[] layoutLocation = new int[2];
    /**
     * Null until the details request succeeds. The apply handler and the platform and blogger
     * callbacks read its first info item.
     */
    public HomeTaskDetailBean homeTaskDetailBean;
    /**
     * Section tops relative to their parent, refreshed on every scroll because the sections grow
     * as async data arrives.
     */
    public int needTop, helpTop, flowTop, brandTop, prodTop;
    /**
     * Tab currently drawn highlighted. Starting at the demand tab means the first tab change
     * resets the demand tab's colour.
     */
    public TextView selectedView;
    public int tabBottom;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_task_detail;
    }

    /**
     * Binds all views and routes the share, apply and tab clicks to onClick. It then schedules the
     * title measurement, installs the scroll listener, and creates the banner and the two
     * horizontal lists on empty lists that later responses fill.
     */
    @Override
    public void initView() {
        tvApply = findViewById(R.id.tv_apply);
        rvShot = findViewById(R.id.rv_shot);
        shootLayout = findViewById(R.id.ll_shoot);
        rvFlow = findViewById(R.id.rv_task_flow);
        tvBrandName = findViewById(R.id.tv_brand_name);
        tvBrandInfo = findViewById(R.id.tv_brand_info);
        tvCountry = findViewById(R.id.tv_country);
        ivBrandLogo = findViewById(R.id.iv_brand_logo);
        picsLayout = findViewById(R.id.ll_pics);
        otherCommandLayout = findViewById(R.id.ll_other_command);
        titleLayout = findViewById(R.id.layout_title);
        banner = findViewById(R.id.banner);
        llTaskTitle = findViewById(R.id.ll_task_title);
        taskNeed = findViewById(R.id.ll_task_need);
        taskHelp = findViewById(R.id.ll_task_help);
        taskFlow = findViewById(R.id.ll_task_flow);
        taskBrand = findViewById(R.id.ll_task_brand);
        taskProd = findViewById(R.id.ll_task_product);
        scrollView = findViewById(R.id.scroll_view);
        tvDemand = findViewById(R.id.tv_demand);
        tvOtherDemand = findViewById(R.id.tv_other_demand);
        tvBrand = findViewById(R.id.tv_brand);
        tvLight = findViewById(R.id.tv_light);
        tvTalk = findViewById(R.id.tv_talk);
        talkLayout = findViewById(R.id.ll_talk);
        tvDesc = findViewById(R.id.tv_desc);
        tvContentType = findViewById(R.id.tv_content_type);
        tvStopTime = findViewById(R.id.tv_stop_time);
        tvTaskCount = findViewById(R.id.tv_task_count);
        tvPeopleCount = findViewById(R.id.tv_people_count);
        tvMoney = findViewById(R.id.tv_money);
        btnShare = findViewById(R.id.task_share_btn);
        // The activity itself is the listener, and onClick tells the buttons apart by view id.
        btnShare.setOnClickListener(this);
        tvApply.setOnClickListener(this);

        tvTagNeed = findViewById(R.id.tv_tag_need);
        tvTagHelp = findViewById(R.id.tv_tag_help);
        tvTagFlow = findViewById(R.id.tv_tag_flow);
        tvTagBrand = findViewById(R.id.tv_tag_brand);
        tvTagProd = findViewById(R.id.tv_tag_product);
        selectedView = tvTagNeed;
        tvTagNeed.setOnClickListener(this);
        tvTagHelp.setOnClickListener(this);
        tvTagFlow.setOnClickListener(this);
        tvTagBrand.setOnClickListener(this);
        tvTagProd.setOnClickListener(this);

        // Posting defers the measurement until after layout, when screen position and measured
        // height are real rather than 0. For example, a title at y 60 with height 100 gives
        // titleBottom 160 and tabBottom 260.
        titleLayout.post(new Runnable() {
            @Override
            public void run() {

                int[] location = new int[2];
                titleLayout.getLocationOnScreen(location);

                titleBottom = location[1] + titleLayout.getMeasuredHeight();
                tabBottom =titleBottom+ titleLayout.getMeasuredHeight();
            }
        });

        scrollView.setOnScrollChangeListener(new CustomScrollView.OnScrollChangeListener() {
            @Override
            public void onScroll(int scrollY) {
                updateTab();
                banner.getLocationOnScreen(location);
                // The absolute value makes the fade symmetric around titleBottom. A banner at y
                // 460 with titleBottom 160 gives 300/600 = 0.5.
                llTaskTitle.setAlpha((float) Math.abs(location[1] - titleBottom) / MAX_DISTANCE);

                needTop = taskNeed.getTop();
                helpTop = taskHelp.getTop();
                flowTop = taskFlow.getTop();
                brandTop = taskBrand.getTop();
                prodTop = taskProd.getTop();

                // A section counts as reached once scrollY passes its top minus titleBottom, that
                // is, once its top would sit under the title bar. With titleBottom 160 and helpTop
                // 900, the demand tab stays selected for scrollY below 740, and the help tab takes
                // over at exactly 740.
                if (scrollY < helpTop-titleBottom) {
                    // Recolouring only on change avoids redundant work on every scroll event.
                    if (selectedView != tvTagNeed)
                        setSelectedTab(tvTagNeed, false);

                } else if (scrollY <= flowTop - titleBottom) {
                    if (selectedView != tvTagHelp)
                        setSelectedTab(tvTagHelp, false);

                } else if (scrollY <= brandTop - titleBottom) {
                    if (selectedView != tvTagFlow)
                        setSelectedTab(tvTagFlow, false);

                } else if (scrollY <= prodTop - titleBottom) {
                    if (selectedView != tvTagBrand)
                        setSelectedTab(tvTagBrand, false);

                } else {
                    if (selectedView != tvTagProd)
                        setSelectedTab(tvTagProd, false);
                }

            }
        });

        // The adapter holds goodsPics itself. goodsPics is a field initialised at construction, so
        // it is already non-null here even though it is declared further down, and initPics later
        // fills it and hands it to the banner.
        bannerAdapter = new BannerImageAdapter<String>(goodsPics) {
            @Override
            public void onBindView(BannerImageHolder holder, String url, int position, int size) {
                //图片加载自己实现
                holder.imageView.setAdjustViewBounds(true);
                GlideUtil.loadImage(TaskDetailActivity.this, url, holder.imageView, R.drawable.task_detail_default, R.drawable.task_detail_default);
            }
        };

        // The circle indicator shows one dot per banner image.
        banner.setIndicator(new CircleIndicator(this)).setAdapter(bannerAdapter);


        //图片列表
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Reference pictures scroll horizontally in a single row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvShot.setLayoutManager(manager);
        // The adapter is bound to the still-empty pics list, which initHelpView fills later.
        picsAdapter = new TaskReferenceAdapter(this, pics);
        rvShot.setAdapter(picsAdapter);

        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        // Flow steps also scroll horizontally, bound to flowData, which initTaskFlow fills.
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFlow.setLayoutManager(manager1);
        taskFlowAdapter = new TaskFlowAdapter(this, flowData);
        rvFlow.setAdapter(taskFlowAdapter);
    }

    @Override
    public void initData() {
        taskId = getIntent().getIntExtra("taskId", -1);
        // The three requests run independently, and their responses may arrive in any order. Only
        // the details response starts further requests.
        getTaskInfoDetails(taskId);
        getTaskDemand(taskId);
        getTaskHelp(taskId);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.task_detail);
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first, and the switch below then handles this
        // screen's ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_apply:
                // Applying does nothing until the details have loaded, or when the first detail
                // item has a task_status other than 1 (shown as ended).
                if (homeTaskDetailBean == null || homeTaskDetailBean.info.get(0).task_status != 1)
                    return;
                // A null token counts as not logged in. Confirming the dialog opens LoginActivity,
                // and the application is not resumed automatically afterwards.
                if (MyApplication.token == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("该功能需要先登录，跳转到登录？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(TaskDetailActivity.this, LoginActivity.class));
                        }
                    });
                    builder.show();
                    return;
                }
                if (homeTaskDetailBean==null)
                    return;
                // Starts the first step of the application chain: findTaskPlatform, then
                // selectBloggerInfo.
                findTaskPlatform();

                break;
            case R.id.task_share_btn:
                // Shares the bundled share image through its android.resource address, then
                // reports the share to the server with the current token.
                shareSingleImage(this, getResourcesUri(R.mipmap.share));
                addBloggerInitNum(MyApplication.token);
                break;
            case R.id.tv_tag_need:
                // Each tab first records its section's current screen position, because
                // setSelectedTab derives its scroll distance from layoutLocation.
                taskNeed.getLocationOnScreen(layoutLocation);
                setSelectedTab((TextView) view, true);
                break;
            case R.id.tv_tag_help:
                taskHelp.getLocationOnScreen(layoutLocation);
                setSelectedTab((TextView) view, true);
                break;
            case R.id.tv_tag_flow:
                taskFlow.getLocationOnScreen(layoutLocation);
                setSelectedTab((TextView) view, true);
                break;
            case R.id.tv_tag_brand:
                taskBrand.getLocationOnScreen(layoutLocation);
                setSelectedTab((TextView) view, true);
                break;
            case R.id.tv_tag_product:
                taskProd.getLocationOnScreen(layoutLocation);
                setSelectedTab((TextView) view, true);
                break;
        }
    }

    /**
     * For clicks, it scrolls by the section's screen y minus titleBottom minus one title height,
     * so the section top lands just below the bar area. For example, a section at y 1200 with
     * titleBottom 160 and height 100 scrolls by 940, leaving the top at 260 (tabBottom). Both
     * paths then move the highlight colour from the old tab to the new one.
     */
    private void setSelectedTab(TextView view, boolean isClick) {
        if (isClick) {
            int y = layoutLocation[1] - titleBottom - titleLayout.getMeasuredHeight();
            scrollView.scrollBy(0, y);
        }
        if (selectedView != null) {
            selectedView.setTextColor(getColor(R.color.text_gray));
        }
        view.setTextColor(getColor(R.color.app_orange));
        selectedView = view;

    }

    private void updateTab() {
        taskNeed.getLocationOnScreen(layoutLocation);
        taskNeed.getMeasuredHeight();

        taskHelp.getLocationOnScreen(layoutLocation);

        taskFlow.getLocationOnScreen(layoutLocation);

        taskBrand.getLocationOnScreen(layoutLocation);

        taskProd.getLocationOnScreen(layoutLocation);

    }

    /**
     * Builds the numbered requirement list. Item 1 is the retention rule. retain_day 1, 2 and 3
     * map to 7, 14 and 30 days, and any other value adds no line, so numbering starts at the next.
     */
    private void initDemandView(HomeTaskDemandBean.DemandInfoItemBean info) {
        StringBuilder stringBuilder = new StringBuilder();
        int num = info.retain_day >= 1 && info.retain_day <= 3 ? 1 : 0;
        if (info.retain_day == 3)
            stringBuilder.append("1、作品发布后需至少保留30天\n");
        else if (info.retain_day == 2)
            stringBuilder.append("1、作品发布后需至少保留14天\n");
        else if (info.retain_day == 1)
            stringBuilder.append("1、作品发布后需至少保留7天\n");


        if (info.play_role == 2) {
            num += 1;
            stringBuilder.append(num + "、需要真人出镜\n");
        }


        // The script/draft feedback rule applies only when add_scrapt is 2. feedback_day 1 gives 7
        // days, 2 gives 14, and any other value gives 30.
        if (info.add_scrapt == 2) {
            num += 1;
            stringBuilder.append(num + "、产品被签收后，需要");
            if (info.feedback_day == 1)
                stringBuilder.append("7");
            else if (info.feedback_day == 2)
                stringBuilder.append("14");
            else
                stringBuilder.append("30");
            stringBuilder.append("天内反馈脚本/初稿\n");
        }

        // sex_demand 1 limits the task to men, 2 to women, and any other value adds no line.
        if (info.sex_demand == 1 || info.sex_demand == 2) {
            num += 1;
            stringBuilder.append(num + (info.sex_demand==1?"、任务仅需要男性\n":"、任务仅需要女性\n"));
        }
        if (info.is_pay == 1) {
            num += 1;
            stringBuilder.append(num + "、申请被商家确认后，需要先付款" + info.pay_money + "元\n");
        }
        if (info.is_receive == 1) {
            num += 1;
            // Unlike the other lines, this final possible line ends without a newline.
            stringBuilder.append(num + "、申请被商家确认后，需要等待商家发货。");
        }
        // The whole text is replaced, so only the latest demand response is shown.
        tvDemand.setText(stringBuilder.toString());
    }

    /**
     * goodsPics feeds the banner. goodsDescPics holds the pictures shown stacked below it.
     * initPics rebuilds both lists.
     */
    public ArrayList<String> goodsPics = new ArrayList<>();
    public ArrayList<String> goodsDescPics = new ArrayList<>();

    /**
     * Splits the pictures by goods_pic_type: type 1 goes to the banner, and every other type
     * becomes a full-width image appended to picsLayout in response order.
     */
    private void initPics(HomeTaskPicsBean data) {
        goodsPics.clear();
        goodsDescPics.clear();
        int num = data.info.size();
        for (int i = 0; i < num; i++) {
            HomeTaskPicsBean.PicsInfoItemBean item = data.info.get(i);
            if (item.goods_pic_type == 1)
                goodsPics.add(item.goods_pic_url);
            else
                goodsDescPics.add(item.goods_pic_url);
        }

        // Passes the now-filled list, the same one the adapter was created with, to the banner so
        // it redraws.
        banner.setDatas(goodsPics);

        int descNum = goodsDescPics.size();
        for (int i = 0; i < descNum; i++) {
            // Width matches the parent, and with adjustViewBounds and wrap-content height, each
            // image's height follows its aspect ratio.
            ImageView imageView1 = new ImageView(this);
            imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView1.setAdjustViewBounds(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView1.setLayoutParams(layoutParams);
            GlideUtil.loadImage(this, goodsDescPics.get(i), imageView1);
            picsLayout.addView(imageView1);
        }
    }

    /**
     * Fills the header from the first detail item, records its pid for the application flow, and
     * styles the apply button from task_status.
     */
    private void initDetailInfo(HomeTaskDetailBean.PicsInfoItemBean data) {
        // TaskTransformUtils maps the platform id to an icon resource for the title.
        int platformTag = TaskTransformUtils.getPlatformTag(data.pid);
        // A tag of -1 means there is no icon for this platform, so the plain name is shown.
        if (platformTag != -1) {
            // The first of the two leading spaces is replaced by the platform icon span, and the
            // second separates the icon from the name.
            String text = "  " + data.task_name;
            SpannableString spannableString = new SpannableString(text);
            MyImageSpan span = new MyImageSpan(this, platformTag, 1);
            spannableString.setSpan(span, 0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDesc.setText(spannableString);
        } else {
            tvDesc.setText(data.task_name);
        }
        // The content mode id is turned into its display label.
        tvContentType.setText(TaskTransformUtils.getContent(data.content_mode_id));
        tvStopTime.setText("申请截止时间：" + data.end_time);
        tvTaskCount.setText(data.task_num + "");
        tvPeopleCount.setText(data.people_num + "");
        // Only task modes 5 (discount_price) and 4 or 6 (goods_price) set a value. Other modes
        // leave tvMoney with its layout text.
        if (data.task_mode_id == 5)
            tvMoney.setText("价值 ￥" + data.discount_price);
        if (data.task_mode_id == 4 || data.task_mode_id == 6) {
            tvMoney.setText("价值 ￥" + data.goods_price);
        }
        platformId = data.pid;
        setApplyBtn(data);
    }

    /**
     * Replaces the flow steps in place and refreshes the whole list.
     */
    private void initTaskFlow(HomeTaskProcessBean data) {
        flowData.clear();
        flowData.addAll(data.info);
        taskFlowAdapter.notifyDataSetChanged();
    }

    /**
     * The same task_status == 1 test gates the apply click, so the button's look matches whether
     * tapping it does anything.
     */
    private void setApplyBtn(HomeTaskDetailBean.PicsInfoItemBean data) {
        if (data.task_status == 1) {
            tvApply.setText("立即报名");
            tvApply.setTextColor(Color.parseColor("#333333"));
            tvApply.setBackgroundColor(Color.parseColor("#EEBE55"));
        } else {
            tvApply.setText("申请时间已结束");
            tvApply.setTextColor(Color.parseColor("#999999"));
            tvApply.setBackgroundColor(Color.parseColor("#cccccc"));
        }
    }

    /**
     * Uses only the first help item, and an empty list leaves the section as laid out. Optional
     * blocks become visible only when they have data, and nothing here hides them again.
     */
    private void initHelpView(HomeTaskHelpBean data) {
        if (ListUtils.isEmpty(data.info))
            return;
        HomeTaskHelpBean.HelpInfoItemBean info = data.info.get(0);
        tvBrand.setText(info.brand_keyword);
        if (!ListUtils.isEmpty(info.goods_prominen)) {
            StringBuilder stringBuilder = new StringBuilder();
            // The items are joined as numbered lines with no trailing newline, so two items A and
            // B give "1、A", a newline, and "2、B".
            for (int i = 0; i < info.goods_prominen.size(); i++) {
                stringBuilder.append((i + 1) + "、");
                stringBuilder.append(info.goods_prominen.get(i).goods_prominent);
                if (i != info.goods_prominen.size() - 1) {
                    stringBuilder.append("\n");
                }
            }
            tvLight.setText(stringBuilder.toString());

        }
        if (!StringUtil.isEmpty(info.talk_content)) {
            talkLayout.setVisibility(View.VISIBLE);
            tvTalk.setText(info.talk_content);
        }
        if (!ListUtils.isEmpty(info.other_demand)) {
            otherCommandLayout.setVisibility(View.VISIBLE);

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < info.other_demand.size(); i++) {
                stringBuilder.append((i + 1) + "、");
                stringBuilder.append(info.other_demand.get(i).demand_content);
                if (i != info.other_demand.size() - 1) {
                    stringBuilder.append("\n");
                }
            }
            tvOtherDemand.setText(stringBuilder.toString());
        }
        // The shooting-reference row is shown only when reference pictures exist.
        if (!ListUtils.isEmpty(info.reference_pics)) {
            shootLayout.setVisibility(View.VISIBLE);
            pics.clear();
            pics.addAll(info.reference_pics);
            picsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the brand block, using the default avatar drawable for the logo placeholder.
     */
    private void initBrandInfo(GoodsBrandBean.BrandBean data) {
        tvBrandInfo.setText(data.brand_introduce);
        tvCountry.setText(data.brand_country);
        tvBrandName.setText(data.brand_name);
        GlideUtil.loadImage(this, data.brand_logo, ivBrandLogo, R.drawable.avatar_default, R.drawable.avatar_default);
    }

    /**
     * Posts {"filter":{"task_id":id}} as JSON. On HTTP success and body code 200, the first demand
     * item, if any, builds the demand text. Network failures are ignored silently.
     */
    private void getTaskDemand(int taskId) {
        try {
            JSONObject params = new JSONObject();
            JSONObject filter = new JSONObject();
            filter.put("task_id", taskId);
            params.put("filter", filter);
            String json = params.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            RetrofitClient.getInstance().getApi().getTaskDemand(body).enqueue(new Callback<ApiResponse<HomeTaskDemandBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<HomeTaskDemandBean, PageBean>> call, Response<ApiResponse<HomeTaskDemandBean, PageBean>> response) {
                    ApiResponse<HomeTaskDemandBean, PageBean> apiResponse = response.body();
                    // Retrofit returns a null body for non-2xx responses, so this check must come
                    // before any use of apiResponse.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    // The body carries its own status code, and only 200 counts as success.
                    if (apiResponse.code != 200) {
                        return;
                    }

                    if (!ListUtils.isEmpty(apiResponse.data.info)) {
                        initDemandView(apiResponse.data.info.get(0));
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<HomeTaskDemandBean, PageBean>> call, Throwable t) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Same request shape as getTaskDemand. The whole help payload goes to initHelpView, which
     * checks for an empty list itself.
     */
    private void getTaskHelp(int taskId) {
        try {
            JSONObject params = new JSONObject();
            JSONObject filter = new JSONObject();
            filter.put("task_id", taskId);
            params.put("filter", filter);
            String json = params.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            RetrofitClient.getInstance().getApi().getTaskHelp(body).enqueue(new Callback<ApiResponse<HomeTaskHelpBean, PageBean>>() {

                @Override
                public void onResponse(Call<ApiResponse<HomeTaskHelpBean, PageBean>> call, Response<ApiResponse<HomeTaskHelpBean, PageBean>> response) {
                    ApiResponse<HomeTaskHelpBean, PageBean> apiResponse = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (apiResponse.code != 200) {
                        return;
                    }
                    initHelpView(apiResponse.data);
                }

                @Override
                public void onFailure(Call<ApiResponse<HomeTaskHelpBean, PageBean>> call, Throwable t) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Filters by task_mode_id rather than task id, because the flow steps depend only on the task
     * mode.
     */
    private void getTaskProcess(int taskModelId) {
        try {
            JSONObject params = new JSONObject();
            JSONObject filter = new JSONObject();
            filter.put("task_mode_id", taskModelId);
            params.put("filter", filter);
            String json = params.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            RetrofitClient.getInstance().getApi().getTaskProcess(body).enqueue(new Callback<ApiResponse<HomeTaskProcessBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<HomeTaskProcessBean, PageBean>> call, Response<ApiResponse<HomeTaskProcessBean, PageBean>> response) {
                    ApiResponse<HomeTaskProcessBean, PageBean> apiResponse = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (apiResponse.code != 200) {
                        return;
                    }
                    initTaskFlow(apiResponse.data);
                }

                @Override
                public void onFailure(Call<ApiResponse<HomeTaskProcessBean, PageBean>> call, Throwable t) {

                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Requests pictures by the goods id taken from the details response.
     */
    private void getTaskPics(int goodsId) {
        try {
            JSONObject params = new JSONObject();
            JSONObject filter = new JSONObject();
            filter.put("goods_id", goodsId);
            params.put("filter", filter);
            String json = params.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            RetrofitClient.getInstance().getApi().getTaskPics(body).enqueue(new Callback<ApiResponse<HomeTaskPicsBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<HomeTaskPicsBean, PageBean>> call, Response<ApiResponse<HomeTaskPicsBean, PageBean>> response) {
                    ApiResponse<HomeTaskPicsBean, PageBean> apiResponse = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (apiResponse.code != 200) {
                        return;
                    }
                    initPics(apiResponse.data);
                }

                @Override
                public void onFailure(Call<ApiResponse<HomeTaskPicsBean, PageBean>> call, Throwable t) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * The central request. On success it stores the details, fills the header, and then fires the
     * process, brand and picture requests using ids from the first info item. It is the only
     * request here that shows a toast on network failure.
     */
    private void getTaskInfoDetails(int taskId) {
        try {
            JSONObject params = new JSONObject();
            JSONObject filter = new JSONObject();
            filter.put("task_id", taskId);
            params.put("filter", filter);
            String json = params.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            RetrofitClient.getInstance().getApi().getTaskInfoDetails(body).enqueue(new Callback<ApiResponse<HomeTaskDetailBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<HomeTaskDetailBean, PageBean>> call, Response<ApiResponse<HomeTaskDetailBean, PageBean>> response) {
                    ApiResponse<HomeTaskDetailBean, PageBean> apiResponse = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (apiResponse.code != 200) {
                        return;
                    }
                    // Stored before the dependent requests, so the apply handler can use it as
                    // soon as it is set.
                    homeTaskDetailBean = apiResponse.data;
                    initDetailInfo(apiResponse.data.info.get(0));
                    getTaskProcess(apiResponse.data.info.get(0).task_mode_id);
                    getBrand(apiResponse.data.info.get(0).brand_id);
                    getTaskPics(apiResponse.data.info.get(0).goods_id);
                }

                @Override
                public void onFailure(Call<ApiResponse<HomeTaskDetailBean, PageBean>> call, Throwable t) {
                    ToastUitl.showCenterShort("网络异常，请稍后重试");
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Requests brand information by the brand id from the details response and shows the first
     * returned brand.
     */
    private void getBrand(int brand_id) {
        try {
            JSONObject params = new JSONObject();
            JSONObject filter = new JSONObject();
            filter.put("brand_id", brand_id);
            params.put("filter", filter);
            String json = params.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            RetrofitClient.getInstance().getApi().getBrandInfo(body).enqueue(new Callback<ApiResponse<GoodsBrandBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<GoodsBrandBean, PageBean>> call, Response<ApiResponse<GoodsBrandBean, PageBean>> response) {
                    ApiResponse<GoodsBrandBean, PageBean> apiResponse = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (apiResponse.code != 200) {
                        return;
                    }
                    initBrandInfo(apiResponse.data.info.get(0));
                }

                @Override
                public void onFailure(Call<ApiResponse<GoodsBrandBean, PageBean>> call, Throwable t) {

                }
            });
        } catch (Exception e) {

        }
    }

    // 申请认领  第一步
    private void findTaskPlatform() {
        // Step one of applying. It fetches the user's platform accounts by token and picks the
        // first entry whose pid equals the task's pid. A bound, verified entry continues to
        // selectBloggerInfo. An entry with platform_verify 0 opens the account dialog. With no
        // matching pid, nothing happens.
        try {
            JSONObject params = new JSONObject();
            JSONObject item = new JSONObject();
            item.put("token", MyApplication.token);
            params.put("user", item);
            String json = params.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            RetrofitClient.getInstance().getApi().findTaskPlatform(body).enqueue(new Callback<ApiResponse<TaskPlatformbean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<TaskPlatformbean, PageBean>> call, Response<ApiResponse<TaskPlatformbean, PageBean>> response) {
                    ApiResponse<TaskPlatformbean, PageBean> apiResponse = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (apiResponse.code != 200) {
                        // On an error code, the server's message is shown if the payload has one.
                        if (!StringUtil.isEmpty(apiResponse.data.message))
                            ToastUitl.showCenterShort(apiResponse.data.message);
                        return;
                    }
                    TaskPlatformbean platformbean = apiResponse.data;
                    TaskPlatformbean.TaskPlatformItemBean itemBean = null;
                    for (int i = 0; i < platformbean.info.size(); i++) {
                        if (homeTaskDetailBean.info.get(0).pid == platformbean.info.get(i).pid) {
                            itemBean = platformbean.info.get(i);
                            // An entry with user_bind other than 1 and a non-zero platform_verify
                            // matches neither this branch nor the one below, so it ends the flow
                            // without feedback.
                            if (itemBean.user_bind == 1 && itemBean.platform_verify != 0) {
                                selectBloggerInfo();
                            }
                            break;
                        }
                    }
                    if (itemBean != null && itemBean.platform_verify == 0) {
                        showAccountDialog(itemBean);
                    }

                }

                @Override
                public void onFailure(Call<ApiResponse<TaskPlatformbean, PageBean>> call, Throwable t) {
                    Log.e("123", "---------");
                }
            });
        } catch (Exception e) {

        }
    }

    // 申请认领  第二步  先判断是否填写了擅长领域
    private void selectBloggerInfo() {
        // Step two. It reads the blogger profile by token. A non-empty major in the first info
        // item opens InfoConfirmActivity with the task item, taskId and platformId. Otherwise the
        // user is prompted to fill in the profile.
        try {
            JSONObject params = new JSONObject();
            JSONObject item = new JSONObject();
            item.put("token", MyApplication.token);
            params.put("user", item);
            String json = params.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            RetrofitClient.getInstance().getApi().selectBloggerInfo(body).enqueue(new Callback<ApiResponse<BloggerInfoBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<BloggerInfoBean, PageBean>> call, Response<ApiResponse<BloggerInfoBean, PageBean>> response) {
                    ApiResponse<BloggerInfoBean, PageBean> apiResponse = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (apiResponse.code != 200) {
                        return;
                    }
                    BloggerInfoBean bloggerInfoBean = apiResponse.data;
                    if (!StringUtil.isEmpty(bloggerInfoBean.info.get(0).major)) {
                        Intent intent = new Intent(TaskDetailActivity.this, InfoConfirmActivity.class);
                        // The first detail item goes along as a whole, so the confirmation screen
                        // does not have to reload it.
                        intent.putExtra("task_info", homeTaskDetailBean.info.get(0));
                        intent.putExtra("task_info_id", taskId);
                        intent.putExtra("user_task_platform_id", platformId);
                        startActivity(intent);
                    } else {//如果没有填写擅长领域 ，提示去填写
                        showInfoDialog();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<BloggerInfoBean, PageBean>> call, Throwable t) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Only a confirm button is set, and it opens PersonInfoActivity to add the missing field.
     */
    private void showInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("个人擅长领域尚未上传，请先上传");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                startActivity(new Intent(TaskDetailActivity.this, PersonInfoActivity.class));
            }
        });
        builder.show();
    }

    /**
     * user_bind 1 means an account was submitted but not approved, and any other value means there
     * is no account. Both cases open AddTaskPlatformActivity with the platform entry, so the user
     * can add or correct the account.
     */
    private void showAccountDialog(TaskPlatformbean.TaskPlatformItemBean itemBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (itemBean.user_bind == 1) {
            builder.setMessage("该平台账号申请未通过，请先修改");
        } else {
            builder.setMessage("您还没有该平台账号，请先添加");
        }

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(TaskDetailActivity.this, AddTaskPlatformActivity.class);
                // The parameter is captured by the listener and used when the button is pressed.
                intent.putExtra("taskitem", itemBean);
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Posts the token to addBloggerInitNum. The response is only checked, never used, so the share
     * UI does not depend on it.
     */
    private void addBloggerInitNum(String token){
        try {
            JSONObject params = new JSONObject();
            JSONObject item = new JSONObject();
            item.put("token", token);
            params.put("user", item);
            String json = params.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            RetrofitClient.getInstance().getApi().addBloggerInitNum(body).enqueue(new Callback<ApiResponse<msgCodebean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<msgCodebean, PageBean>> call, Response<ApiResponse<msgCodebean, PageBean>> response) {
                    ApiResponse<msgCodebean, PageBean> result = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (result.code != 200) {
                        return;
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<msgCodebean, PageBean>> call, Throwable t) {

                }
            });
        }catch (Exception e){
        }
    }

    /** The android.resource address of one of the app's resources, for sharing it. */
    private Uri getResourcesUri(int id) {
        Resources resources = getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(id)
                + "/" + resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
    }

    /** Opens the system's share chooser with one image. */
    private void shareSingleImage(Context context, Uri uri) {
        // ACTION_SEND with an image MIME type and EXTRA_STREAM lets any app that accepts images
        // receive the resource address, and the chooser lists those apps.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
