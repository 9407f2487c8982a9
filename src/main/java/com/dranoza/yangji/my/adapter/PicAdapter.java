/*
 * Shows a list of image paths as square thumbnails, three to a row, and opens a preview or a
 * player when one is tapped. The constructor works out the cell width once from the screen.
 * onBindView loads each path with GlideUtil, sizes the image to that width and picks the tap
 * action from type. getItemCount also fills newData, a LocalMedia list built from the paths in the
 * same order, which the type 1 preview reads. RecyclerView asks for the count before it binds any
 * row, so newData is filled by the time a row can be tapped.
 */
package com.dranoza.yangji.my.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.adapter.BaseRecyclerViewAdapter;
import com.dranoza.yangji.imageloader.GlideUtil;
import com.dranoza.yangji.selectpic.GlideEngine;

import java.util.ArrayList;

public class PicAdapter extends BaseRecyclerViewAdapter<String> {

    public int picWidth;
    /**
     * With 1, the tag icon is hidden and a tap previews newData. With 2, the tag shows and a tap
     * plays the mDatas path as a video. Any other value shows the tag and sets no tap action.
     */
    public int type = -1;
    public Context context;

    public ArrayList<LocalMedia> newData = new ArrayList<>();

    public PicAdapter(Context context, ArrayList<String> mDatas, int type) {
        this.context = context;
        this.mDatas = mDatas;
        this.type = type;
        // Screen width, less 8dp and then 23dp on each side, split in three with integer division:
        // on a 1080px screen where the dips come to 24 and 69, (1080 - 48 - 138) / 3 = 298.
        picWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 8) * 2 - ScreenUtils.dip2px(context, 23) * 2) / 3;
    }

    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_pic, null);
        MyHolder holder = new MyHolder(inflate);
        return holder;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, int position) {
        GlideUtil.loadImage(context, mDatas.get(position), ((MyHolder) holder).img, R.drawable.task_default,R.drawable.task_default);
        ViewGroup.LayoutParams params = ((MyHolder) holder).img.getLayoutParams();
        // Width and height both take picWidth, so every thumbnail is square.
        params.width = picWidth;
        params.height = picWidth;
        ((MyHolder) holder).img.setLayoutParams(params);

        if (type == 1) {
            ((MyHolder) holder).ivTag.setVisibility(View.GONE);
        } else {
            ((MyHolder) holder).ivTag.setVisibility(View.VISIBLE);
        }

        ((MyHolder) holder).img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (type == 1) {
                    // The context is cast to Activity here and in the type 2 branch, so a tap with
                    // type 1 or 2 needs the adapter built with an Activity. newData holds the
                    // paths in mDatas order, so the same position picks the same image.
                    PictureSelector.create((Activity) context)
                            .themeStyle(R.style.picture_default_style)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                            .imageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(position, newData);
                } else if (type == 2) {
                    PictureSelector.create((Activity) context)
                            .themeStyle(R.style.picture_default_style)
                            .externalPictureVideo(mDatas.get(position));
                }
            }
        });
    }


    public class MyHolder extends RecyclerView.ViewHolder {

        public ImageView img;

        public ImageView ivTag;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.iv_pic);
            ivTag = itemView.findViewById(R.id.iv_tag);
        }
    }

    @Override
    public int getItemCount() {
        // newData is filled only while it is empty, so it keeps the paths seen at the first count
        // that had any. An empty mDatas leaves it empty, and the next call tries again.
        if (newData.size() == 0) {
            if (mDatas.size() > 0) {
                for (String s : mDatas) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(s);
                    newData.add(localMedia);
                }
            }
        }
        return super.getItemCount();
    }


}
