package com.dranoza.yangji.my.select;

import android.content.Context;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.dranoza.yangji.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds MyInfoTagFlowLayout: one tag view per item of the source, any number of them selected.
 * A tap on a tag selects or unselects it and hands the whole selection, in the order it was
 * made, to the OnFlexboxSubscribeListener.
 */
public abstract class TagAdapter<V extends BaseTagView<T>, T> {

    private final Context context;
    private final List<T> source;
    private final List<T> selectItems = new ArrayList<>();
    private MyInfoTagFlowLayout rootView;
    private OnFlexboxSubscribeListener<T> onSubscribeListener;
    protected int itemDefaultDrawable = R.drawable.bg_myinfo_tag_normal;
    protected int itemSelectDrawable = R.drawable.bg_myinfo_tag_selected;
    protected int itemDefaultTextColor;
    protected int itemSelectTextColor;

    public TagAdapter(Context context, List<T> source, List<T> selectItems) {
        this.context = context;
        this.source = source;
        if (selectItems != null) {
            this.selectItems.addAll(selectItems);
        }
        itemDefaultTextColor = ContextCompat.getColor(context, R.color.text_normal);
        itemSelectTextColor = ContextCompat.getColor(context, R.color.text_selected);
    }

    public Context getContext() {
        return context;
    }

    public abstract boolean checkIsItemSame(V view, T item);

    public abstract boolean checkIsItemNull(T item);

    public abstract V addTag(T item);

    public void setOnSubscribeListener(OnFlexboxSubscribeListener<T> onSubscribeListener) {
        this.onSubscribeListener = onSubscribeListener;
    }

    public void setSelectItems(List<T> selectItems) {
        this.selectItems.clear();
        this.selectItems.addAll(selectItems);
    }

    void bindView(MyInfoTagFlowLayout rootView) {
        this.rootView = rootView;
        notifyDataSetChanged();
    }

    /** Makes the tag views again from the source and the selection. */
    public void notifyDataSetChanged() {
        if (rootView == null) {
            return;
        }
        rootView.removeAllViews();
        int margin = (int) (6 * context.getResources().getDisplayMetrics().density);
        for (T item : source) {
            if (checkIsItemNull(item)) {
                continue;
            }
            final V view = addTag(item);
            view.setItemSelected(isSelected(view));
            view.setListener(new TagWithListener<T>() {
                @Override
                public void onItemSelect(T item) {
                    toggle(view, item);
                }
            });
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            rootView.addView(view, params);
        }
    }

    private boolean isSelected(V view) {
        for (T selected : selectItems) {
            if (checkIsItemSame(view, selected)) {
                return true;
            }
        }
        return false;
    }

    private void toggle(V view, T item) {
        if (isSelected(view)) {
            for (int i = selectItems.size() - 1; i >= 0; i--) {
                if (checkIsItemSame(view, selectItems.get(i))) {
                    selectItems.remove(i);
                }
            }
            view.setItemSelected(false);
        } else {
            selectItems.add(item);
            view.setItemSelected(true);
        }
        if (onSubscribeListener != null) {
            onSubscribeListener.onSubscribe(new ArrayList<>(selectItems));
        }
    }
}
