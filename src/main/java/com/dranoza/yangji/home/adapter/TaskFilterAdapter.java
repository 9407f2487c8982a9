/*
 * Shows the top-level filter list and highlights the selected position with both background and
 * text colour. Selection lives in selectPos, which starts at 0. Tapping a label's text updates it,
 * rebinds all rows through notifyDataSetChanged, and forwards the position to the
 * ItemClickListener if one is set. The ItemClickListener declared here is also the listener type
 * that SubTaskFilterAdapter accepts.
 */
package com.dranoza.yangji.home.adapter;

import android.content.Context;
import android.util.Log;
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

public class TaskFilterAdapter extends BaseRecyclerViewAdapter<HomeNavigationBean.PidListBean> {
    /**
     * The selected index. Its initial value of 0 highlights the first entry before any tap.
     */
    public int selectPos = 0;
    /**
     * These colour fields start at -1, and the constructor replaces each with a value read from
     * resources.
     */
    public int selectedBgColor = -1;
    public int normalBgColor = -1;
    public int selectedTextColor = -1;
    public int normalTextColor = -1;
    public ItemClickListener listener;

    public TaskFilterAdapter(Context context, ArrayList<HomeNavigationBean.PidListBean> items) {
        this.context = context;
        this.mDatas = items;
        selectedBgColor = context.getColor(R.color.bg_selected);
        normalBgColor = context.getColor(R.color.bg_normal);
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
        Log.e("123","--------adapter1-------");
        // The background goes on the whole row and the colour on the label. Both branches write
        // both values, so reused rows lose any stale selection styling.
        if (position == selectPos) {
            holder.itemView.setBackgroundColor(selectedBgColor);
            ((MyHolder) holder).tv.setTextColor(selectedTextColor);
        } else {
            holder.itemView.setBackgroundColor(normalBgColor);
            ((MyHolder) holder).tv.setTextColor(normalTextColor);
        }
        ((MyHolder) holder).tv.setText(mDatas.get(position).type_name);
        ((MyHolder) holder).tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is updated before the refresh, so the rebind compares against the
                // new index. position is the value captured at bind time.
                selectPos = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
        // Taps on the row outside the label reach this empty listener and change nothing. Only the
        // label's listener above changes the selection.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * At most one listener is held, and a later call replaces an earlier one. Passing null stops
     * the callbacks.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position that was tapped, after selectPos has been updated and the
     * refresh requested.
     */
    public interface ItemClickListener {
        public void onClick(int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView tv;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_filter_item);
        }
    }
}
