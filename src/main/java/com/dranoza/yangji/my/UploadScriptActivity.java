/*
 * Lets the user enter or view the script for one order and attach pictures or a video to it.
 * initData reads the intent extras and makes the screen editable when orderStatus is 4 or 6,
 * read-only otherwise. pid chooses which fields are shown and their length limits (initXHS,
 * initWB, initDY). Existing content comes from the static scriptBean or from getScript, and
 * updateUi writes it into the fields. On confirm, checkAndSaveInput validates the input for the
 * current pid and writes it back into the static scriptBean. The media paths are stored as urls
 * before finish(); no result Intent is set.
 */
package com.dranoza.yangji.my;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.SelectPicBaseActivity;
import com.dranoza.yangji.my.adapter.PicAdapter;
import com.dranoza.yangji.my.bean.ScriptBean;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;
import com.dranoza.yangji.utils.ListUtils;
import com.dranoza.yangji.utils.StringUtil;
import com.dranoza.yangji.utils.ToastUitl;
import com.dranoza.yangji.widgets.TextNumLimitLayout;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadScriptActivity extends SelectPicBaseActivity {
    /**
     * pid 1 uses initXHS, updateXHS and checkXHSData, 2 the WB trio, 3 the DY trio; any other
     * value shows no optional fields and always passes validation.
     */
    public int pid;
    public int orderId;
    /**
     * 4 or 6 makes the screen editable; any other value, including the default 0, makes it
     * read-only and triggers a fetch.
     */
    public int orderStatus;
    /**
     * 10 or 11 switches the inherited picker to a single video; under pid 2 it also decides which
     * WB fields appear and are checked.
     */
    public int contentType;

    public TextNumLimitLayout etTitle;
    public TextNumLimitLayout etOthers;
    public TextNumLimitLayout etBody;
    public TextNumLimitLayout etThings;
    public TextView tvConfirm;
    public TextView tvMustTag;
    public LinearLayout titleLayout;
    public LinearLayout otherLayout;
    public LinearLayout bodyLayout;
    public LinearLayout thingLayout;
    public LinearLayout progressLayout;
    public LinearLayout picLayout;

    public String title;
    public String body;
    public String things;
    public String others;

    /**
     * Backs the read-only PicAdapter; editable mode keeps its media in selectedPicsRes instead.
     */
    public ArrayList<String> uploadUrls = new ArrayList<>();

    /**
     * Static, so it outlives finish(); it holds both the loaded script and the saved edits, and
     * each check method creates it when null.
     */
    public static ScriptBean scriptBean;


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_upload_script;
    }

    @Override
    public String getPageTitle() {
        return "脚本内容";
    }

    @Override
    public void initView() {
        super.initView();
        etTitle = findViewById(R.id.tl_title);
        etOthers = findViewById(R.id.tl_others);
        etBody = findViewById(R.id.tl_body);
        etThings = findViewById(R.id.tl_things);
        titleLayout = findViewById(R.id.ll_title);
        bodyLayout = findViewById(R.id.ll_body);
        otherLayout = findViewById(R.id.ll_other);
        thingLayout = findViewById(R.id.ll_things);
        picLayout = findViewById(R.id.ll_pics);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvMustTag = findViewById(R.id.tv_must_tag);
        progressLayout = findViewById(R.id.ll_progress);

        tvConfirm.setOnClickListener(this);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        pid = intent.getIntExtra("pid", 0);
        orderId = intent.getIntExtra("order_id", 0);
        orderStatus = intent.getIntExtra("order_status", 0);
        contentType = intent.getIntExtra("task_content", 0);

        // chooseMode and maxSelectNum are inherited picker settings; for content types 10 and 11
        // they limit selection to one video.
        if (contentType == 10 || contentType == 11) {
            chooseMode = PictureMimeType.ofVideo();
            maxSelectNum = 1;
        }

        // With status 4 and no scriptBean, nothing is fetched and the fields stay empty; with
        // status 6 and no scriptBean, getScript fills them asynchronously.
        if (orderStatus == 4|| orderStatus == 6) {
            //可编辑状态
            if(scriptBean!=null){
                updateUi(true);
            } else if (orderStatus == 6){
                getScript();
            }
        } else {
            //不可编辑
            etTitle.setEnabled(false);
            etBody.setEnabled(false);
            etOthers.setEnabled(false);
            etThings.setEnabled(false);
            tvConfirm.setVisibility(View.GONE);

            // Passes 2 to PicAdapter for video content types and 1 otherwise.
            int type = 1;
            if (contentType == 10 || contentType == 11)
                type = 2;
            // The adapter is set before getScript so the response can notify it in updateUi.
            adapter = new PicAdapter(this, uploadUrls, type);
            mRecyclerView.setAdapter(adapter);
            getScript();
        }

        // Runs for both branches; it only sets visibility and limits, while text arrives later
        // through updateUi.
        switch (pid) {
            case 1:
                initXHS();
                break;
            case 2:
                initWB();
                break;
            case 3:
                initDY();
                break;
        }


    }


    /**
     * Fills the text via the pid-specific update method, then handles media. Read-only mode copies
     * scriptBean.urls into uploadUrls, or hides the picture area when there are none. Edit mode
     * rebuilds LocalMedia items from the urls so the picker grid shows them.
     */
    private void updateUi(boolean isEdit) {
        switch (pid) {
            case 1:
                updateXHS();
                break;
            case 2:
                updateWB();
                break;
            case 3:
                updateDY();
                break;
        }
        if(!isEdit){
            etTitle.setEnable(false);
            etThings.setEnable(false);
            etBody.setEnable(false);
            etOthers.setEnable(false);
            if(!ListUtils.isEmpty(scriptBean.urls)){
                uploadUrls.clear();
                uploadUrls.addAll(scriptBean.urls);
                adapter.notifyDataSetChanged();
                setLayoutParams(uploadUrls.size());
            }else {
                picLayout.setVisibility(View.GONE);
            }
        }else{
            // Cleared first so calling updateUi again does not duplicate entries.
            selectedPicsRes.clear();

            if(scriptBean!=null&&!ListUtils.isEmpty(scriptBean.urls)){
                for(int i = 0;i<scriptBean.urls.size();i++){
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath( scriptBean.urls.get(i));
                    localMedia.setRealPath(scriptBean.urls.get(i));

                    // Only video mode sets a MIME type, so restored remote paths are treated as
                    // video.
                    if (chooseMode == PictureMimeType.ofVideo()) {
                        localMedia.setMimeType("video/mp4");
                    }

                    selectedPicsRes.add(localMedia);
                }
            }
            // Assigns the same list, so later picker changes stay visible through
            // scriptBean.files.
            scriptBean.files = selectedPicsRes;

            setLayoutParams(selectedPicsRes.size());
            mAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onClick(View v) {
        // The parent class handles clicks other than confirm.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            if (checkAndSaveInput()) {

                // WB content types 7 and 8 skip the media requirement; initWB hides tvMustTag for
                // the same two types.
                if (pid == 2 && (contentType == 8 || contentType == 7)) {
                    finish();
                    return;
                }

                if (ListUtils.isEmpty(selectedPicsRes)) {
                    ToastUitl.showCenterShort("请添加图片/视频");
                    return;
                } else {
                    // getRealPath returns the url that updateUi stored for restored items, or the
                    // picked file path for new ones; the new list replaces the old urls.
                    ArrayList<String> urls = new ArrayList<>();
                    for (int i = 0; i < selectedPicsRes.size(); i++) {
                        urls.add(selectedPicsRes.get(i).getRealPath());
                    }
                    scriptBean.urls = urls;
                }
                finish();
            }
        }
    }

    /**
     * Posts {"filter":{"order_id":orderId},"user":{"token":token}} as JSON. On an HTTP success
     * with code 0 it stores data in scriptBean and refreshes the UI.
     */
    private void getScript() {
        try {
            JSONObject jsonObject = new JSONObject();

            JSONObject filterObject = new JSONObject();
            filterObject.put("order_id", orderId);
            jsonObject.put("filter", filterObject);

            JSONObject userObject = new JSONObject();
            userObject.put("token", MyApplication.token);
            jsonObject.put("user", userObject);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
            RetrofitClient.getInstance().getApi().getScript(requestBody).enqueue(new Callback<ApiResponse<ScriptBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<ScriptBean, PageBean>> call, Response<ApiResponse<ScriptBean, PageBean>> response) {

                    ApiResponse<ScriptBean, PageBean> apiResponse = response.body();
                    // A failed HTTP status or a non-zero code returns silently, so the fields stay
                    // as they were.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (apiResponse.code != 0) {
                        return;
                    }
                    scriptBean = apiResponse.data;
                    // getScript is called only for status 6 (editable) or for read-only statuses,
                    // so any status other than 6 renders read-only.
                    if(orderStatus==6){
                        updateUi(true);
                    }else{
                        updateUi(false);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<ScriptBean, PageBean>> call, Throwable t) {
                    Log.e("123", "-------");
                }
            });

        } catch (Exception e) {


        }

    }

    /**
     * etThings is capped at 140 for every WB type; contentType then picks fields, for example 8
     * shows title (max 32) and body (setMaxNum(-1)), while 10 shows title (max 30) and things.
     */
    private void initWB() {
        etThings.setMaxNum(140);
        if (contentType == 8 || contentType == 7) {
            tvMustTag.setVisibility(View.GONE);
        }

        switch (contentType) {
            case 7:
            case 9:
                thingLayout.setVisibility(View.VISIBLE);
                break;
            case 8:
                bodyLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                etTitle.setMaxNum(32);
                etBody.setMaxNum(-1);

                break;
            case 10:
            case 11:
                titleLayout.setVisibility(View.VISIBLE);
                thingLayout.setVisibility(View.VISIBLE);
                etTitle.setMaxNum(30);
                break;
        }

    }

    /**
     * DY shows title (max 55) and others (max 100); others is stored as idea.
     */
    private void initDY() {
        titleLayout.setVisibility(View.VISIBLE);
        otherLayout.setVisibility(View.VISIBLE);
        etTitle.setMaxNum(55);
        etOthers.setMaxNum(100);
    }

    /**
     * XHS shows title (max 20), body (max 1000) and others (max 100).
     */
    private void initXHS() {
        titleLayout.setVisibility(View.VISIBLE);
        bodyLayout.setVisibility(View.VISIBLE);
        otherLayout.setVisibility(View.VISIBLE);
        etTitle.setMaxNum(20);
        etBody.setMaxNum(1000);
        etOthers.setMaxNum(100);
    }

    /**
     * The things field maps to scriptBean.idea; these cases mirror the ones in initWB and
     * checkWBData.
     */
    private void updateWB() {
        switch (contentType) {
            case 7:
            case 9:
                etThings.setText(scriptBean.idea);
                break;
            case 8:
                etBody.setText(scriptBean.body);
                etTitle.setText(scriptBean.title);
                break;
            case 10:
            case 11:
                etTitle.setText(scriptBean.title);
                etThings.setText(scriptBean.idea);
                break;
        }

    }

    private void updateDY() {
        etTitle.setText(scriptBean.title);
        etOthers.setText(scriptBean.idea);
    }

    private void updateXHS() {
        etTitle.setText(scriptBean.title);
        etBody.setText(scriptBean.body);
        etOthers.setText(scriptBean.idea);
    }

    /**
     * Returns true when the input is valid and has been written to scriptBean.
     * An unknown pid counts as valid and writes nothing.
     */
    private boolean checkAndSaveInput() {

        // Each check returns false before writing anything, so a rejected input leaves scriptBean
        // untouched apart from the title, body, things and others fields of this activity.
        boolean valid = true;
        switch (pid) {
            case 1:
                valid = checkXHSData();
                break;
            case 2:
                valid = checkWBData();
                break;
            case 3:
                valid = checkDYData();
                break;
        }
        return valid;
    }

    /**
     * Only the title is required; an empty others is saved as an empty idea.
     */
    private boolean checkDYData() {
        title = etTitle.getContent();
        others = etOthers.getContent();

        if (StringUtil.isEmpty(title)) {
            ToastUitl.showCenterShort("请输入标题");
            return false;
        }

        if (scriptBean == null) {
            scriptBean = new ScriptBean();
        }
        scriptBean.title = title;
        scriptBean.idea = others;

        scriptBean.order_id = orderId;
        scriptBean.files = selectedPicsRes;
        return true;
    }

    /**
     * Rules by contentType: 7 and 9 need things; 8 needs a title of at least 6 characters and a
     * body, so a title of 5 characters is rejected; 10 and 11 check things before title. Other
     * content types pass with no checks.
     */
    private boolean checkWBData() {
        things = etThings.getContent();
        title = etTitle.getContent();
        body = etBody.getContent();
        switch (contentType) {
            case 7:
            case 9:
                if (StringUtil.isEmpty(things)) {
                    ToastUitl.showCenterShort("请输入新鲜事");
                    return false;
                }
                break;
            case 8:
                if (StringUtil.isEmpty(title)) {
                    ToastUitl.showCenterShort("请输入标题内容");
                    return false;
                } else if (title.length() < 6) {
                    ToastUitl.showCenterShort("请标题不能少于6个字");
                    return false;
                }
                if (StringUtil.isEmpty(body)) {
                    ToastUitl.showCenterShort("请输入正文内容");
                    return false;
                }

                break;
            case 10:
            case 11:
                if (StringUtil.isEmpty(things)) {
                    ToastUitl.showCenterShort("请输入新鲜事内容");
                    return false;
                } else if (StringUtil.isEmpty(title)) {
                    ToastUitl.showCenterShort("请输入标题");
                    return false;
                }
                break;
        }

        if (scriptBean == null) {
            scriptBean = new ScriptBean();
        }

        if (contentType == 8 || contentType == 7) {
            tvMustTag.setVisibility(View.GONE);
        }


        // Writes only the fields shown for this contentType, so fields set earlier for another
        // type are kept.
        switch (contentType) {
            case 7:
            case 9:
                scriptBean.idea = things;
                break;
            case 8:
                scriptBean.title = title;
                scriptBean.body = body;
                break;
            case 10:
            case 11:
                scriptBean.idea = things;
                scriptBean.title = title;
                break;
        }
        // order_id and files are written for every WB type once validation has passed.
        scriptBean.order_id = orderId;
        scriptBean.files = selectedPicsRes;

        return true;
    }

    /**
     * Title and body are required, checked in that order; others is optional and saved as idea.
     */
    private boolean checkXHSData() {
        body = etBody.getContent();
        title = etTitle.getContent();
        others = etOthers.getContent();

        if (StringUtil.isEmpty(title)) {
            ToastUitl.showCenterShort("请输入标题");
            return false;
        } else if (StringUtil.isEmpty(body)) {
            ToastUitl.showCenterShort("请输入正文内容");
            return false;
        }
        if (scriptBean == null) {
            scriptBean = new ScriptBean();
        }
        scriptBean.body = body;
        scriptBean.title = title;
        scriptBean.idea = others;

        scriptBean.order_id = orderId;
        scriptBean.files = selectedPicsRes;
        return true;
    }
}
