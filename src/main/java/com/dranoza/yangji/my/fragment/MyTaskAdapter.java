/*
 * Binds a list of task orders into RecyclerView rows. Each row shows a platform icon, account
 * name, task title, content text, a rounded thumbnail, an order-status label and mode-dependent
 * price and income text. Tapping a row opens OrderDetailActivity with that row's order id. The
 * list given to the constructor is stored as is, not copied, so its owner changes it and then
 * calls the matching notify method. getItemViewType returns the position itself, so each position
 * gets a row inflated for it alone, and a holder is only rebound at the position it was made for.
 */
package com.dranoza.yangji.my.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.dranoza.yangji.R;
import com.dranoza.yangji.imageloader.GlideUtil;
import com.dranoza.yangji.my.OrderDetailActivity;
import com.dranoza.yangji.my.bean.MyTaskListbean;
import com.dranoza.yangji.utils.TaskTransformUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    /**
     * Source of rows; getItemCount returns its size, and no extra footer slot is added to that
     * count.
     */
    public ArrayList<MyTaskListbean> datas = null;
    public ItemClickCallBack clickCallBack;
    /**
     * Reserved view types at the top of the int range, apart from the small position numbers that
     * getItemViewType returns for rows.
     */
    public static final int ITEM_TYPE_LOAD_MORE_VIEW = Integer.MAX_VALUE - 3;
    public static final int ITEM_TYPE_NO_MORE_VIEW = Integer.MAX_VALUE - 2;
    public static final int ITEM_TYPE_LOAD_FAILED_VIEW = Integer.MAX_VALUE - 1;
    /**
     * Footer views are inflated on first request and cached, then wrapped in a new
     * BottomViewHolder on each later request.
     */
    public View mLoadMoreView;
    public View mNoMoreView;
    public View mLoadMoreFailedView;
    public final LayoutInflater mInflater;
    /**
     * Supplies the layout ids for the loading, load-failed and no-more footer views; the
     * constructor uses the default settings.
     */
    public LoadMoreConfig config;
    public int mCurrentItemType = ITEM_TYPE_LOAD_MORE_VIEW;
    public int size = 0;

    /**
     * Thumbnail corner radius: 3dp converted to pixels for the screen density, e.g. about 6 px at
     * density 2.
     */
    public int cornerSize = 0;

    public MyTaskAdapter(Context c, ArrayList<MyTaskListbean> list) {
        this.mContext = c;
        this.datas = list;
        this.mInflater = LayoutInflater.from(c);
        config = LoadMoreConfig.defaultBuilder().create();
        cornerSize = ScreenUtils.dip2px(c,3.0f);
    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    //创建新View，被LayoutManager所调用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the adapter position, so a footer holder is chosen only when the position
        // number equals one of the reserved constants.
        if (viewType == ITEM_TYPE_NO_MORE_VIEW) {
            // 没有更多数据
            return getNoMoreViewHolder();
        } else if (viewType == ITEM_TYPE_LOAD_MORE_VIEW) {
            // 正在加载中的 view
            return getLoadMoreViewHolder();
        } else if (viewType == ITEM_TYPE_LOAD_FAILED_VIEW) {
            // 加载失败的 view
            return getLoadFailedViewHolder();
        }

        // Inflated against the parent so the row gets RecyclerView layout params, but not
        // attached, because RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mytask_list_item, parent, false);
        return new ViewHolder(view);
    }

    //数据的绑定
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The loading footer is shown only when at least two items are counted, so it stays hidden
        // for an empty or single-row list.
        if (holder.getItemViewType() == ITEM_TYPE_LOAD_MORE_VIEW) {
            // 正在加载中的 view
            if (getItemCount() > 1) {
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        } else {
            // Row data is read by position from the shared list, so the list must hold at least
            // position+1 entries when this bind runs.
            MyTaskListbean listbean = datas.get(position);
            ViewHolder myHolder = (ViewHolder) holder;

            // The platform icon comes from the account's pid and the content text from
            // content_mode_id, both mapped by TaskTransformUtils.
            myHolder.typeIv.setImageResource(TaskTransformUtils.getPlatformTag(listbean.user_task_platform_info.pid));

            myHolder.tvName.setText(listbean.user_task_platform_info.accounts_name);
            myHolder.tvTitle.setText(listbean.task_info.task_name);

            myHolder.tvContect.setText(TaskTransformUtils.getContent( listbean.task_info.content_mode_id));

            // Loads the thumbnail URL into ivContent with corners rounded by cornerSize pixels.
            GlideUtil.loadCornersImage(mContext,listbean.task_info.task_thumb_pic,cornerSize,myHolder.ivContent);
            // Status codes 1 to 17 each map to a fixed label; any other code sets nothing, so the
            // label keeps whatever an earlier bind of this holder left.
            switch (listbean.order_info.status) {
                case 1:
                    myHolder.orderStatus.setText("待确认");
                    break;
                case 2:
                    myHolder.orderStatus.setText("待付款");
                    break;
                case 3:
                    myHolder.orderStatus.setText("待收货");
                    break;
                case 4:
                    myHolder.orderStatus.setText("待传脚本");
                    break;
                case 5:
                    myHolder.orderStatus.setText("待审脚本");
                    break;
                case 6:
                    myHolder.orderStatus.setText("待改脚本");
                    break;
                case 7:
                    myHolder.orderStatus.setText("待执行");
                    break;
                case 8:
                    myHolder.orderStatus.setText("待传图");
                    break;
                case 9:
                    myHolder.orderStatus.setText("待质检");
                    break;
                case 10:
                    myHolder.orderStatus.setText("待改执行");
                    break;
                case 11:
                    myHolder.orderStatus.setText("已完成");
                    break;
                case 12:
                    myHolder.orderStatus.setText("博主已取消");
                    break;
                case 13:
                    myHolder.orderStatus.setText("待发货");
                    break;
                case 14:
                    myHolder.orderStatus.setText("任务终止");
                    break;
                case 15:
                    myHolder.orderStatus.setText("待改传图");
                    break;
                case 16:
                    myHolder.orderStatus.setText("等待结案");
                    break;
                case 17:
                    myHolder.orderStatus.setText("申请失败");
                    break;


            }
            // The mode tag image is set for every mode before the switch below adjusts price and
            // income text.
            myHolder.tag.setImageResource(TaskTransformUtils.getTaskModeTag(listbean.task_info.task_mode_id));
            // Mode 4 and mode 6 show the goods value and mode 5 the discount price. Only mode 6
            // shows expected income, and modes 5 and 6 show a result hint; modes 4 and 5 hide what
            // they don't show. Other modes leave these views as they were last bound.
            switch (listbean.task_info.task_mode_id) {
                case 4:
                    myHolder.tagPrice.setText("价值 ¥" + listbean.task_info.goods_price);
                    myHolder.tvMoney.setVisibility(View.GONE);
                    myHolder.tvResult.setVisibility(View.GONE);
                    break;
                case 6:
                    myHolder.tagPrice.setText("价值 ¥" + listbean.task_info.goods_price);
                    myHolder.tvMoney.setVisibility(View.VISIBLE);
                    myHolder.tvMoney.setText("预计收入： ￥" + listbean.task_info.profit_money);
                    myHolder.tvResult.setVisibility(View.VISIBLE);
                    myHolder.tvResult.setText("实际收入会根据执行结果调整，完成后可到我的钱包中查看");
                    break;
                case 5:
                    myHolder.tagPrice.setText("折扣价格 ¥" + listbean.task_info.discount_price);
                    myHolder.tvMoney.setVisibility(View.GONE);
                    myHolder.tvResult.setVisibility(View.VISIBLE);
                    myHolder.tvResult.setText("申请被平台确认后即可购买并执行任务");
                    break;

            }


        }

        //添加点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id is read at the bound position when the tap happens, not at bind
                // time; this listener is set after the if/else, so footer holders get it as well.
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("order_id",datas.get(position).order_info.id);
                mContext.startActivity(intent);
            }
        });


    }

    public void setShowPosition(int size) {
        this.size = size;
    }

    /**
     * Payload binds defer to RecyclerView's default, which ignores the payloads and runs the full
     * two-argument bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 内部类
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView tag;
        public TextView orderStatus;
        public TextView tagPrice;
        public ImageView ivContent;
        public TextView tvName;
        public TextView tvTitle;
        public TextView tvContect;
        public TextView tvResult;
        public TextView tvMoney;
        public ImageView typeIv;

        /**
         * Looks each child view up once so every bind reuses the references; tag is the task-mode
         * image and typeIv the platform icon.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tag = itemView.findViewById(R.id.iv_task_tag);
            orderStatus = itemView.findViewById(R.id.tv_task_orderstatus);
            tagPrice = itemView.findViewById(R.id.tv_task_price);
            typeIv = itemView.findViewById(R.id.mytask_list_iv1);
            tvName = itemView.findViewById(R.id.tv_task_platform_name);
            tvTitle = itemView.findViewById(R.id.tv_task_title);
            ivContent = itemView.findViewById(R.id.iv_pic);
            tvContect = itemView.findViewById(R.id.tv_content);
            tvMoney = itemView.findViewById(R.id.tv_get);
            tvResult = itemView.findViewById(R.id.tv_result);
        }
    }


    /**
     * Inflating without a parent drops the layout root's own params, so full width and content
     * height are set here instead.
     */
    private View inflateView(@LayoutRes int resource) {
        View view = mInflater.inflate(resource, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Holds a footer view and binds nothing itself.
     */
    public class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View view) {
            super(view);
        }
    }

    private BottomViewHolder getLoadMoreViewHolder() {
        if (mLoadMoreView == null) {
            mLoadMoreView = inflateView(config.loadingView);
        }
        return new BottomViewHolder(mLoadMoreView);
    }

    private BottomViewHolder getLoadFailedViewHolder() {
        if (mLoadMoreFailedView == null) {
            mLoadMoreFailedView = inflateView(config.loadFailedView);
        }
        return new BottomViewHolder(mLoadMoreFailedView);
    }

    private BottomViewHolder getNoMoreViewHolder() {
        if (mNoMoreView == null) {
            mNoMoreView = inflateView(config.loadFinishView);
        }
        return new BottomViewHolder(mNoMoreView);
    }

    /**
     * Returning the position gives each position its own recycled-view pool and drives the
     * view-type checks in onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public interface ItemClickCallBack {
        void onItemClick(int p);
    }
}
