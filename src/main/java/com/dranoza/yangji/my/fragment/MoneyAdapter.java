/*
 * Binds wallet history records to a RecyclerView, one row per record, showing the title, the time
 * and a signed amount. It keeps the list it is given by reference, so the owner changes that same
 * list and then calls a notify method. Footer holders for the loading, no-more and failed states
 * wrap cached views whose layout ids come from a LoadMoreConfig. They are chosen when a view type
 * equals one of three constants.
 */
package com.dranoza.yangji.my.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.my.bean.MyMoneyBean;

import java.util.ArrayList;
import java.util.List;

public class MoneyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These footer view types sit just below Integer.MAX_VALUE, away from the ordinary types,
     * which here are row positions.
     */
    public static final int ITEM_TYPE_LOAD_MORE_VIEW = Integer.MAX_VALUE - 3;
    public static final int ITEM_TYPE_NO_MORE_VIEW = Integer.MAX_VALUE - 2;
    public static final int ITEM_TYPE_LOAD_FAILED_VIEW = Integer.MAX_VALUE - 1;

    public int mCurrentItemType = ITEM_TYPE_LOAD_MORE_VIEW;
    public View mLoadMoreView;
    public View mNoMoreView;
    public View mLoadMoreFailedView;

    public Context mContext;
    public final LayoutInflater mInflater;
    /**
     * Supplies the layout ids for the three footer views.
     */
    public LoadMoreConfig config;

    public int size = 0;
    /**
     * The same list object the owner passed in, not a copy. Rows reflect its contents only after
     * the owner notifies the adapter.
     */
    public ArrayList<MyMoneyBean.MyMoneyitemBean> datas = null;


    public MoneyAdapter(Context context, ArrayList<MyMoneyBean.MyMoneyitemBean> arrayList) {
        mContext = context;
        datas = arrayList;
        mInflater = LayoutInflater.from(context);
        config = LoadMoreConfig.defaultBuilder().create();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Footer types are checked first. Any other view type inflates a normal money row.
        if (viewType == ITEM_TYPE_NO_MORE_VIEW) {
            return getNoMoreViewHolder();
        }
        if (viewType == ITEM_TYPE_LOAD_MORE_VIEW) {
            return getLoadMoreViewHolder();
        }
        if (viewType == ITEM_TYPE_LOAD_FAILED_VIEW) {
            return getLoadFailedViewHolder();
        }

        // Inflated against the parent with attach set to false, so the row takes the
        // RecyclerView's layout params and is added later by the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.money_adapter_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The loading footer stays visible only when the list holds more than one row. With one
        // row or none it collapses with GONE.
        if (holder.getItemViewType() == ITEM_TYPE_LOAD_MORE_VIEW) {
            if (getItemCount() > 1) {
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        } else {
            // Every non-footer holder is a ViewHolder, and position indexes datas directly because
            // getItemCount adds no footer row.
            MyMoneyBean.MyMoneyitemBean data = datas.get(position);
            ViewHolder holder2 = (ViewHolder) holder;
            holder2.money_type.setText(data.use_name);
            holder2.money_time.setText(data.created);
            // Type 1 prefixes the amount with "+" and type 2 with "-". For example, a money of
            // 12.5 with type 2 shows "-12.5". Any other type sets no amount, leaving money_sum as
            // inflated.
            switch (data.type) {
                case 1:
                    holder2.money_sum.setText("+" + data.money);
                    break;
                case 2:
                    holder2.money_sum.setText("-" + data.money);
                    break;
            }

        }
    }

    public void setShowPosition(int position) {
        size = position;
    }

    /**
     * Payload updates get no partial handling, because the base call rebinds the whole row through
     * the two-argument onBindViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

    }

    @Override
    public int getItemCount() {
        // The count covers only the records, with no footer row added, and it reads the shared
        // list each time it is called.
        return datas.size();
    }

    /**
     * Inflated without a parent, so the layout params in the XML root are dropped. MATCH_PARENT
     * width and WRAP_CONTENT height are set here so a footer spans the list.
     */
    private View inflateView(@LayoutRes int layoutId) {
        View view = mInflater.inflate(layoutId, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {

        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inflates the loading view once and reuses the cached view for each holder it returns. The
     * two methods below follow the same pattern.
     */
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

    @Override
    public int getItemViewType(int position) {
        // Returns the position itself, so each row has its own view type and holders are not
        // shared between positions. A footer type would come up only at a position equal to one of
        // the three constants.
        return position;
    }

    /**
     * 子项
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView money_type;
        public TextView money_time;
        public TextView money_sum;
        public ViewHolder(View itemview) {
            super(itemview);
            money_type = itemview.findViewById(R.id.money_type);
            money_time = itemview.findViewById(R.id.money_time);
            money_sum = itemview.findViewById(R.id.money_sum);
        }
    }
}
