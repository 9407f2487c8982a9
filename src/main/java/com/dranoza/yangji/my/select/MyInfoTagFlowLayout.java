package com.dranoza.yangji.my.select;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

/**
 * The profile's tag picker: the tags of a TagAdapter, wrapped into as many rows as they need.
 */
public class MyInfoTagFlowLayout extends FlexboxLayout {

    public MyInfoTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public void setAdapter(TagAdapter adapter) {
        adapter.bindView(this);
    }
}
