/*
 * Drives the profile screen: it shows whether the user is signed in, routes taps to other screens
 * and lets the user replace the avatar. onClick sends users without a token to login for every
 * view except feedback, business and the two agreement rows, then opens the matching screen or
 * signs out. onResume rebuilds the signed-in or signed-out header from SharedPreferences, while
 * the fields mobile and avatar keep their values between calls. An avatar tap runs selectPic,
 * whose MyResultCallback hands the chosen file to upload, and a successful upload calls
 * addUpdateBloggerInfo to send the new URL to the server.
 */
package com.dranoza.yangji.my;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseFragment;
import com.dranoza.yangji.imageloader.GlideUtil;
import com.dranoza.yangji.my.bean.msgCodebean;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;
import com.dranoza.yangji.selectpic.GlideEngine;
import com.dranoza.yangji.upload.UploadHelper;
import com.dranoza.yangji.utils.SharedPreferenceUtil;
import com.dranoza.yangji.utils.StringUtil;
import com.dranoza.yangji.utils.ToastUitl;

import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    public ImageView ivAvatar;
    public ConstraintLayout login_layout;
    public LinearLayout my_info_layout,my_task_layout,my_address_layout,my_money_layout,my_alltask_layout_1,my_alltask_layout_2,my_alltask_layout_3,my_alltask_layout_4,my_alltask_layout_5,my_alltask_layout_6;
    public RelativeLayout my_feedback_layout,my_alltask_layout,my_business_layout;
    public TextView btnQuit,layout_text;

    /**
     * onResume reads each of these from SharedPreferences only while it is empty, so a value
     * already in memory is shown instead of the stored one. One example is the local file path
     * that MyResultCallback puts in avatar.
     */
    public String mobile, avatar;

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void onClick(View v) {
        // Everything except feedback, business and the two agreements requires login
        if ((v.getId() != R.id.my_feedback_layout&&v.getId() != R.id.my_business_layout&&v.getId() != R.id.my_private_layout&&
                v.getId() != R.id.my_protocol_layout)&& StringUtil.isEmpty(MyApplication.token)) {
            LoginMethod.getLoginActivity(context);
            return ;
        }

        // This switch is reached only with a token or for an exempt view. So while signed out, a
        // login_layout tap is handled by the guard above and never reaches its case below.
        switch (v.getId()) {
            case R.id.iv_avatar:
                selectPic();
                break;
            case R.id.login_layout:
                startActivity(new Intent(getActivity(), LoginActivity.class));

                break;
            case R.id.my_info_layout:
                startActivity(new Intent(getActivity(), PersonInfoActivity.class));
                break;
            case R.id.my_task_layout:
                Intent intent0 = new Intent(getActivity(), MyTastActivity.class);
                intent0.putExtra("type", 0);
                startActivity(intent0);
                break;
            case R.id.my_address_layout:
                Intent intent1 = new Intent(getActivity(), MyAddressListActivity.class);
                intent1.putExtra("type",0);
                startActivity(intent1);
                break;


            case R.id.my_money_layout:
                startActivity(new Intent(getActivity(), MyMoneyActivity.class));

                break;
            case R.id.my_feedback_layout:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.my_business_layout:
                startActivity(new Intent(getActivity(), BusinessActivity.class));
                break;
            case R.id.my_alltask_layout:
                Intent intentAllTask = new Intent(getActivity(), MyTaskListActivity.class);
                // position picks the starting tab in MyTaskListActivity: 0 is its first tab, and
                // the six rows below pass 1 to 6, one for each of the other six tabs there.
                intentAllTask.putExtra("position", 0);
                startActivity(intentAllTask);
                break;

            case R.id.my_private_layout:
                ProtocolActivity.startAction(getActivity(), 2);
                break;
            case R.id.my_protocol_layout:
                ProtocolActivity.startAction(getActivity(), 1);
                break;
            case R.id.my_quit_btn:
                // Sign-out clears the in-memory fields, the shared static token and the three
                // stored keys, so the next onResume finds an empty token and takes its signed-out
                // branch. The view changes below apply that same state at once.
                avatar = "";
                mobile = "";
                MyApplication.token = null;

                SharedPreferenceUtil.getInstance(getContext()).putString("token", "");
                SharedPreferenceUtil.getInstance(getContext()).putString("mobile", "");
                SharedPreferenceUtil.getInstance(getContext()).putString("avatar", "");

                Toast.makeText(getContext(), "登出成功", Toast.LENGTH_SHORT).show();

                ivAvatar.setImageResource(R.drawable.avatar_default);
                btnQuit.setVisibility(View.GONE);
                btnQuit.setClickable(false);
                layout_text.setText("登录/注册");
                login_layout.setClickable(true);
                break;
            case R.id.my_alltask_layout_1:
                Intent intent12 = new Intent(getActivity(), MyTaskListActivity.class);
                intent12.putExtra("position", 1);
                startActivity(intent12);
                break;
            case R.id.my_alltask_layout_2:
                Intent intent2 = new Intent(getActivity(), MyTaskListActivity.class);
                intent2.putExtra("position", 2);
                startActivity(intent2);
                break;
            case R.id.my_alltask_layout_3:
                Intent intent3 = new Intent(getActivity(), MyTaskListActivity.class);
                intent3.putExtra("position", 3);
                startActivity(intent3);
                break;
            case R.id.my_alltask_layout_4:
                Intent intent4 = new Intent(getActivity(), MyTaskListActivity.class);
                intent4.putExtra("position", 4);
                startActivity(intent4);
                break;
            case R.id.my_alltask_layout_5:
                Intent intent5 = new Intent(getActivity(), MyTaskListActivity.class);
                intent5.putExtra("position", 5);
                startActivity(intent5);
                break;
            case R.id.my_alltask_layout_6:
                Intent intent6 = new Intent(getActivity(), MyTaskListActivity.class);
                intent6.putExtra("position", 6);
                startActivity(intent6);
                break;
        }
    }

    /**
     * Every clickable row, the quit button and the avatar share this fragment as listener, so
     * onClick tells them apart only by view id. The two agreement rows get a listener but are not
     * kept in fields.
     */
    @Override
    public void initView() {
        ivAvatar = rootView.findViewById(R.id.iv_avatar);
        login_layout = rootView.findViewById(R.id.login_layout);
        layout_text = rootView.findViewById(R.id.login_text);

        login_layout.setOnClickListener(this);
        my_info_layout = rootView.findViewById(R.id.my_info_layout);
        my_info_layout.setOnClickListener(this);
        my_task_layout = rootView.findViewById(R.id.my_task_layout);
        my_task_layout.setOnClickListener(this);
        my_address_layout = rootView.findViewById(R.id.my_address_layout);
        my_address_layout.setOnClickListener(this);
        my_money_layout = rootView.findViewById(R.id.my_money_layout);
        my_money_layout.setOnClickListener(this);
        my_feedback_layout = rootView.findViewById(R.id.my_feedback_layout);
        my_feedback_layout.setOnClickListener(this);
        my_business_layout = rootView.findViewById(R.id.my_business_layout);
        my_business_layout.setOnClickListener(this);

        my_alltask_layout = rootView.findViewById(R.id.my_alltask_layout);
        my_alltask_layout.setOnClickListener(this);

        rootView.findViewById(R.id.my_private_layout).setOnClickListener(this);
        rootView.findViewById(R.id.my_protocol_layout).setOnClickListener(this);

        my_alltask_layout_1 = rootView.findViewById(R.id.my_alltask_layout_1);
        my_alltask_layout_1.setOnClickListener(this);
        my_alltask_layout_2 = rootView.findViewById(R.id.my_alltask_layout_2);
        my_alltask_layout_2.setOnClickListener(this);
        my_alltask_layout_3 = rootView.findViewById(R.id.my_alltask_layout_3);
        my_alltask_layout_3.setOnClickListener(this);
        my_alltask_layout_4 = rootView.findViewById(R.id.my_alltask_layout_4);
        my_alltask_layout_4.setOnClickListener(this);
        my_alltask_layout_5 = rootView.findViewById(R.id.my_alltask_layout_5);
        my_alltask_layout_5.setOnClickListener(this);
        my_alltask_layout_6 = rootView.findViewById(R.id.my_alltask_layout_6);
        my_alltask_layout_6.setOnClickListener(this);
        btnQuit = rootView.findViewById(R.id.my_quit_btn);
        btnQuit.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * This runs on every return to the fragment, so a login or logout done in another screen shows
     * here. The stored token is copied into MyApplication.token, which the onClick guard and
     * addUpdateBloggerInfo read.
     */
    @Override
    public void onResume() {
        super.onResume();
        String token = SharedPreferenceUtil.getInstance(getContext()).getString("token", "");
        if (!TextUtils.isEmpty(token)) {
            MyApplication.token = token;
            if (StringUtil.isEmpty(mobile))
                mobile = SharedPreferenceUtil.getInstance(getContext()).getString("mobile", "");
            if (StringUtil.isEmpty(avatar))
                avatar = SharedPreferenceUtil.getInstance(getContext()).getString("avatar", "");

            GlideUtil.loadCircleImageView(context, avatar, ivAvatar, R.drawable.avatar_default, R.drawable.avatar_default);
            layout_text.setText(mobile);
            // While signed in, the header row stops taking taps and shows the stored mobile, and
            // the quit button appears.
            login_layout.setClickable(false);
            btnQuit.setVisibility(View.VISIBLE);
            btnQuit.setClickable(true);
        } else {
            btnQuit.setVisibility(View.GONE);
            btnQuit.setClickable(false);
            layout_text.setText("登录/注册");
            login_layout.setClickable(true);
        }
    }

    /**
     * Opens the gallery for exactly one image, with a minimum and maximum of 1 and single-select
     * mode, with the camera allowed, cropping off and compression at quality 80. The pick is
     * delivered to MyResultCallback, not to onActivityResult.
     */
    private void selectPic() {

        /** isPreviewImage 预览 isPreviewVideo 预览视频
         */
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .isWeChatStyle(true)
                .isUseCustomCamera(true)
                .setLanguage(-1)
                .isPageStrategy(false)
                .isMaxSelectEnabledMask(true)
                .maxSelectNum(1)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .setRequestedOrientation(-1)
                .isOriginalImageControl(false)
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isCamera(true)
                .isZoomAnim(true)
                .imageFormat(".png")
                .isEnableCrop(false)
                .isCompress(true)
                .compressQuality(80)
                .synOrAsy(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .isOpenClickSound(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallback());
    }

    /**
     * The private constructor means only this fragment creates it. As an inner class it writes
     * straight into the enclosing fragment's avatar field.
     */
    public class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private MyResultCallback() {}

        @Override
        public void onResult(List<LocalMedia> result) {
            // The local path is stored before the upload starts, so onResume loads this path from
            // then on, whether or not the upload succeeds.
            avatar = result.get(0).getRealPath();
            upload(result.get(0).getRealPath());
        }

        @Override
        public void onCancel() {
            Log.i("123", "PictureSelector Cancel");
        }
    }

    /**
     * The storage key is a random UUID plus the file's extension: for /sdcard/DCIM/a.png,
     * lastIndexOf('.') finds the dot and the key becomes <uuid>.png. A path with no dot gives -1,
     * so substring(0) appends the whole path after the dot.
     */
    public void upload(String path) {
        String key = UUID.randomUUID().toString() + "." + path.substring(path.lastIndexOf('.') + 1);

        UploadHelper.getInstance().uploadPic(path, key, new UploadHelper.UploadSingleCallBack() {
            @Override
            public void onSuccess(String url) {
                // The URL is saved before the server is told about it, so the stored avatar
                // changes even if addUpdateBloggerInfo fails later.
                SharedPreferenceUtil.getInstance(getContext()).putString("avatar", url);

                addUpdateBloggerInfo(url);

            }

            @Override
            public void onFail(String error) {
                // Failure is logged and shown; the avatar field keeps the local path.
                Log.e("123", "--------");
                ToastUitl.showCenterShort(error);
            }
        });
    }

    /**
     * The parameter avatar hides the field of the same name, so the value stored below is the
     * uploaded URL while the field keeps the local path. The body sent is
     * {"data":{"head_portrait":url},"user":{"token":token}}, and if building it throws, the
     * request is dropped silently.
     */
    private void addUpdateBloggerInfo(String avatar) {
        try {
            JSONObject object = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("head_portrait", avatar);
            object.put("data", data);

            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            object.put("user", user);

            String jsonStr = object.toString();
            final MediaType json = MediaType.parse("application/json;charset=UTF-8");
            RequestBody requestBody = RequestBody.create(json, jsonStr);
            Call<ApiResponse<msgCodebean, PageBean>> call = RetrofitClient.getInstance().getApi().addUpdateBloggerInfo(requestBody);
            call.enqueue(new Callback<ApiResponse<msgCodebean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<msgCodebean, PageBean>> call, Response<ApiResponse<msgCodebean, PageBean>> response) {
                    ApiResponse apiResponse = response.body();
                    // A non-2xx reply, or any code other than 200 in the body, ends here with no
                    // message to the user. Only a 200 saves the URL again and shows the server's
                    // message.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (apiResponse.code != 200) {
                        return;
                    }
                    SharedPreferenceUtil.getInstance(getContext()).putString("avatar", avatar);
                    ToastUitl.showCenterLong(((msgCodebean) apiResponse.data).message);
                }

                @Override
                public void onFailure(Call<ApiResponse<msgCodebean, PageBean>> call, Throwable t) {
                    ToastUitl.showCenterShort("网络异常，请稍后重试");
                }
            });
        } catch (Exception e) {}
    }
}
