/*
 * Inflates a fixed address row for each item in the list it is given, and binds no per-position
 * data. The constructor stores the list and context in the base adapter fields. createNormalHolder
 * supplies the holder and onBindView is the binding hook.
 */
package com.dranoza.yangji.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.base.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class AddressListAdapter extends BaseRecyclerViewAdapter {

    public AddressListAdapter(Context context, ArrayList items) {
        this.mDatas = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets the RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
        return new AddressViewHolder(view);
    }

    /**
     * The body is empty, so every row keeps the content of item_address as inflated.
     */
    @Override
    public void onBindView(RecyclerView.ViewHolder holder, int position) {

    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
