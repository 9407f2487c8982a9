/*
 * Lists the user's shipping addresses and passes taps back to the owner through ItemClickCallBack
 * by position. onBindView fills in the receiver, the phone and the joined address text, and marks
 * the default address with its own icon. It wires three actions: set default on a non-default
 * address's icon, edit on the edit icon, and a tap on the whole row. The adapter only reports taps
 * and never changes mDatas itself.
 */
package com.dranoza.yangji.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.base.adapter.BaseRecyclerViewAdapter;
import com.dranoza.yangji.my.bean.UserAddressbean;

import java.util.ArrayList;

public class UserAddressAdapter extends BaseRecyclerViewAdapter<UserAddressbean.UserAddressItemBean> {

    public ItemClickCallBack clickCallBack;

    public UserAddressAdapter(ArrayList<UserAddressbean.UserAddressItemBean> mDatas, Context context) {
        this.mDatas = mDatas;
        this.context = context;
    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_myaddress, parent, false);
        MyHolder holder = new MyHolder(inflate);
        return holder;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, int position) {

        MyHolder myHolder = (MyHolder) holder;
        UserAddressbean.UserAddressItemBean itemBean = mDatas.get(position);
        myHolder.txReceive.setText(itemBean.receive);
        myHolder.txMobile.setText(itemBean.mobile);
        // The two parts are joined with no separator, so "A" and "B" show as "AB".
        myHolder.txDetail.setText(itemBean.receive_address + itemBean.detailed_address);

        int is_default = itemBean.is_default;
        // Only a non-default address gets a listener for "set default". A default address's icon
        // has none.
        if (is_default == 0) {//0：非默认 1：默认
            myHolder.ivDefault.setImageResource(R.mipmap.address_no);
            //点击设置默认
            myHolder.ivDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCallBack.onItemDefaultClick(position);
                }
            });

        } else if (is_default == 1) {
            myHolder.ivDefault.setImageResource(R.mipmap.address_default);
            // Clearing the listener matters on recycled views: a view that last showed a
            // non-default address would otherwise still fire onItemDefaultClick.
            myHolder.ivDefault.setOnClickListener(null);
        }

        // 编辑收货地址
        myHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the row tap below, this listener and the default-icon one call
                // clickCallBack without a null check, so setClickCallBack must run before those
                // icons are tapped.
                clickCallBack.onItemEditClick(position);
            }
        });

        myHolder.rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickCallBack) {
                    clickCallBack.onItemClick(position);
                }
            }
        });
    }


    /**
     * Views of item_myaddress, looked up once per holder.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlParent;
        public ImageView ivDefault;
        public TextView txReceive;
        public TextView txMobile;
        public TextView txDetail;
        public ImageView ivEdit;

        public MyHolder(View itemView) {
            super(itemView);
            rlParent = itemView.findViewById(R.id.rl_parent);
            txReceive = itemView.findViewById(R.id.address_receive);
            txMobile = itemView.findViewById(R.id.address_mobile);
            txDetail = itemView.findViewById(R.id.address_detail);
            ivDefault = itemView.findViewById(R.id.address_default_iv);
            ivEdit = itemView.findViewById(R.id.my_address_edit);
        }
    }

    /**
     * onItemClick comes from the row, onItemEditClick from the edit icon, and onItemDefaultClick
     * from a non-default address's icon. Each position is the one captured when the row was bound.
     */
    public interface ItemClickCallBack {
        void onItemClick(int position);

        void onItemEditClick(int position);

        void onItemDefaultClick(int position);
    }

}
