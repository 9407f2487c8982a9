/*
 * Task summary card for an order. The constructor keeps the context, inflates the task layout and
 * binds its views. updateUi fills them from task and platform info, mapping platform, mode and
 * content ids through TaskTransformUtils and loading the thumbnail with rounded corners through
 * GlideUtil. Mode-specific rows keep their XML visibility until updateUi makes them visible;
 * nothing here hides them again.
 */
package com.dranoza.yangji.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranoza.yangji.R;
import com.dranoza.yangji.imageloader.GlideUtil;
import com.dranoza.yangji.my.bean.OrderDetailBean;
import com.dranoza.yangji.utils.StringUtil;
import com.dranoza.yangji.utils.TaskTransformUtils;

public class TaskInfoLayout extends ConstraintLayout {

    public ImageView ivTag;

    public ImageView ivPlatform;

    public ImageView ivTaskPic;

    public TextView tvPlatformNick;

    public TextView tvTaskDesc;

    public TextView tvContentType;

    public TextView tvIncomeDesc;

    public TextView tvCommissionDesc;

    public TextView tvDisPrice;

    public TextView tvProfit;

    public LinearLayout disPriceLayout;

    public LinearLayout profitLayout;

    public TextView tvPrice;

    /**
     * Kept for the image loader call in updateUi.
     */
    public Context context;

    public TaskInfoLayout(@NonNull Context context) {
        this(context,null);
    }

    public TaskInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,-1);
    }

    public TaskInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_task_info,this);
        initView();
    }

    private void initView() {
        ivTag = findViewById(R.id.iv_task_tag);
        ivPlatform = findViewById(R.id.iv_account_platform);
        tvPlatformNick = findViewById(R.id.tv_platform_nick);
        ivTaskPic = findViewById(R.id.iv_task_pic);
        tvTaskDesc = findViewById(R.id.tv_task_desc);
        tvContentType = findViewById(R.id.tv_task_content_type);
        tvDisPrice = findViewById(R.id.tv_price_dis);
        tvProfit = findViewById(R.id.tv_profit_money);
        profitLayout = findViewById(R.id.ll_profit);
        disPriceLayout = findViewById(R.id.ll_price_dis);
        tvPrice = findViewById(R.id.tv_price);
        tvIncomeDesc = findViewById(R.id.tv_income_desc);
        tvCommissionDesc = findViewById(R.id.tv_commission_desc);
    }

    public void updateUi(OrderDetailBean.TaskInfo taskInfo,OrderDetailBean.PlatformInfo platformInfo){
        // Both arguments must be non-null, since their fields are read directly.
        ivPlatform.setImageResource(TaskTransformUtils.getPlatformTag(platformInfo.pid));
        // getTaskModeTag reports -1 when a mode has no tag image; ivTag then keeps its current
        // image.
        int modeTag = TaskTransformUtils.getTaskModeTag(taskInfo.task_mode_id);
        if(modeTag != -1){
            ivTag.setImageResource(modeTag);
        }
        tvPlatformNick.setText(platformInfo.accounts_name);
        // Loads with corner radius 10, using the default avatar as both placeholder and error
        // image.
        GlideUtil.loadCornersImage(context,taskInfo.task_thumb_pic,10,ivTaskPic,R.drawable.avatar_default,R.drawable.avatar_default);
        tvTaskDesc.setText(taskInfo.task_name);
        tvContentType.setText(TaskTransformUtils.getContent(taskInfo.content_mode_id));
        // An empty price leaves tvPrice unchanged; otherwise "99" shows as "￥99".
        if(!StringUtil.isEmpty(taskInfo.goods_price)){
            tvPrice.setText("￥" + taskInfo.goods_price);
        }
        //特殊信息
        int taskModeId = taskInfo.task_mode_id;
        // Mode 5 shows the discount row and strikes through the regular price, and mode 6 shows
        // the profit row. Any other mode leaves both rows as they were.
        if (5 == taskModeId) {
            disPriceLayout.setVisibility(VISIBLE);
            tvDisPrice.setText("￥" + taskInfo.discount_price);
            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }else if(6 == taskModeId){
            profitLayout.setVisibility(VISIBLE);
            tvProfit.setText("￥" + taskInfo.profit_money);
        }
        // Mode 6 also shows the income note.
        if(taskInfo.task_mode_id == 6){
            tvIncomeDesc.setVisibility(VISIBLE);
        }
        //显示佣金说明
        if(!StringUtil.isEmpty(taskInfo.pay_money) && Float.parseFloat(taskInfo.pay_money) > 0){
            tvCommissionDesc.setVisibility(VISIBLE);
        }
    }


}
