/*
 * Edits a blogger profile: an age range, a skin type, a two-way choice held in state, and a set of
 * expertise tags picked from a fixed catalogue. initData fetches the saved profile with
 * selectBloggerInfo. Its callback stores the first returned item and has the handler copy it into
 * the views and mark its tags as selected. The user changes values through two dialogs, the radio
 * group and the tag layout, and the update button sends what the views show through
 * addUpdateBloggerInfo, closing the screen on success. The chosen tags live in magor as a
 * '#'-terminated string that both the handler and the tag listener write.
 */
package com.dranoza.yangji.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.my.bean.BloggerInfoBean;
import com.dranoza.yangji.my.bean.msgCodebean;
import com.dranoza.yangji.my.select.AgeDialog;
import com.dranoza.yangji.my.select.MyInfoTagFlowLayout;
import com.dranoza.yangji.my.select.OnFlexboxSubscribeListener;
import com.dranoza.yangji.my.select.SkinDialog;
import com.dranoza.yangji.my.select.StringTagAdapter;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;
import com.dranoza.yangji.utils.ToastUitl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    public RelativeLayout personAgeLayout;
    public RelativeLayout personSkinLayout;
    public TextView txAge, txSkin;
    public RadioGroup mRadioGroup;
    public RadioButton mRadioBtn1, mRadioBtn2;
    public MyInfoTagFlowLayout mMultTagFlowLayout;
    public StringTagAdapter mStringTagAdapter;
    public TextView addBtn;
    /**
     * Taken once at construction and replaced only after a successful login result.
     */
    public String tokenTem = MyApplication.token;
    /**
     * Every selected tag followed by '#', e.g. "美食#旅游#"; the last '#' is cut off when the profile
     * is sent, and an empty buffer blocks sending.
     */
    public StringBuffer magor = new StringBuffer();
    public List<String> strings = new ArrayList<>();
    /**
     * Fixed tag catalogue; initView copies it into strings, which backs the tag adapter.
     */
    public List list = Arrays.asList("母婴育儿",
            "美容美妆",
            "时尚穿搭",
            "旅游",
            "游戏",
            "动漫",
            "娱乐影音",
            "美食",
            "3C数码",
            "科技",
            "IT互联网",
            "健康养生",
            "医疗",
            "教育培训",
            "情感心理",
            "财经",
            "职场管理",
            "宠物",
            "两性",
            "运动健身",
            "汽车",
            "家电",
            "家居",
            "文艺",
            "星座命理",
            "房地产",
            "科普",
            "摄影",
            "笑话段子",
            "新闻资讯",
            "体育",
            "营销",
            "才艺",
            "军事",
            "日常生活",
            "地域",
            "综合媒体");
    /**
     * Tags taken from the saved profile and handed to the adapter as the preselected set.
     */
    public List<String> stringSub = new ArrayList<>();
    /**
     * Radio choice sent as nationality: 0 for the first button, 1 for the second; the loaded
     * profile's value is written into it too.
     */
    public int state;
    /**
     * First item of the last profile response; it is set before handler message 1 is sent, and the
     * handler reads it.
     */
    public BloggerInfoBean.BloggerInfoItemBean mbloggerInfoItem;

    @Override
    public void initView() {
        personAgeLayout = findViewById(R.id.person_age);
        // Both rows and the update button route clicks to this class's onClick.
        personAgeLayout.setOnClickListener(this);
        personSkinLayout = findViewById(R.id.person_skin);
        personSkinLayout.setOnClickListener(this);
        txAge = findViewById(R.id.person_age_text);
        txSkin = findViewById(R.id.person_skin_text);
        mRadioGroup = findViewById(R.id.person_source_rg);
        mRadioBtn1 = findViewById(R.id.person_source_rg_1);
        mRadioBtn2 = findViewById(R.id.person_source_rg_2);
        mRadioGroup.setOnCheckedChangeListener(this);
        mMultTagFlowLayout =  findViewById(R.id.mult_flow_layout);
        // strings starts empty, so after this it holds exactly the catalogue.
        strings.addAll(list);
        mStringTagAdapter = new StringTagAdapter(this, strings);
        mMultTagFlowLayout.setAdapter(mStringTagAdapter);
        // 如果选项被选择或者被取消
        mStringTagAdapter.setOnSubscribeListener(new MyOnFlexboxSubscribeListener());
        addBtn = findViewById(R.id.peison_update_btn);
        addBtn.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A successful login refreshes the token and reloads the profile, since tokenTem was
            // captured before the login.
            case LoginMethod.LOGIN_SUCCEED:
                if (resultCode == RESULT_OK) {
                    tokenTem = MyApplication.token;
                    selectBloggerInfo(tokenTem);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        openLoginIfSignedOut();
    }

    @Override
    public void initData() {
        // The views keep their layout values until the response arrives and the handler fills
        // them.
        selectBloggerInfo(tokenTem);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.person_age:
                // Positions 1 to 5 map to age ranges; any other position leaves the current text,
                // and that text is what gets sent.
                AgeDialog mAgeDialog = new AgeDialog(this, R.style.ActionSheetDialogStyle);
                mAgeDialog.setOnItemClickListener(new AgeDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 5:
                                txAge.setText("40+");
                                break;
                            case 4:
                                txAge.setText("30~40");
                                break;
                            case 3:
                                txAge.setText("26~30");
                                break;
                            case 2:
                                txAge.setText("18~25");
                                break;
                            case 1:
                                txAge.setText("0~18");
                                break;
                        }
                    }
                });
                mAgeDialog.show();
                break;
            case R.id.person_skin:
                // Positions 1 to 5 map to skin types; any other position leaves the text
                // unchanged.
                SkinDialog skinDialog = new SkinDialog(this, R.style.ActionSheetDialogStyle);
                skinDialog.setOnItemClickListener(new SkinDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 5:
                                txSkin.setText("中性");
                                break;
                            case 4:
                                txSkin.setText("干性");
                                break;
                            case 3:
                                txSkin.setText("混干性");
                                break;
                            case 2:
                                txSkin.setText("混油性");
                                break;
                            case 1:
                                txSkin.setText("油性");
                                break;
                        }
                    }
                });
                skinDialog.show();
                break;
            case R.id.peison_update_btn:
                // Sends the values as currently displayed, not as last loaded.
                addUpdateBloggerInfo(tokenTem);
                break;
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_myinfo;
    }


    @Override
    public String getPageTitle() {
        return "个人信息";
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Fires on user taps and also when the handler checks a button while loading the saved
        // profile.
        switch (checkedId) {
            case R.id.person_source_rg_1:
                state = 0;
                break;
            case R.id.person_source_rg_2:
                state = 1;
                break;
        }
    }

    /**
     * Posts {"user":{"token":...}}, and only the first entry of the returned info list is used. An
     * HTTP or server-code failure returns silently and leaves the views as they were; a transport
     * failure shows a network-error toast.
     */
    private void selectBloggerInfo(String token) {
        try {
            JSONObject rootObject = new JSONObject();
            JSONObject user = new JSONObject();
            user.put("token", token);
            rootObject.put("user", user);
            String json = rootObject.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            RetrofitClient.getInstance().getApi().selectBloggerInfo(body).enqueue(new Callback<ApiResponse<BloggerInfoBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<BloggerInfoBean, PageBean>> call, Response<ApiResponse<BloggerInfoBean,
                        PageBean>> response) {
                    ApiResponse<BloggerInfoBean, PageBean> body = response.body();
                    if (!response.isSuccessful()) {

                        return;
                    }
                    if (body.code != 200) {
                        return;
                    }
                    BloggerInfoBean data = body.data;
                    // Requires at least one entry in info; only index 0 is read.
                    mbloggerInfoItem = data.info.get(0);
                    Log.e("123", mbloggerInfoItem.major + "");
                    // The views are filled through handler message 1 on the main looper.
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);

                }

                @Override
                public void onFailure(Call<ApiResponse<BloggerInfoBean, PageBean>> call, Throwable t) {
                    ToastUitl.showCenterShort("网络异常，请稍后重试");
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Copies mbloggerInfoItem into the views; message 1 is the only one handled.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                txAge.setText(mbloggerInfoItem.age_interval);
                // A skin not set yet (null) shows empty, as an age does, not as "null".
                txSkin.setText(mbloggerInfoItem.skin);
                // An empty major leaves magor unchanged, so a tag must be picked before sending.
                if (!TextUtils.isEmpty(mbloggerInfoItem.major)) {
                    // Seeding magor keeps the saved tags if the user submits without touching the
                    // tag layout. E.g. major "美食#旅游" becomes magor "美食#旅游#", and 美食 and 旅游 are
                    // marked selected.
                    magor.append(mbloggerInfoItem.major + "#");
                    String[] split = mbloggerInfoItem.major.split("#");
                    for (int i = 0, len = split.length; i < len; i++) {
                        stringSub.add(split[i]);
                    }
                    mStringTagAdapter.setSelectItems(stringSub);
                    mStringTagAdapter.notifyDataSetChanged();
                }
                // Values other than 0 and 1 check neither button but are still sent back unchanged
                // from state.
                state = mbloggerInfoItem.nationality;
                if (state == 0) {
                    mRadioBtn1.setChecked(true);
                } else if (state == 1) {
                    mRadioBtn2.setChecked(true);
                }

            }
        }
    };

    private void addUpdateBloggerInfo(String token) {
        // At least one tag is required, whether seeded from the saved profile or picked by the
        // user.
        if (magor.length()<=0){
            ToastUitl.showCenterShort("请选择擅长领域");
            return;
        }
        // Age and skin are read from the displayed text, so whatever the layout or the dialogs
        // left there is sent.
        String ageStr = txAge.getText().toString();
        String skinStr = txSkin.getText().toString();
        // Drops the trailing '#': "美食#旅游#" becomes "美食#旅游".
        String major = magor.toString().substring(0, magor.length() - 1);
        try {
            JSONObject rootObject = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("age_interval", ageStr);
            data.put("skin", skinStr);
            data.put("nationality", state);
            data.put("major", major);
            // Request shape: {"data":{age_interval, skin, nationality,
            // major},"user":{"token":...}}.
            rootObject.put("data", data);
            JSONObject user = new JSONObject();
            user.put("token", token);
            rootObject.put("user", user);
            String json = rootObject.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            RetrofitClient.getInstance().getApi().addUpdateBloggerInfo(body).enqueue(new Callback<ApiResponse<msgCodebean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<msgCodebean, PageBean>> call, Response<ApiResponse<msgCodebean,
                        PageBean>> response) {
                    ApiResponse<msgCodebean, PageBean> body = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (body.code != 200) {
                        return;
                    }
                    // On server code 200 the server's message is toasted and the screen closes;
                    // any other outcome keeps it open.
                    msgCodebean msg = body.data;
                    ToastUitl.showCenterLong(msg.message);
                    finish();
                }

                @Override
                public void onFailure(Call<ApiResponse<msgCodebean, PageBean>> call, Throwable t) {
                    ToastUitl.showCenterShort("网络异常，请稍后重试");
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * 如果选项被选择或者被取消
     */
    public class MyOnFlexboxSubscribeListener implements OnFlexboxSubscribeListener<String> {

        private MyOnFlexboxSubscribeListener() {
        }

        @Override
        public void onSubscribe(List<String> selectedList) {
            // Rebuilt from scratch on each change, so deselected tags disappear, and an empty
            // selection leaves magor empty and blocks sending. E.g. [美食, 旅游] gives "美食#旅游#".
            magor = new StringBuffer();
            for (String str : selectedList) {
                magor.append(str + "#");
            }
        }
    }
}
