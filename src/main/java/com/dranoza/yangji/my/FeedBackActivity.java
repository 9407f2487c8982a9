/*
 * Feedback form with a suggestion, a contact and optional pictures, built on the picture-picking
 * state of SelectPicBaseActivity (selectedPics, selectedPicsRes, mAdapter, progressLayout).
 * onClick checks the two text fields, then either posts at once with no pictures or calls upload,
 * whose success callback posts the feedback with the uploaded URLs. proposal and liaison are kept
 * in fields because that callback runs after the click has returned. A code-200 reply shows the
 * server's message and closes the page; other replies leave it open.
 */
package com.dranoza.yangji.my;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.SelectPicBaseActivity;
import com.dranoza.yangji.my.bean.msgCodebean;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;
import com.dranoza.yangji.upload.UploadHelper;
import com.dranoza.yangji.utils.ListUtils;
import com.dranoza.yangji.utils.ToastUitl;
import com.dranoza.yangji.widgets.TextNumLimitLayout;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedBackActivity extends SelectPicBaseActivity {
    public TextNumLimitLayout etLayout1;
    public TextNumLimitLayout etLayout2;
    public EditText et2_Feedback;
    public TextView tv_btn;
    public String tokenTem = MyApplication.token;
    /**
     * Filled in onClick and read again by upload's success callback, so they must hold the values
     * from the same submit.
     */
    public String proposal="";
    public String liaison="";
    /**
     * Reused across submits; onSuccess empties it before appending.
     */
    public StringBuffer picUrls=new StringBuffer();

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public String getPageTitle() {
        return "意见反馈";
    }

    @Override
    public void initView() {
        super.initView();
        // Run after the base setup so the list that initData hands to the adapter starts out empty
        // on this page.
        selectedPicsRes.clear();
        etLayout1 = findViewById(R.id.my_feedback_et1);
        etLayout2 = findViewById(R.id.my_feedback_et2);
        tv_btn = findViewById(R.id.my_feedback_btn);
        tv_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Gives selectedPicsRes to the base adapter and redraws it.
        this.mAdapter.setList(selectedPicsRes);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.my_feedback_btn:
                // The suggestion is checked before the contact, so with both blank only the
                // suggestion message shows.
                proposal = this.etLayout1.getContent();
                liaison = this.etLayout2.getContent();
                if (TextUtils.isEmpty(proposal)) {
                    ToastUitl.showCenterShort("产品建议不能为空");
                } else if(TextUtils.isEmpty(liaison)){
                    ToastUitl.showCenterShort("请填写手机号或邮箱");
                }else{
                    // Chosen pictures are uploaded first and sent as their URLs; an empty
                    // selection sends "".
                    if(!ListUtils.isEmpty(selectedPics)){
                        upload(selectedPics);
                    }else{
                        addUserFeedback(tokenTem, proposal, liaison, "");
                    }


                }
        }
    }
    private void addUserFeedback( String token,String proposal,String liaison,String pics) {
        try {
            //上传数据用到的部分
            JSONObject json = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("proposal", proposal);
            param.put("liaison", liaison);
            // Either "" or the uploaded URLs joined with "#", built in upload.
            param.put("pics", pics);
            json.put("data", param);
            final String jsonData = json.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonData);

            RetrofitClient.getInstance().getApi().addUserFeedback(requestBody)
                    .enqueue(new Callback<ApiResponse<msgCodebean, PageBean>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<msgCodebean, PageBean>> call, Response<ApiResponse<msgCodebean, PageBean>> response) {
                            ApiResponse<msgCodebean, PageBean> data = response.body();
                            // A non-2xx status or a body code other than 200 returns silently and
                            // the page stays open.
                            if ((!response.isSuccessful())) {

                                return;

                            }

                            if (data.code != 200) {
                                return;

                            }
                            Toast.makeText(FeedBackActivity.this, data.data.message, Toast.LENGTH_LONG).show();
                            // The page closes only here, after the server's message is shown.
                            finish();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<msgCodebean, PageBean>> call, Throwable t) {
                            Toast.makeText(FeedBackActivity.this, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
                        }
                    });

        } catch (Exception e) {

        }
    }
    public void upload(ArrayList<String> paths) {
        // An empty list returns before the progress view appears, so no callback runs and nothing
        // is posted.
        if (ListUtils.isEmpty(paths)) {
            return;
        }
        // Stays visible until one of the two callbacks hides it.
        progressLayout.setVisibility(View.VISIBLE);
        UploadHelper.getInstance().uploadFiles(paths, new UploadHelper.UploadCallBack() {
            @Override
            public void onSuccess(ArrayList<String> netPaths) {
                progressLayout.setVisibility(View.GONE);
                // Cleared so URLs from an earlier submit are not sent again.
                picUrls.setLength(0);
                // For netPaths ["u1", "u2"] the buffer becomes "u1#u2#", and the trim below gives
                // "u1#u2".
                for (String url : netPaths) {
                    picUrls.append(url + "#");
                }
                // drop the trailing "#"
                String pics = picUrls.toString().substring(0, picUrls.length() - 1);
                // The uploaded URLs, joined with "#".
                addUserFeedback(tokenTem, proposal, liaison, pics);
            }

            @Override
            public void onFail(String error) {
                // On failure the progress view is hidden, the error is logged and a message is
                // shown. No feedback is posted.
                progressLayout.setVisibility(View.GONE);
                Log.e("123", "error: " + error);
                Toast.makeText(FeedBackActivity.this, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }
}
