/*
 * Screen for editing one bound account on a task platform, passed in as a serialized "taskitem"
 * extra. onCreate fills the inputs and picks the title, the count label and the platform icon from
 * the item's pid, and closes at once if no item was given. The save button reads the inputs into
 * fields, validates them, checks that at least one picture is selected, then uploads the pictures.
 * When the upload succeeds, the returned URLs are joined with "#" and sent with the field values
 * in one JSON request; a 2xx status with code 200 sets RESULT_OK and closes the screen. The help
 * link opens a help screen whose type depends on pid.
 */
package com.dranoza.yangji.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.SelectPicBaseActivity;
import com.dranoza.yangji.home.HelpActivity;
import com.dranoza.yangji.my.bean.TaskPlatformbean;
import com.dranoza.yangji.my.bean.msgCodebean;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;
import com.dranoza.yangji.upload.UploadHelper;
import com.dranoza.yangji.utils.ListUtils;
import com.dranoza.yangji.utils.NumberMethod;
import com.dranoza.yangji.utils.StringUtil;
import com.dranoza.yangji.utils.TaskTransformUtils;
import com.dranoza.yangji.utils.ToastUitl;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddTaskPlatformActivity extends SelectPicBaseActivity {

    public EditText etAddUrl;
    public EditText etAddName;
    public EditText etAddID;
    public EditText etAddEzSum;
    public TextView tvAddEzSum;
    public EditText etAddFanSum;
    public TextView btnUpdate;
    public ImageView iv_task_pf;
    public TextView iv_task_name;
    /**
     * Copied from MyApplication.token when the instance is created and passed as the token
     * argument of UpdateTaskToService.
     */
    public String tokenTem = MyApplication.token;
    /**
     * Item from the "taskitem" extra; its pid selects the labels and JSON keys, and its id is the
     * update filter.
     */
    public TaskPlatformbean.TaskPlatformItemBean taskPlatformItem;

    /**
     * These are set from the inputs on each save click and read later by the upload success
     * callback, so they must be assigned before upload runs.
     */
    public String url;
    public String name;
    public String id;
    public String ezSum;
    public String fanSun;
    /**
     * Collects uploaded picture URLs, each followed by "#". Emptied at each upload's success, so a
     * second save sends only its own pictures.
     */
    public StringBuffer picUrls = new StringBuffer();

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_addtaskplatform;
    }

    @Override
    public void initView() {
        super.initView();

        etAddUrl = findViewById(R.id.add_task_url);
        etAddName = findViewById(R.id.add_task_name);
        etAddID = findViewById(R.id.add_task_id);
        etAddEzSum = findViewById(R.id.add_task_wz_et);
        tvAddEzSum = findViewById(R.id.add_tast_wz_sum);
        etAddFanSum = findViewById(R.id.add_task_fan_et);
        btnUpdate = findViewById(R.id.add_task_btn);

        btnUpdate.setOnClickListener(this);

        iv_task_pf = findViewById(R.id.iv_addtask_platform);
        iv_task_name = findViewById(R.id.iv_addtask_platform_name);

        findViewById(R.id.tv_help).setOnClickListener(this);
    }

    @Override
    public void initData() {

        // Shows selectedPicsRes through the adapter; onCreate empties this same list.
        mAdapter.setList(selectedPicsRes);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.tv_help:
                // pid 1, 2 and 3 map to help types 900, 700 and 800; any other pid sends 0.
                int helpId = 0;
                switch (taskPlatformItem.pid) {
                    case 1:
                        helpId = 900;
                        break;
                    case 2:
                        helpId = 700;
                        break;
                    case 3:
                        helpId = 800;
                        break;
                    default:
                        break;
                }
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("help_type", helpId);
                startActivity(intent);
                break;
            case R.id.add_task_btn:
                url = etAddUrl.getText().toString();
                name = etAddName.getText().toString();
                id = etAddID.getText().toString();
                ezSum = etAddEzSum.getText().toString();
                fanSun = etAddFanSum.getText().toString();

                // The checks run in the order URL, numbers, empty fields, pictures, and the first
                // failure shows its message and stops.
                if (!StringUtil.isHttpUrl(url)) {
                    ToastUitl.showCenterShort("请输入正确连接");
                    return;
                }
                // The single | evaluates both isInteger calls; if either one fails, the number
                // message is shown.
                if (!NumberMethod.isInteger(ezSum) | !NumberMethod.isInteger(fanSun)) {
                    ToastUitl.showCenterShort("请输入数字类型");
                    return;
                }

                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)
                        || TextUtils.isEmpty(id) || TextUtils.isEmpty(ezSum)
                        || TextUtils.isEmpty(fanSun)) {
                    ToastUitl.showCenterShort("输入不能为空");
                    return;
                }

                // selectedPics holds the chosen pictures from the base class; with none chosen,
                // nothing is uploaded.
                if (ListUtils.isEmpty(selectedPics)) {
                    ToastUitl.showCenterShort("请先上传相关截图");
                    return;
                }
                // The upload is asynchronous; the update request is sent only from its success
                // callback.
                upload(selectedPics);
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        taskPlatformItem = (TaskPlatformbean.TaskPlatformItemBean) intent.getSerializableExtra("taskitem");
        // Empties the picture list shown by the adapter, so each opening starts without pictures.
        selectedPicsRes.clear();
        if (taskPlatformItem != null) {
            etAddUrl.setText(taskPlatformItem.platform_url);
            etAddID.setText(taskPlatformItem.accounts_id);
            etAddName.setText(taskPlatformItem.accounts_name);

            // Appending "" turns the count into text for the input.
            etAddFanSum.setText(taskPlatformItem.fans_number + "");

            // pid 2 shows works_number in the count input, pid 1 and 3 show likes_number, and
            // other pids leave the input empty.
            switch (taskPlatformItem.pid) {
                case 1:
                    etAddEzSum.setText(taskPlatformItem.likes_number + "");
                    break;
                case 2:
                    etAddEzSum.setText(taskPlatformItem.works_number + "");
                    break;
                case 3:
                    etAddEzSum.setText(taskPlatformItem.likes_number + "");
                    break;
                default:
                    break;
            }

        } else {
            // Without an item there is no pid or id to work with, so the screen closes; the return
            // keeps the code below from reading the null item.
            ToastUitl.showCenterShort("错误");
            finish();
            return;
        }

        // TaskTransformUtils supplies the icon resource for the pid.
        iv_task_pf.setImageResource(TaskTransformUtils.getPlatformTag(taskPlatformItem.pid));

        switch (taskPlatformItem.pid) {
            case 1:
                iv_task_name.setText("小红书账号绑定");
                tvAddEzSum.setText("赞藏数 *");
                break;
            case 2:
                iv_task_name.setText("微博账号绑定");
                tvAddEzSum.setText("文章数 *");
                break;
            case 3:
                iv_task_name.setText("抖音账号绑定");
                tvAddEzSum.setText("点赞数 *");
                break;
            default:
                break;
        }

    }

    @Override
    public String getPageTitle() {
        return "账号详情";
    }

    /**
     * Builds {"data":{...},"filter":{"id"},"user":{"token"}} and posts it to addTaskPlatform. The
     * count goes under likes_number for pid 1 and 3 and under works_number for pid 2, and is left
     * out for other pids. Counts are sent as the strings typed, and picUrls is the "#"-joined
     * upload result. The parameters shadow the fields of the same names.
     */
    public void UpdateTaskToService(String tokenTem, String url, String name, String id,
                                    String ezSum, String fanSun, String picUrls) {
        try {
            JSONObject jsonobject = new JSONObject();

            JSONObject input = new JSONObject();
            input.put("pid", taskPlatformItem.pid);
            input.put("platform_url", url);
            input.put("accounts_name", name);
            input.put("accounts_id", id);
            input.put("fans_number", fanSun);
            input.put("task_platform_urls", picUrls);

            switch (taskPlatformItem.pid) {
                case 1:
                    input.put("likes_number", ezSum);
                    break;
                case 2:
                    input.put("works_number", ezSum);
                    break;
                case 3:
                    input.put("likes_number", ezSum);
                    break;
                default:
                    break;
            }

            jsonobject.put("data", input);

            JSONObject query = new JSONObject();
            query.put("id", taskPlatformItem.id);
            jsonobject.put("filter", query);

            JSONObject user = new JSONObject();
            user.put("token", tokenTem);
            jsonobject.put("user", user);
            String json = jsonobject.toString();

            MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

            RequestBody body = RequestBody.create(JSON, json);

            // A non-2xx status shows a generic toast, a code other than 200 shows the server's
            // message, and success shows a toast, sets RESULT_OK and closes.
            RetrofitClient.getInstance().getApi().addTaskPlatform(body).enqueue(new Callback<ApiResponse<msgCodebean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<msgCodebean, PageBean>> call, Response<ApiResponse<msgCodebean, PageBean>> response) {
                    ApiResponse<msgCodebean, PageBean> apiResponse = response.body();
                    //http状态码为200-299为成功
                    if (!response.isSuccessful()) {
                        ToastUitl.showCenterShort("请求失败");
                        return;
                    }
                    //code 不等于200
                    if (apiResponse.code != 200) {
                        ToastUitl.showCenterShort(apiResponse.message);
                        return;
                    }
                    ToastUitl.showCenterShort("更新成功");
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(Call<ApiResponse<msgCodebean, PageBean>> call, Throwable t) {
                    //请求失败
                    ToastUitl.showCenterShort("网络异常，请稍后重试");
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns at once on an empty list, so the progress view is not shown; otherwise the progress
     * view is hidden again on both outcomes.
     */
    public void upload(ArrayList<String> picBeans) {
        if (ListUtils.isEmpty(picBeans)) {
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
        UploadHelper.getInstance().uploadFiles(picBeans, new UploadHelper.UploadCallBack() {
            @Override
            public void onSuccess(ArrayList<String> pics) {
                progressLayout.setVisibility(View.GONE);
                picUrls.setLength(0);
                for (String pic : pics
                ) {
                    // Each URL gets a trailing "#": pics "a" and "b" build "a#b#", which the next
                    // step trims to "a#b".
                    picUrls.append(pic + "#");
                }
                // strip the trailing separator
                String joinedUrls = picUrls.toString().substring(0, picUrls.length() - 1);
                UpdateTaskToService(tokenTem, url, name, id, ezSum, fanSun, joinedUrls);
            }

            @Override
            public void onFail(String msg) {
                progressLayout.setVisibility(View.GONE);
                // A failed upload only logs the message; no request is sent, and the screen stays
                // open with the inputs kept.
                Log.e("123", "error: " + msg);
            }
        });
    }
}
