/*
 * Four-tab filter bar for task lists. Clicks on the platform, mode, content and class tabs report
 * indices 0 to 3 to the SortTaskListener and turn that tab's arrow up. The owner calls resetArrow
 * with the same index to turn the arrow back down.
 */
package com.dranoza.yangji.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dranoza.yangji.R;
import com.dranoza.yangji.listener.SortTaskListener;

public class TaskSortTab extends LinearLayout implements View.OnClickListener {

    public ImageView ivPlatform;

    public ImageView ivMode;

    public ImageView ivContent;

    public ImageView ivClass;

    /**
     * May be null; clicks are then not reported.
     */
    public SortTaskListener listener;

    public void setListener(SortTaskListener listener) {
        this.listener = listener;
    }

    public TaskSortTab(Context context) {
        this(context,null);
    }

    public TaskSortTab(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public TaskSortTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_sort_tab,this);
        initView();
    }

    private void initView(){
        ivPlatform = findViewById(R.id.iv_platform);
        ivMode = findViewById(R.id.iv_task_mode);
        ivContent = findViewById(R.id.iv_content_type);
        ivClass = findViewById(R.id.iv_task_class);
        // The click targets are the tab containers, not the arrow images, so the whole tab area
        // responds.
        findViewById(R.id.ll_platform).setOnClickListener(this);
        findViewById(R.id.ll_mode).setOnClickListener(this);
        findViewById(R.id.ll_content).setOnClickListener(this);
        findViewById(R.id.ll_class).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // For the platform tab the arrow turns up only when a listener is set. The other three
            // tabs turn their arrow up in all cases.
            case R.id.ll_platform://平台
                if(listener != null){
                    listener.onItemClick(0);
                    ivPlatform.setImageResource(R.drawable.arrow_up);
                }
                break;
            case R.id.ll_mode://形式
                if(listener != null){
                    listener.onItemClick(1);
                }
                ivMode.setImageResource(R.drawable.arrow_up);
                break;
            case R.id.ll_content://内容
                if(listener != null){
                    listener.onItemClick(2);
                }
                ivContent.setImageResource(R.drawable.arrow_up);
                break;
            case R.id.ll_class://分类
                if(listener != null){
                    listener.onItemClick(3);
                }
                ivClass.setImageResource(R.drawable.arrow_up);
                break;
        }
    }

    /**
     * Indices match those sent by onClick: 0 platform, 1 mode, 2 content, 3 class. Other values do
     * nothing.
     */
    public void resetArrow(int type){
        switch (type){
            case 0:
                ivPlatform.setImageResource(R.drawable.arrow_down);
                break;
            case 1:
                ivMode.setImageResource(R.drawable.arrow_down);
                break;
            case 2:
                ivContent.setImageResource(R.drawable.arrow_down);
                break;
            case 3:
                ivClass.setImageResource(R.drawable.arrow_down);
                break;
        }
    }
}
