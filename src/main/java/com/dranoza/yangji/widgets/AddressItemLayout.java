/*
 * Shows a delivery address card: the constructor inflates the address layout into this
 * LinearLayout and looks up its three text views, and updateUi then copies an order's receiver,
 * phone and address into them.
 */
package com.dranoza.yangji.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranoza.yangji.R;
import com.dranoza.yangji.my.bean.OrderDetailBean;

public class AddressItemLayout extends LinearLayout {

    public TextView tvAddress;

    public TextView tvPhone;

    public TextView tvReceiver;

    public AddressItemLayout(Context context) {
        this(context,null);
    }

    public AddressItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,-1);
    }

    public AddressItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_address,this);
        initView();
    }

    private void initView() {
        tvAddress = findViewById(R.id.tv_address);
        tvPhone = findViewById(R.id.tv_phone);
        tvReceiver = findViewById(R.id.tv_nick_receiver);
    }

    /**
     * Expects a non-null addressInfo, since its fields are read directly. The region and detail
     * parts are joined with no separator, so "A" and "B" show as "AB". Under Java string
     * concatenation a null part appears as the text "null".
     */
    public void updateUi(OrderDetailBean.AddressInfo addressInfo){
        tvReceiver.setText(addressInfo.receive);
        tvPhone.setText(addressInfo.mobile);
        tvAddress.setText(addressInfo.receive_address + addressInfo.detailed_address);
    }
}
