/*
 * Wraps a banner page view and casts it to ImageView, so the view passed in must be an ImageView
 * or construction throws ClassCastException.
 */
package com.dranoza.yangji.home.banner;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public ImageHolder(@NonNull View view) {
        super(view);
        imageView = (ImageView) view;
    }
}
