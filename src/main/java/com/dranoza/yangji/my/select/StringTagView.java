/*
 * String version of BaseTagView whose item is also shown as the text of its inherited text view;
 * all constructors chain to the three-argument one.
 */
package com.dranoza.yangji.my.select;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class StringTagView extends BaseTagView<String> {

    public StringTagView(Context context) {
        this(context, null);
    }

    public StringTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StringTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setItem(String item) {
        // Storing the item in the base class first keeps getItem in step with the shown text,
        // which StringTagAdapter compares when matching items.
        super.setItem(item);
        textView.setText(item);
    }
}
