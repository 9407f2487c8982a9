/*
 * Order status banner. The constructor inflates the header layout, binds its icons and texts and
 * sets the default background; updateUi then maps a numeric order status to a title and a hint
 * line. Some statuses also change the background, icon or view visibility, and no case undoes
 * those changes, so they persist into later calls.
 */
package com.dranoza.yangji.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranoza.yangji.R;

public class OrderDetailHeader extends LinearLayout {

    public ImageView ivStatus;

    public TextView tvOrderStatus;

    public TextView tvStatusHint;

    public ImageView ivCancel;

    public OrderDetailHeader(Context context) {
        this(context,null);
    }

    public OrderDetailHeader(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,-1);
    }

    public OrderDetailHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_order_header,this);
        initView();
    }

    private void initView(){
        ivStatus = findViewById(R.id.iv_status);
        ivCancel = findViewById(R.id.iv_order_cancel);
        tvOrderStatus = findViewById(R.id.tv_status);
        tvStatusHint = findViewById(R.id.tv_hint);
        setBackgroundResource(R.drawable.bg_order_header);
    }

    public void updateUi(int orderStatus){
        // The default title, "waiting for the blogger to carry out the task", stays for statuses 7
        // and 10, which only set a hint.
        String status = "等待博主执行任务";
        // Hint stays null only for unknown statuses, which also null the title, so both texts are
        // cleared.
        String hint = null;
        switch (orderStatus){
            case 1:
                status = "等待商家确认";
                hint = "预计在申请截止时间后7日内处理申请进度";
                break;
            case 2:
                status = "等待博主付款";
                hint = "请在商家确认后1天内完成支付";
                break;
            case 3:
                status = "等待博主收货";
                hint = "请在付款后14天内确认收货";
                break;
            case 4:
                status = "等待博主上传脚本";
                hint = "请在收货后7天内上传脚本";
                break;
            case 5:
                status = "等待脚本审核";
                hint = "预计在3个工作日内完成审核";
                break;
            case 6:
                status = "等待博主修改脚本";
                hint = "请在审核后7天内重新上传脚本";
                break;
            case 7:
                hint = "请在审核后7天内上传执行链接";
                break;
            case 8:
                status = "等待执行效果";
                hint = "请在上传执行链接3天后上传数据截图";
                break;
            case 9:
                status = "等待质检结果";
                hint = "预计在3个工作日内完成质检";
                break;
            case 10:
                hint = "请在质检后7天内更新执行链接";
                break;
            case 11:
                // Status 11 switches to the completed background.
                setBackgroundResource(R.drawable.bg_order_header_completed);
                status = "任务已完成";
                hint = "恭喜完成本次任务~";
                break;
            case 12:
                // Status 12 shows the cancel mark and hides the hint view. The empty hint is still
                // written to the hidden view.
                ivCancel.setVisibility(VISIBLE);
                tvStatusHint.setVisibility(GONE);
                status = "博主已取消申请";
                hint = "";
                break;
            case 13:
                status = "等待商家发货";
                hint = "预计在7个工作日内完成发货";
                break;
            case 14:
                // Status 14 swaps both the icon and the background to the terminated style.
                ivStatus.setImageResource(R.drawable.order_terminal);
                setBackgroundResource(R.drawable.bg_orfer_header_cancel);
                status = "任务已终止";
                hint = "平台/博主原因，任务终止";
                break;
            case 15:
                status = "等待重新上传数据截图";
                hint = "请在更新执行链接3天后上传数据截图";
                break;
            case 16:
                status = "等待商家确认结案";
                hint = "正在等待商家结案，最晚将于任务结束时间自动结案";
                break;
            case 17:
                status = "任务申请失败";
                hint = "请本次任务并未选中，下次继续努力";
                break;
            default:
                status = null;
                break;
        }
        // Both texts are written last, so each call replaces both lines even when its case changed
        // nothing else.
        tvOrderStatus.setText(status);
        tvStatusHint.setText(hint);
    }
}
