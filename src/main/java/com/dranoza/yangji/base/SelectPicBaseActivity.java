/*
 * Activity base that shows picked media in a grid and opens the PictureSelector gallery to pick
 * items of chooseMode, images by default, up to maxSelectNum. initView builds the album styles,
 * the grid and its adapter. When the adapter reports an add click, onAddPicClickListener opens the
 * gallery with the current items preselected. MyResultCallback then writes the picked items into
 * selectedPicsRes, refreshes and resizes the grid, and rebuilds selectedPics from the paths that
 * do not begin with "http". Tapping an item opens a video, audio or image preview depending on its
 * MIME type.
 */
package com.dranoza.yangji.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.dranoza.yangji.R;
import com.dranoza.yangji.my.adapter.PicAdapter;
import com.dranoza.yangji.selectpic.FullyGridLayoutManager;
import com.dranoza.yangji.selectpic.GlideEngine;
import com.dranoza.yangji.selectpic.GridImageAdapter;
import com.dranoza.yangji.selectpic.OnItemRemoveListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class SelectPicBaseActivity extends BaseActivity {
    /**
     * spanCount and maxSelectNum are read in initView, so a subclass must change them before that
     * runs for the grid and adapter limit to follow; maxSelectNum is read again each time the
     * gallery opens.
     */
    public int spanCount = 3;
    public int maxSelectNum = 9;
    public int chooseMode = PictureMimeType.ofImage();
    public PictureParameterStyle mPictureParameterStyle;
    public int animationMode = -1;
    public RecyclerView mRecyclerView;
    public GridImageAdapter mAdapter;
    public PictureWindowAnimationStyle mWindowAnimationStyle;
    public PictureCropParameterStyle mCropParameterStyle;
    /**
     * Media items returned by the picker; given to the grid adapter at creation and replaced as a
     * whole on each result.
     */
    public ArrayList<LocalMedia> selectedPicsRes = new ArrayList<>();
    /**
     * Real paths of picked items that do not start with "http"; rebuilt on each result and trimmed
     * by the adapter's remove listener.
     */
    public   ArrayList<String> selectedPics =new ArrayList<>();
    public PicAdapter adapter;
    /**
     * The screen width. setLayoutParams uses it to size the grid.
     */
    public int screenWidth;

    @Override
    public void initView() {
        //获取屏幕宽度，图片显示控件的高度设置
        screenWidth=ScreenUtils.getScreenWidth(this);
        //设置选择自定义样式
        getDefaultStyle(this);
        // getDefaultStyle has already filled both picker styles above, which the preview and
        // gallery calls read later.
        mRecyclerView = findViewById(R.id.recyclerview);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                spanCount, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Puts 8 dp, converted to pixels, between the spanCount columns; the false argument leaves
        // the outer edges without spacing.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount,
                ScreenUtils.dip2px(this, 8), false));
        // onAddPicClickListener is a field initializer, so it is already set when this runs, even
        // though it is declared further down.
        mAdapter = new GridImageAdapter(this, selectedPicsRes,onAddPicClickListener);
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemRemoveListener(new OnItemRemoveListener() {
            @Override
            public void onItemRemove(String path) {
                // Removes only the first entry equal to the removed path. A path that is absent,
                // such as one starting with "http", leaves selectedPics unchanged.
                for(int i=0;i<selectedPics.size();i++){
                    if(path.equals(selectedPics.get(i))){
                        selectedPics.remove(i);
                        break;
                    }
                }
            }
        });
        //点击预览
        mAdapter.setOnItemClickListener((v, position) -> {
            // The size check keeps get from running on an empty list; position must be a valid
            // index into mData.
            List<LocalMedia> mData = mAdapter.getData();
            if (mData.size() > 0) {
                LocalMedia media = mData.get(position);
                int mimeType = PictureMimeType.getMimeType(media.getMimeType());
                switch (mimeType) {
                    // The MIME string is mapped to a PictureConfig type; video plays from
                    // getAndroidQToPath when that is non-empty, otherwise from getPath.
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
                        PictureSelector.create(SelectPicBaseActivity.this)
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .externalPictureVideo(TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath());
                        break;
                    // Audio uses getAndroidQToPath when getPath is a content URI, otherwise
                    // getPath.
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(SelectPicBaseActivity.this).externalPictureAudio(PictureMimeType.isContent(media.getPath()) ? media.getAndroidQToPath() : media.getPath());
                        break;
                    // Any type other than video or audio opens the image preview at the tapped
                    // position, paging through all of mData.
                    default:
                        // 预览图片
                        PictureSelector.create(SelectPicBaseActivity.this)
                                .themeStyle(R.style.picture_default_style)
                                .setPictureStyle(mPictureParameterStyle)
                                .setRequestedOrientation(-1)
                                .isNotPreviewDownload(false)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, mData);
                        break;
                }
            }
        });
        // The animation mode and the up-in/down-out window animation are only read later, when
        // onAddPicClick opens the gallery.
        animationMode = -1;
        mWindowAnimationStyle = new PictureWindowAnimationStyle();
        mWindowAnimationStyle.ofAllAnimation(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out);
    }

    /**
     * Sets the grid height in thirds of the screen width: fewer than 3 items gives one third, 3 to
     * 5 gives two thirds, and 6 or more gives the full width. For example, with screenWidth 1080,
     * 4 items give 720 and 0 items still give 360. initView must have run first so that
     * mRecyclerView and screenWidth are set.
     */
    public void setLayoutParams(int imgNums){
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        if(imgNums<3){
            layoutParams.height = screenWidth/3;
        }else if(imgNums>=3&&imgNums<=5){
            layoutParams.height = screenWidth*2/3;
        }else {
            layoutParams.height = screenWidth;
        }
        mRecyclerView.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * mCropParameterStyle is built last because it copies isChangeStatusBarFontColor from the
     * finished mPictureParameterStyle.
     */
    private void getDefaultStyle(Context context) {

        mPictureParameterStyle=new PictureParameterStyle();
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        mPictureParameterStyle.pictureContainerBackgroundColor = ContextCompat.getColor(context, R.color.app_color_black);
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up;
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down;
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_back;
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(context, R.color.picture_color_white);
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(context, R.color.picture_color_white);
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.picture_new_item_select_bg;
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(context, R.color.picture_color_grey);
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(context, R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(context, R.color.picture_color_white);
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(context, R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(context, R.color.picture_color_white);
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(context, R.color.picture_color_grey);
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(context, R.color.white);
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");

        // 单独裁剪页面主题样式替换
        mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(context, R.color.app_color_grey),
                ContextCompat.getColor(context, R.color.app_color_grey),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(context, R.color.white),
                mPictureParameterStyle.isChangeStatusBarFontColor);
    }

    //选择照片
    public GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Opens the gallery with the styles and animation built in initView. It allows 1 to
            // maxSelectNum items in multiple mode, with at most one video, and turns off camera,
            // crop, compression and GIFs. selectionData passes the adapter's current items so they
            // appear already selected. Each click sends the result to a new MyResultCallback.
            PictureSelector.create(SelectPicBaseActivity.this)
                    .openGallery(chooseMode)
                    .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                    .theme(R.style.picture_default_style)
                    .isWeChatStyle(true)// 是否开启微信图片选择风格
                    .isUseCustomCamera(false)// 是否使用自定义相机
                    .setLanguage(-1)// 设置语言
                    .isPageStrategy(false)// 是否开启分页策略
                    .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                    .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题
                    .setPictureWindowAnimationStyle(mWindowAnimationStyle)// 自定义相册启动退出动画
                    .setRecyclerAnimationMode(animationMode)// 列表动画效果
                    .isWithVideoImage(true)// 图片和视频是否可以同选,只在ofAll模式下有效
                    .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .maxVideoSelectNum(1) // 视频最大选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                    .closeAndroidQChangeWH(true)//如果图片有旋转角度则对旋转后的宽高做交换处理
                    .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())// 如果视频有旋转角度则对旋转后的宽高做交换处理
                    .setRequestedOrientation(-1)// 指定竖屏或横屏 （请使用 ActivityInfo.SCREEN_ORIENTATION_XXXX）
                    .isOriginalImageControl(false)// 是否显示原图控制按钮
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                    .isSingleDirectReturn(true)// 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                    .isPreviewImage(true)// 是否可预览图片
                    .isPreviewVideo(true)// 是否可预览视频
                    .isEnablePreviewAudio(false) // 是否可播放音频
                    .isCamera(false)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .imageFormat(".png")// 拍照保存图片格式后缀
                    .isEnableCrop(false)// 是否裁剪
                    .isCompress(false)// 是否压缩
                    .synOrAsy(false)//同步true或异步false 压缩
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .isOpenClickSound(false)// 是否开启点击声音
                    .selectionData(mAdapter.getData())// 是否传入已选图片
                    .cutOutQuality(90)
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(new MyResultCallback(mAdapter));
        }
    };

    /**
     * 返回结果回调
     */
    public class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        /**
         * Holds the adapter weakly so the pending picker callback does not keep it alive.
         */
        public WeakReference<GridImageAdapter> mAdapterWeakReference;
        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // If the adapter has been collected, the whole update is skipped and both selection
            // lists keep their old contents.
            if (mAdapterWeakReference.get() != null) {
                // The result replaces the old selection instead of adding to it, because the
                // gallery opened with the existing items already selected.
                selectedPicsRes.clear();
                selectedPicsRes.addAll(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
                // Resizes the grid for the new count; for example, 7 results make it one full
                // screen width tall.
                setLayoutParams(result.size());
                selectedPics.clear();
                for(int i=0;i<result.size();i++){
                    // getRealPath must be non-null for every item, or startsWith throws. Items
                    // whose path begins with "http" stay in the grid but are left out of
                    // selectedPics, so a result of one local path and one http path leaves
                    // selectedPics with one entry.
                    if(!result.get(i).getRealPath().startsWith("http")){

                        selectedPics.add(result.get(i).getRealPath());
                    }
                }
            }
        }

        @Override
        public void onCancel() {
            // Cancelling only logs; the grid and both selection lists keep their previous
            // contents.
            Log.i("123", "PictureSelector Cancel");
        }
    }
}
