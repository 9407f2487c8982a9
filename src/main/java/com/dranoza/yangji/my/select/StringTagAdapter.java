/*
 * Tag adapter for plain strings: it builds and styles a StringTagView for a given string, and
 * tells its base class how to match and skip items. Two tags count as the same when their strings
 * are equal, and null or empty strings count as null items.
 */
package com.dranoza.yangji.my.select;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

public class StringTagAdapter extends TagAdapter<StringTagView, String> {

    public StringTagAdapter(Context context, List<String> data) {
        this(context, data, null);
    }

    public StringTagAdapter(Context context, List<String> data, List<String> selected) {
        super(context, data, selected);
    }

    @Override
    public boolean checkIsItemSame(StringTagView stringTagView, String item) {
        return TextUtils.equals(stringTagView.getItem(), item);
    }

    @Override
    public boolean checkIsItemNull(String item) {
        return TextUtils.isEmpty(item);
    }

    @Override
    public StringTagView addTag(String tag) {
        StringTagView view = new StringTagView(getContext());
        // setPadding takes pixels, so this 20 is not scaled by screen density, unlike the 14 dip
        // text size below.
        int padding = 20;
        view.setPadding(padding, padding, padding, padding);
        TextView textView = view.getTextView();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setGravity(Gravity.CENTER);
        view.setItemDefaultDrawable(itemDefaultDrawable);
        view.setItemSelectDrawable(itemSelectDrawable);
        view.setItemDefaultTextColor(itemDefaultTextColor);
        view.setItemSelectTextColor(itemSelectTextColor);
        // Set last, after styling, because StringTagView.setItem is what puts the string into the
        // text view.
        view.setItem(tag);
        return view;
    }
}
