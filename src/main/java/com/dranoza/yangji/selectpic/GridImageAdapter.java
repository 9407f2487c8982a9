/*
 * Shows the chosen media as a grid of thumbnails, followed by one extra "add" cell while fewer
 * than selectMax items are chosen. getItemCount adds that cell, and isShowAddItem identifies it as
 * the position equal to list.size(). onBindViewHolder either wires the add cell to
 * onAddPicClickListener, or loads the item's preferred path with Glide and attaches the delete,
 * click and long-click handlers. Deletions change the held list in place and then notify the
 * RecyclerView.
 */
package com.dranoza.yangji.selectpic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.dranoza.yangji.R;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    /**
     * Once the list size reaches this value, getItemCount drops the add cell.
     */
    public int selectMax = 9;
    /**
     * 点击添加图片跳转
     */
    public onAddPicClickListener mOnAddPicClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public List<LocalMedia> list;
    public LayoutInflater mInflater;
    public OnItemClickListener mItemClickListener;
    public OnItemLongClickListener mItemLongClickListener;
    public OnItemRemoveListener mItemRemoveListener;

    public static final int TYPE_ADD_PIC = 1;
    public static final int TYPE_PICTURE = 2;

    /**
     * The list is kept by reference, so removals made here also change the caller's list; it must
     * be non-null because getItemCount calls list.size() directly.
     */
    public GridImageAdapter(Context context, ArrayList<LocalMedia> list, onAddPicClickListener mOnAddPicClickListener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    /**
     * For example, with 5 items, delete(2) leaves 4, animates the removal at index 2, and rebinds
     * from index 2 onward so the shifted rows show their new positions.
     */
    public void delete(int position) {
        try {
            if (position != RecyclerView.NO_POSITION && list.size() > position) {
                list.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * No notify call is made here, so the view keeps the old rows until the caller notifies the
     * adapter.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    /**
     * A null list yields a fresh empty list, and items added to that list never reach the adapter.
     */
    public List<LocalMedia> getData() {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Unlike delete, this removes the item without notifying the RecyclerView.
     */
    public void remove(int position) {
        if (list != null && position < list.size())
            list.remove(position);
    }

    /**
     * For example, with selectMax 9, three items give 4 cells and nine items give 9 cells.
     */
    @Override
    public int getItemCount() {
        // 未达到最大数量时多出一项，用于显示添加图片的入口
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isShowAddItem(position) ? TYPE_ADD_PIC : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout, and onBindViewHolder decides how each cell
        // looks.
        View view = mInflater.inflate(R.layout.gv_filter_image, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 创建ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImg, mIvDel;
        public TextView tvDuration;
        public ImageView mIvTag;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            mIvDel = view.findViewById(R.id.iv_del);
            mIvTag = view.findViewById(R.id.iv_tag);
            tvDuration = view.findViewById(R.id.tv_duration);
        }
    }

    /**
     * 该位置是否为添加图片的入口
     */
    private boolean isShowAddItem(int position) {
        // The add cell is the position just past the last media item.
        return position == list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //显示继续添加的图标
        if (getItemViewType(position) == TYPE_ADD_PIC) {
            // INVISIBLE rather than GONE keeps the delete icon's space, so the add cell keeps the
            // same layout as the picture cells.
            holder.mImg.setImageResource(R.drawable.ic_add_image);
            holder.mImg.setOnClickListener(view -> mOnAddPicClickListener.onAddPicClick());
            holder.mIvDel.setVisibility(View.INVISIBLE);
        } else {
            holder.mIvDel.setVisibility(View.VISIBLE);
            // The position is read when the click happens, because earlier deletions may have
            // shifted this holder away from its bound position.
            holder.mIvDel.setOnClickListener(v -> {
                int index = holder.getAdapterPosition();
                // getAdapterPosition()有时会返回-1，需判断以免数据下标越界
                if (index != RecyclerView.NO_POSITION && list.size() > index) {
                    if (mItemRemoveListener != null) {
                        // The listener is called before removal, because after list.remove the
                        // same index would name the next item.
                        mItemRemoveListener.onItemRemove(list.get(index).getRealPath());
                    }
                    list.remove(index);
                    notifyItemRemoved(index);
                    notifyItemRangeChanged(index, list.size());
                }
            });
            // Here position is always below list.size(), because the one position equal to the
            // size was handled as the add cell.
            LocalMedia media = list.get(position);
            // A null item or an empty path returns before any image is loaded or any click handler
            // is set.
            if (media == null
                    || TextUtils.isEmpty(media.getPath())) {
                return;
            }
            int chooseModel = media.getChooseModel();
            String path;
            // The path choice works like this: cropped only gives the crop path, compressed (with
            // or without cropping) gives the compress path, and otherwise the original path is
            // used.
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = media.getCompressPath();
            } else {
                // 原图
                path = media.getPath();
            }
            // The tag icon is shown only for video MIME types.
            holder.mIvTag.setVisibility(PictureMimeType.isHasVideo(media.getMimeType()) ? View.VISIBLE : View.GONE);
            // 音频显示占位图，其余加载图片
            if (chooseModel == PictureMimeType.ofAudio()) {
                holder.mImg.setImageResource(R.drawable.picture_audio_placeholder);
            } else {
                // Only an untouched content path is loaded as a Uri; crop and compress results are
                // loaded as plain path strings.
                Glide.with(holder.itemView.getContext())
                        .load(PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed() ? Uri.parse(path) : path)
                        .centerCrop()
                        .placeholder(R.drawable.task_default)
                        .error(R.drawable.task_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.mImg);
            }
            // 点击其他事件
            if (mItemClickListener != null) {
                // Each click reports the holder's current adapter position, not the position it
                // was bound at.
                holder.itemView.setOnClickListener(v -> {
                    mItemClickListener.onItemClick(v, holder.getAdapterPosition());
                });
            }
            if (mItemLongClickListener != null) {
                // Returning true consumes the long press, so it is not also handled as a click.
                holder.itemView.setOnLongClickListener(v -> {
                    mItemLongClickListener.onItemLongClick(holder, holder.getAdapterPosition(), v);
                    return true;
                });
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    public void setItemRemoveListener(OnItemRemoveListener listener) {
        this.mItemRemoveListener = listener;
    }
}
