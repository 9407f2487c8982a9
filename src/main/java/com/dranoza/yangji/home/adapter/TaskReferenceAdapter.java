/*
 * Shows a task's reference media as thumbnails and opens a full-screen viewer on tap. Entries of
 * type 1 are images. Other types show a tag icon and open in the video player. The first
 * getItemCount call that sees a non-empty list builds previewImages from the image entries.
 * Tapping an image opens the preview at that image's index in previewImages, which getClickIndex
 * finds. The click handler casts the context to Activity, so the adapter must be built with an
 * Activity.
 */
package com.dranoza.yangji.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.adapter.BaseRecyclerViewAdapter;
import com.dranoza.yangji.home.bean.HomeTaskHelpBean;
import com.dranoza.yangji.imageloader.GlideUtil;
import com.dranoza.yangji.selectpic.GlideEngine;

import java.util.ArrayList;

public class TaskReferenceAdapter extends BaseRecyclerViewAdapter<HomeTaskHelpBean.ReferencePic> {

    public TaskReferenceAdapter(Context context, ArrayList<HomeTaskHelpBean.ReferencePic> items) {
        this.context = context;
        this.mDatas = items;
    }

    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_reference, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, int position) {
        // A thumbnail is loaded for every entry, image or video.
        GlideUtil.loadImage(context, mDatas.get(position).pic_url, ((MyHolder) holder).iv, R.drawable.task_default, R.drawable.task_default);
        // The tag is hidden for images and shown otherwise. Setting it both ways resets state left
        // on a reused holder.
        if (mDatas.get(position).type == 1) {
            ((MyHolder) holder).ivTag.setVisibility(View.GONE);
        } else {
            ((MyHolder) holder).ivTag.setVisibility(View.VISIBLE);
        }

        ((MyHolder) holder).iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 1 is an image, anything else is played as a video
                if (mDatas.get(position).type == 1) {
                    // Configures the selector with the app's picture theme, unspecified
                    // orientation and a Glide-based image engine before opening the preview.
                    PictureSelectionModel model = PictureSelector.create((Activity) context).
                            themeStyle(R.style.picture_default_style).
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).
                            isNotPreviewDownload(true).
                            imageEngine(GlideEngine.createGlideEngine());
                    // The index refers to previewImages, not to the adapter position, so the
                    // gallery pages through image entries only.
                    model.openExternalPreview(getClickIndex(mDatas.get(position).pic_url), previewImages);
                } else {
                    // Any entry that is not type 1 is passed by URL to the selector's external
                    // video player.
                    PictureSelector.create((Activity) context).
                            themeStyle(R.style.picture_default_style).
                            externalPictureVideo(mDatas.get(position).pic_url);
                }
            }
        });
    }

    /**
     * Only type 1 entries are collected here, so indexes differ from adapter positions. For
     * [video, imgA, imgB], previewImages is [imgA, imgB] and tapping imgB opens index 1.
     */
    public ArrayList<LocalMedia> previewImages = new ArrayList<>();
    /**
     * Number of images collected into previewImages. getClickIndex searches only this many
     * entries.
     */
    public int previewImageCount = 0;

    @Override
    public int getItemCount() {
        // collect the image entries once for the preview gallery
        if (previewImages.size() == 0 && mDatas.size() > 0) {
            for (HomeTaskHelpBean.ReferencePic item : mDatas) {
                if (item.type == 1) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(item.pic_url);
                    previewImages.add(localMedia);
                }
            }
            previewImageCount = previewImages.size();
        }
        return super.getItemCount();
    }

    /**
     * Finds the index by a linear search on the path, and the first match wins if URLs repeat. For
     * [imgA, imgB], the URL of imgB gives 1. When nothing matches, it returns 0, so the preview
     * opens at the first image.
     */
    private int getClickIndex(String pic_url) {
        for (int i = 0; i < previewImageCount; i++) {
            LocalMedia item = previewImages.get(i);
            String path = item.getPath();
            if (path.equals(pic_url)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Caches the thumbnail and tag views of item_task_reference, looked up once per inflated row.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView ivTag;
        public ImageView iv;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            ivTag = itemView.findViewById(R.id.iv_tag);
        }
    }
}
