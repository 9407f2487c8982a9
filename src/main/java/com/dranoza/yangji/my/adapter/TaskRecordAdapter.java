/*
 * Feeds a ListView with an order's records, one row per OrderRecodeInfo, with recode shown as the
 * key and created as the value.
 */
package com.dranoza.yangji.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.my.bean.OrderDetailBean;

import java.util.ArrayList;

public class TaskRecordAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<OrderDetailBean.OrderRecodeInfo> data;

    public TaskRecordAdapter(Context context, ArrayList<OrderDetailBean.OrderRecodeInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for any row.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, as getItemId does, not the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new item_task_record row and fills both texts from the record at
        // that position.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_task_record, null);
        TextView key = inflate.findViewById(R.id.tv_key);
        TextView value = inflate.findViewById(R.id.tv_value);
        key.setText(data.get(position).recode);
        value.setText(data.get(position).created);
        return inflate;
    }
}
