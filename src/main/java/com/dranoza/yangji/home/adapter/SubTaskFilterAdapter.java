/*
 * Shows a row of sub-type filter labels and highlights one position as selected. selectPos starts
 * at 0. Tapping a label stores its position, rebinds every row through notifyDataSetChanged so the
 * old and new selections recolour, and then reports the position to the listener if one is set.
 * The two text colours are read from resources once, in the constructor.
 */
package com.dranoza.yangji.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.base.adapter.BaseRecyclerViewAdapter;
import com.dranoza.yangji.home.bean.HomeNavigationBean;

import java.util.ArrayList;

public class SubTaskFilterAdapter extends BaseRecyclerViewAdapter<HomeNavigationBean.TypeListBean> {
    /**
     * Index of the highlighted label, compared with each position in onBindView. The initial 0
     * highlights the first label before any tap.
     */
    public int selectPos = 0;
    public int selectedTextColor = -1;
    public int normalTextColor = -1;
    public TaskFilterAdapter.ItemClickListener listener;

    public SubTaskFilterAdapter(Context context, ArrayList<HomeNavigationBean.TypeListBean> items) {
        this.context = context;
        this.mDatas = items;
        // Context.getColor(int) requires API level 23 or higher.
        normalTextColor = context.getColor(R.color.text_normal);
        selectedTextColor = context.getColor(R.color.text_selected);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_filter, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, int position) {
        // Both branches set the colour, so a reused holder that showed the selected label returns
        // to the normal colour.
        if (position == selectPos) {
            ((MyHolder) holder).tv.setTextColor(selectedTextColor);
        } else {
            ((MyHolder) holder).tv.setTextColor(normalTextColor);
        }
        ((MyHolder) holder).tv.setText(mDatas.get(position).type_name);
        ((MyHolder) holder).tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this row was bound. A new listener is set on
                // every bind, so it stays current as rows are reused.
                selectPos = position;
                // A full refresh is needed because the previously selected row, wherever it is,
                // must be rebound with the normal colour.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    /**
     * Takes the listener type declared in TaskFilterAdapter, so one implementation can be passed
     * to both filter adapters.
     */
    public void setListener(TaskFilterAdapter.ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        public void onClick(int position);
    }

    /**
     * Holds the single label view of item_task_filter, looked up once per inflated row.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView tv;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_filter_item);
        }
    }
}
