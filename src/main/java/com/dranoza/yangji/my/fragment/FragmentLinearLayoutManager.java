package com.dranoza.yangji.my.fragment;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The lists' layout manager in the tab fragments. Their lists grow in the reply callback before the
 * adapter is told, so a layout in between may find fewer rows than the adapter counts: that
 * layout is skipped, and the notify that follows lays the rows out again.
 */
public class FragmentLinearLayoutManager extends LinearLayoutManager {

    public FragmentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("FragmentLinearLayout", "list changed before its notify", e);
        }
    }
}
