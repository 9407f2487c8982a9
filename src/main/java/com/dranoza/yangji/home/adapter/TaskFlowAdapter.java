/*
 * Shows task process steps in order. Each step has a name, an icon loaded from its URL, and an
 * arrow leading to the next step. The constructor stores the list and context in the base adapter
 * fields. onBindView reads the step at its position, hides the arrow on the final row and loads
 * the icon through GlideUtil.
 */
package com.dranoza.yangji.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.base.adapter.BaseRecyclerViewAdapter;
import com.dranoza.yangji.home.bean.HomeTaskProcessBean;
import com.dranoza.yangji.imageloader.GlideUtil;

import java.util.ArrayList;

public class TaskFlowAdapter extends BaseRecyclerViewAdapter<HomeTaskProcessBean.ProcessInfoItemBean> {

    public TaskFlowAdapter(Context context, ArrayList<HomeTaskProcessBean.ProcessInfoItemBean> items) {
        this.context = context;
        this.mDatas = items;
    }

    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_flow, parent, false);
        return new MyHolder(view);
    }

    /**
     * Arrow visibility is set both ways on each bind, because a holder that showed the last step
     * can be reused for a middle one. With three steps, only position 2 hides its arrow.
     */
    @Override
    public void onBindView(RecyclerView.ViewHolder holder, int position) {
        ((MyHolder) holder).tvFlow.setText(mDatas.get(position).process_name);
        // no arrow after the last step
        if (position == mDatas.size() - 1) {
            ((MyHolder) holder).ivArrow.setVisibility(View.GONE);
        } else {
            ((MyHolder) holder).ivArrow.setVisibility(View.VISIBLE);
        }
        // Both drawable arguments given to the loader are avatar_default.
        GlideUtil.loadImage(context, mDatas.get(position).process_url, ((MyHolder) holder).ivFlow, R.drawable.avatar_default, R.drawable.avatar_default);
    }

    @Override
    public int getItemCount() {
        // Returns the base adapter's count unchanged.
        return super.getItemCount();
    }


    /**
     * Caches the arrow, icon and name views of item_flow, looked up once per inflated row.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView ivArrow;
        public ImageView ivFlow;
        public TextView tvFlow;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            ivArrow = itemView.findViewById(R.id.iv_arrow);
            ivFlow = itemView.findViewById(R.id.iv_task_flow);
            tvFlow = itemView.findViewById(R.id.tv_task_flow);
        }
    }
}
