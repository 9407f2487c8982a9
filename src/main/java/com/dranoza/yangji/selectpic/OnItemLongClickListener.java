/*
 * Called by GridImageAdapter on a long press with the holder, its position and the view.
 */
package com.dranoza.yangji.selectpic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemLongClickListener {

    void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position, View v);

}
