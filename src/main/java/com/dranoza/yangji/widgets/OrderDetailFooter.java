/*
 * Action text at the foot of an order detail screen, chosen by updateStatus from the numeric order
 * status.
 */
package com.dranoza.yangji.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class OrderDetailFooter extends AppCompatTextView {

    public OrderDetailFooter(@NonNull Context context) {
        this(context,null);
    }

    public OrderDetailFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,-1);
    }

    public OrderDetailFooter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Status 12 hides the view, 1 reads "cancel application" and 2 reads "go pay". Other values
     * leave text and visibility as they were, and this method never makes a hidden footer visible
     * again.
     */
    public void updateStatus(int orderStatus){
        switch (orderStatus){
            case 12:
                this.setVisibility(GONE);
                break;
            case 1:
                this.setText("取消申请");
                break;
            case 2:
                this.setText("去付款");
                break;
        }
    }

}
