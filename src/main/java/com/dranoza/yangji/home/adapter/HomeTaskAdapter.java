/*
 * Binds task items to cards that show a title with an optional platform icon, content type, task
 * and applicant counts, a mode tag, mode-dependent price lines, a dimming mask and a thumbnail.
 * The constructor stores the list and context in the base adapter fields and converts the corner
 * radius once. createNormalHolder inflates the card, and MyHolder caches its views. onBindView
 * then writes every field from the item at that position. TaskTransformUtils maps item codes to
 * icon resources and content text, and GlideUtil loads the thumbnail with rounded top corners.
 */
package com.dranoza.yangji.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.adapter.BaseRecyclerViewAdapter;
import com.dranoza.yangji.home.bean.HomeTastItemBean;
import com.dranoza.yangji.imageloader.GlideUtil;
import com.dranoza.yangji.utils.TaskTransformUtils;
import com.dranoza.yangji.widgets.MyImageSpan;

import java.util.ArrayList;

public class HomeTaskAdapter extends BaseRecyclerViewAdapter<HomeTastItemBean.TastInfoItemBean> {
    /**
     * Radius in pixels for the thumbnail's top corners, computed once from 6dp in the constructor
     * so binding does not repeat the conversion.
     */
    public int cornerSize=0;
    public HomeTaskAdapter(ArrayList<HomeTastItemBean.TastInfoItemBean> items, Context context) {
        this.mDatas = items;
        this.context = context;
        cornerSize= ScreenUtils.dip2px(context,6);
    }

    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);
        return new HomeTaskAdapter.MyHolder(view);
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, int position) {
        // Every view is rewritten on each bind because holders are reused across positions. Counts
        // are concatenated with "" so that setText gets text, not an int that it would treat as a
        // resource id.
        HomeTastItemBean.TastInfoItemBean item = mDatas.get(position);

        // getPlatformTag returns -1 when the item's pid has no icon, and then the plain task name
        // is shown without a span.
        int id = TaskTransformUtils.getPlatformTag(item.pid);
        if (id != -1) {
            // the platform icon replaces the first of the two leading spaces
            String preStr = "  ";
            SpannableString spannableString = new SpannableString(preStr + item.task_name);
            MyImageSpan imageSpan = new MyImageSpan(context, id, 1);
            // The span covers 0 to preStr.length() - 1, which is 0 to 1. Only the first space is
            // replaced by the icon, and the second space stays as a gap before the name.
            spannableString.setSpan(imageSpan, 0, preStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((MyHolder) holder).tvDesc.setText(spannableString);
        } else {
            ((MyHolder) holder).tvDesc.setText(item.task_name);
        }
        ((MyHolder) holder).tvTaskContent.setText(TaskTransformUtils.getContent(item.content_mode_id));
        ((MyHolder) holder).tvTaskCount.setText("" + item.task_num);
        ((MyHolder) holder).tvApplyCount.setText("" + item.people_num);
        // One mode id picks both the tag image and which price lines are visible.
        int task_mode_id = item.task_mode_id;
        ((MyHolder) holder).ivTag.setImageResource(TaskTransformUtils.getTaskModeTag(task_mode_id));

        // Mode 5 shows the discount line and strikes through the goods price. Modes 4 and 6 clear
        // the strike-through bit with a mask, because a reused view may still carry it from a mode
        // 5 item. Only mode 6 shows the commission line.
        if (task_mode_id == 5) {
            ((MyHolder) holder).tvCommission.setVisibility(View.GONE);
            ((MyHolder) holder).tvDisPrice.setVisibility(View.VISIBLE);
            ((MyHolder) holder).tvPrice.setPaintFlags(((MyHolder) holder).tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ((MyHolder) holder).tvDisPrice.setText("折扣价格 ￥" + item.discount_price);
            ((MyHolder) holder).tvPrice.setText("￥" + item.goods_price);
        } else if (task_mode_id == 4) {
            ((MyHolder) holder).tvCommission.setVisibility(View.GONE);
            ((MyHolder) holder).tvDisPrice.setVisibility(View.GONE);
            ((MyHolder) holder).tvPrice.setText("商品价值 ￥" + item.goods_price);
            ((MyHolder) holder).tvPrice.setPaintFlags(((MyHolder) holder).tvPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        } else if (task_mode_id == 6) {
            ((MyHolder) holder).tvCommission.setVisibility(View.VISIBLE);
            ((MyHolder) holder).tvDisPrice.setVisibility(View.GONE);
            ((MyHolder) holder).tvPrice.setText("商品价值 ￥" + item.goods_price);
            ((MyHolder) holder).tvCommission.setText("佣金 ￥" + item.profit_money);
            ((MyHolder) holder).tvPrice.setPaintFlags(((MyHolder) holder).tvPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
        // Status 0 shows the mask layout over the card, and any other status hides it. Setting
        // both ways resets state left on a reused holder.
        if(item.task_status == 0 ){
            ((MyHolder) holder).masklayout.setVisibility(View.VISIBLE);
        }else {
            ((MyHolder) holder).masklayout.setVisibility(View.GONE);
        }
        // The thumbnail is rounded at its top corners only, by cornerSize pixels, and
        // R.drawable.task_default is the drawable passed along with the URL.
        GlideUtil.loadTopCornerImage(context,item.task_thumb_pic,((MyHolder) holder).ivPic,cornerSize, R.drawable.task_default);
    }



    /**
     * Looks up the card's views by id once per inflated row, so onBindView does no findViewById
     * calls.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView tvDesc;
        public ImageView ivPic;
        public TextView tvCommission;
        public ImageView ivTag;
        public TextView tvTaskContent;
        public TextView tvTaskCount;
        public TextView tvApplyCount;
        public TextView tvPrice;
        public TextView tvDisPrice;
        public LinearLayout masklayout;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            ivPic = itemView.findViewById(R.id.iv_pic);
            ivTag = itemView.findViewById(R.id.iv_task_tag);
            tvTaskContent = itemView.findViewById(R.id.tv_task_content);
            tvTaskCount = itemView.findViewById(R.id.tv_task_count);
            tvCommission = itemView.findViewById(R.id.tv_commission);
            tvApplyCount = itemView.findViewById(R.id.tv_count_apply);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvDisPrice = itemView.findViewById(R.id.tv_price_dis);
            masklayout = itemView.findViewById(R.id.ll_mask);
        }
    }
}
