/*
 * Feeds a banner widget's pages from a list of DataBean items. The adapter builds one full-size,
 * center-cropped ImageView holder per page and binds a drawable into it. updateData swaps the
 * backing list's contents and triggers a redraw.
 */
package com.dranoza.yangji.home.banner;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranoza.yangji.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<DataBean, ImageHolder> {

    public ImageAdapter(List<DataBean> datas) {
        super(datas);
    }


    /**
     * Clears and refills the inherited list object rather than replacing it, so the base adapter
     * keeps holding the same list.
     */
    public void updateData(List<DataBean> datas){
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, DataBean data, int position, int size) {
        holder.imageView.setImageResource(R.drawable.avatar_default);
    }
}
