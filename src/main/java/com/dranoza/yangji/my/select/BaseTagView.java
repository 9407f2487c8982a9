package com.dranoza.yangji.my.select;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * One tag of MyInfoTagFlowLayout: a text holding its item. A tap hands the item to the listener
 * (the adapter, which toggles the selection); the selected and default states differ in
 * background and text colour.
 */
public class BaseTagView<T> extends FrameLayout implements View.OnClickListener {

    protected TextView textView;
    private T item;
    private boolean itemSelected;
    private int itemDefaultDrawable;
    private int itemSelectDrawable;
    private int itemDefaultTextColor;
    private int itemSelectTextColor;
    private TagWithListener<T> listener;

    public BaseTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    public TextView getTextView() {
        return textView;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(boolean selected) {
        itemSelected = selected;
        setBackgroundResource(selected ? itemSelectDrawable : itemDefaultDrawable);
        textView.setTextColor(selected ? itemSelectTextColor : itemDefaultTextColor);
    }

    public void setItemDefaultDrawable(int drawable) {
        itemDefaultDrawable = drawable;
    }

    public void setItemSelectDrawable(int drawable) {
        itemSelectDrawable = drawable;
    }

    public void setItemDefaultTextColor(int color) {
        itemDefaultTextColor = color;
    }

    public void setItemSelectTextColor(int color) {
        itemSelectTextColor = color;
    }

    public void setListener(TagWithListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemSelect(item);
        }
    }
}
