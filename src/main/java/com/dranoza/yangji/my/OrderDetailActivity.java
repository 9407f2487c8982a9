package com.dranoza.yangji.my;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.home.HelpActivity;
import com.dranoza.yangji.home.TaskDetailActivity;
import com.dranoza.yangji.my.adapter.TaskRecordAdapter;
import com.dranoza.yangji.my.bean.AddLinkBean;
import com.dranoza.yangji.my.bean.GetLinkBean;
import com.dranoza.yangji.my.bean.OrderDetailBean;
import com.dranoza.yangji.my.bean.SimpleBean;
import com.dranoza.yangji.my.bean.UpdateOrderStatusBean;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;
import com.dranoza.yangji.upload.UploadHelper;
import com.dranoza.yangji.utils.ListUtils;
import com.dranoza.yangji.utils.StringUtil;
import com.dranoza.yangji.utils.TimeFormatUtil;
import com.dranoza.yangji.utils.ToastUitl;
import com.dranoza.yangji.widgets.AddressItemLayout;
import com.dranoza.yangji.widgets.MyListView;
import com.dranoza.yangji.widgets.OrderDetailFooter;
import com.dranoza.yangji.widgets.OrderDetailHeader;
import com.dranoza.yangji.widgets.TaskInfoLayout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Status labels for the script, command-link and data rows; updateBtnStatus sets their first
     * text per status, and onResume and the link dialog's confirm branch overwrite them once a
     * draft exists.
     */
    public TextView tvOrderId, logisticNum, tvScriptStatus, tvCommandStatus, tvDataStatus;
    public TaskInfoLayout taskInfoLayout;
    public AddressItemLayout addressLayout;
    public OrderDetailHeader headerLayout;
    public MyListView myListView;
    /**
     * The single action button: updateBtnStatus sets its text, colour and background or hides it
     * for the current status, and its clicks reach confirm, which acts only for statuses 1, 2, 3,
     * 4, 6, 7, 8, 10 and 15.
     */
    public OrderDetailFooter tvConfirm;
    /**
     * Null until the first successful getOrderDetail reply; onResume returns early while it is
     * null, and the click branches that read it rely on a load having finished.
     */
    public OrderDetailBean orderDetail;
    /**
     * Rows for the command link, payment, logistics, script and data; updateBtnStatus decides
     * which of them become visible for the current status.
     */
    public RelativeLayout commandLayout;
    public RelativeLayout payStatusLayout;
    public RelativeLayout logisticsLayout;
    public RelativeLayout scriptLayout;
    public RelativeLayout dataLayout;


    /**
     * Recreated each time showCommandLinkDialog inflates the dialog layout, so it only refers to
     * the most recently shown dialog.
     */
    public EditText etCommandLink;
    /**
     * Link draft that outlives the dialog: set on a valid dialog confirm or from the server by
     * getCommandLink, shown again when the dialog reopens, sent by uploadCommandLink or
     * changeCommandLink, and cleared in onDestroy.
     */
    public String commandLink;
    /**
     * Kept so the dialog_confirm branch of onClick can dismiss the dialog once the link passes
     * validation.
     */
    public AlertDialog commandDialog;

    /**
     * Comes from the launching Intent and is the order key in every request built here.
     */
    public int orderId;
    /**
     * Copied from orderDetail in updateUi; the status switches in this class all read this field,
     * so until the first load it stays 0 and matches none of their cases.
     */
    public int orderStatus;

    /**
     * Epoch milliseconds of the record that starts the three-day wait, found by updateUi; when no
     * record matches it keeps its previous value, 0 before any match.
     */
    public long uploadLinkTime;
    /**
     * Server time in milliseconds, written by the background thread in getNetTime; it is 0 until
     * that thread has finished.
     */
    public long netTime;

    /**
     * Tags carried through upload into uploadAndChange to choose between the data draft and the
     * script draft; their values only need to differ.
     */
    public final int TYPE_DATA = 100;
    public final int TYPE_SCRIPT = 200;
    /**
     * Pattern used to parse the created times of order records into milliseconds for
     * uploadLinkTime.
     */
    public final String timeFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * Local file paths that still have to be sent through UploadHelper; the upload dialogs clear
     * and refill it before each upload.
     */
    public ArrayList<String> paths = new ArrayList<>();
    /**
     * Remote image URLs: first those already online in the draft, then the addresses UploadHelper
     * returns; this list is what uploadAndChange stores in the draft.
     */
    public ArrayList<String> netPicUrls = new ArrayList<>();


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initView() {
        tvOrderId = findViewById(R.id.tv_order_id);
        logisticNum = findViewById(R.id.tv_logistic_num);
        taskInfoLayout = findViewById(R.id.layout_task_info);
        addressLayout = findViewById(R.id.layout_address);
        headerLayout = findViewById(R.id.layout_order_header);
        myListView = findViewById(R.id.lv_record);
        tvConfirm = findViewById(R.id.tv_confirm);
        commandLayout = findViewById(R.id.rl_command_url);
        payStatusLayout = findViewById(R.id.rl_pay_status);
        logisticsLayout = findViewById(R.id.rl_Logistics_info);
        scriptLayout = findViewById(R.id.rl_script_content);
        dataLayout = findViewById(R.id.rl_data_info);
        tvScriptStatus = findViewById(R.id.tv_script_status);
        tvCommandStatus = findViewById(R.id.tv_command_status);
        tvDataStatus = findViewById(R.id.tv_data_status);
        // All clickable views use this activity as their listener, so each click is dispatched by
        // view id in onClick.
        tvConfirm.setOnClickListener(this);
        scriptLayout.setOnClickListener(this);
        commandLayout.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
        logisticsLayout.setOnClickListener(this);
        taskInfoLayout.setOnClickListener(this);
        // The order id row has no field of its own, so it is wired by id only; its click copies
        // the id to the clipboard.
        findViewById(R.id.ll_order_id).setOnClickListener(this);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The order to show; 1 is used when the Intent carries no order_id extra.
        orderId = intent.getIntExtra("order_id", 1);
        // Loading is asynchronous; the screen is filled only inside the reply callback.
        getOrderDetail(orderId);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.my_task_detail);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first load there is no status to act on, so coming back to the screen early
        // does nothing.
        if (orderDetail == null) {
            return;
        }
        // Runs when returning from the upload screens: a non-null static draft means content was
        // added, so the row reads as added and the button takes its active look; a null draft puts
        // the waiting texts back.
        switch (orderStatus) {
            case 4:
            case 6:
                // Status 4 is the first script submission and 6 a revision; both share the same
                // draft check.
                if (UploadScriptActivity.scriptBean != null) {
                    tvScriptStatus.setText("已添加");
                    tvScriptStatus.setTextColor(getColor(R.color.script_added));
                    tvConfirm.setText("确定上传");
                    tvConfirm.setTextColor(getColor(R.color.text_normal));
                    tvConfirm.setBackground(getDrawable(R.drawable.bg_corner_circle_orange));
                } else {
                    tvScriptStatus.setText("待添加 >");
                    tvScriptStatus.setTextColor(getColor(R.color.text_red));
                    tvConfirm.setText("请先添加脚本内容");
                    tvConfirm.setTextColor(getColor(R.color.text_gray));
                    tvConfirm.setBackground(getDrawable(R.drawable.bg_circle_gray));
                }
                break;

            case 8:
            case 15:
                if (UploadDataActivity.dataBean != null) {
                    tvDataStatus.setText("已添加");
                    tvDataStatus.setTextColor(getColor(R.color.script_added));
                    tvConfirm.setText("确定上传");
                    tvConfirm.setTextColor(getColor(R.color.text_normal));
                    tvConfirm.setBackground(getDrawable(R.drawable.bg_corner_circle_orange));
                } else {
                    // Only the label text differs: 8 waits for a first upload and 15 for a
                    // re-upload; the button keeps the grey look updateBtnStatus gave it.
                    if (orderStatus == 8) {
                        tvDataStatus.setText("待上传 >");
                    } else if (orderStatus == 15) {
                        tvDataStatus.setText("重新上传 >");
                    }
                    tvDataStatus.setTextColor(getColor(R.color.text_red));
                }
                break;

        }
    }

    private void updateUi() {
        tvOrderId.setText(orderDetail.order_info.id);
        // Every later decision reads orderStatus, so it is set before the header and button are
        // drawn.
        orderStatus = orderDetail.order_info.status;
        taskInfoLayout.updateUi(orderDetail.task_info, orderDetail.user_task_platform_info);
        addressLayout.updateUi(orderDetail.address_info);
        headerLayout.updateUi(orderStatus);
        // updateBtnStatus calls showLogisticsLayout, which reads orderDetail, so orderDetail must
        // already hold the new reply at this point.
        updateBtnStatus(orderStatus);
        ArrayList<OrderDetailBean.OrderRecodeInfo> recordList = orderDetail.order_recode_info;
        // A new adapter per load replaces the old list contents rather than updating them.
        TaskRecordAdapter adapter = new TaskRecordAdapter(this, recordList);
        myListView.setAdapter(adapter);

        // Only statuses 8 and 15 use the three-day gate, so only they look up its start: status 8
        // waits from the record named 上传链接, status 15 from the one named 修改执行.
        if (orderStatus == 8 || orderStatus == 15) {
            int size = recordList.size();
            for (int i = 0; i < size; i++) {
                if (orderStatus == 8) {
                    if (recordList.get(i).recode.equals("上传链接")) {
                        // The break makes the first matching record win; its created text is
                        // parsed with timeFormat and the result is later compared in milliseconds
                        // against netTime.
                        uploadLinkTime = TimeFormatUtil.getStringToDate(recordList.get(i).created, timeFormat);
                        break;
                    }
                } else {
                    if (recordList.get(i).recode.equals("修改执行")) {
                        uploadLinkTime = TimeFormatUtil.getStringToDate(recordList.get(i).created, timeFormat);
                        break;
                    }
                }
            }
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One switch serves both the page views and the two views inside the link dialog,
        // dialog_confirm and tv_help, because showCommandLinkDialog registers this activity as
        // their listener as well.
        switch (v.getId()) {
            case R.id.rl_script_content:
                Intent intent = new Intent(OrderDetailActivity.this, UploadScriptActivity.class);
                // The script screen gets the platform id, order, status and content mode; this
                // screen later reads UploadScriptActivity.scriptBean as the script draft in
                // onResume and confirm.
                intent.putExtra("pid", orderDetail.task_info.pid);
                intent.putExtra("order_id", orderId);
                intent.putExtra("order_status", orderStatus);
                intent.putExtra("task_content", orderDetail.task_info.content_mode_id);
                startActivity(intent);
                break;

            case R.id.tv_confirm:
                confirm();
                break;
            // Help opened from the link dialog; its type is chosen from the task's pid.
            case R.id.tv_help:
                Intent intentHelp = new Intent(OrderDetailActivity.this, HelpActivity.class);

                int type = 0;
                // Maps pid to help type: 1 gives 200, 2 gives 100, 3 gives 300, and any other pid
                // leaves 0.
                switch (orderDetail.task_info.pid) {
                    case 1:
                        type = 200;
                        break;
                    case 2:
                        type = 100;
                        break;
                    case 3:
                        type = 300;
                        break;
                }
                intentHelp.putExtra("help_type", type);
                startActivity(intentHelp);
                break;
            // Confirm button inside the link dialog.
            case R.id.dialog_confirm:
                commandLink = etCommandLink.getText().toString();
                if (StringUtil.isEmpty(commandLink) || !(commandLink.startsWith("http://") || commandLink.startsWith("https://"))) {
                    ToastUitl.showCenterShort("请输入正确的链接");
                    return;
                }
                // The dialog closes only after the check above, so an invalid entry can be
                // corrected in place.
                commandDialog.dismiss();

                // Only the link statuses 7 and 10 update the row and button; for any other status
                // confirming just closes the dialog and keeps the text in commandLink.
                if (orderStatus == 7 || orderStatus == 10) {
                    if (!StringUtil.isEmpty(commandLink)) {
                        tvCommandStatus.setText("已添加");
                        tvCommandStatus.setTextColor(getColor(R.color.script_added));
                        tvConfirm.setText("确认上传");
                        tvConfirm.setTextColor(getColor(R.color.text_normal));
                        tvConfirm.setBackground(getDrawable(R.drawable.bg_corner_circle_orange));
                    } else {
                        if (orderStatus == 7) {
                            tvCommandStatus.setText("待添加 >");
                        } else if (orderStatus == 10) {
                            tvCommandStatus.setText("重新添加 >");
                        }
                        tvCommandStatus.setTextColor(getColor(R.color.text_red));
                    }
                }

                break;
            // Opens the link dialog, prefilled with commandLink when one exists.
            case R.id.rl_command_url:
                showCommandLinkDialog();
                break;
            case R.id.rl_Logistics_info:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the waybill number shown in the logistics row; that row is only made
                // visible when the number is non-empty.
                cm.setPrimaryClip(ClipData.newPlainText("Label", orderDetail.order_info.waybill_num));
                ToastUitl.showCenterShort("已复制物流单号");
                break;
            case R.id.rl_data_info:
                // Other statuses open the data screen without any time gate.
                if (orderStatus == 8 || orderStatus == 15) {
                    // data screenshots are only accepted three days after the link was uploaded
                    if (netTime - uploadLinkTime < 3 * 24 * 3600 * 1000) {
                        ToastUitl.showCenterShort("上传执行链接3天后才能上传数据截图");
                        return;
                    }
                }
                // The data screen gets the platform id, order and status; its result is read back
                // through the static UploadDataActivity.dataBean.
                gotoUpload(orderDetail.task_info.pid);

                break;

            case R.id.ll_order_id:
                ClipboardManager cm2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Concatenating an empty string turns the id into text for the clip.
                cm2.setPrimaryClip(ClipData.newPlainText("Label", orderDetail.order_info.id + ""));
                ToastUitl.showCenterShort("已复制订单id");
                break;

            case R.id.layout_task_info:
                // Opens the task behind this order by its task_id.
                Intent intent2 = new Intent(OrderDetailActivity.this, TaskDetailActivity.class);
                intent2.putExtra("taskId", orderDetail.task_info.task_id);
                startActivity(intent2);
                break;
        }
    }


    private void gotoUpload(int pid) {
        Intent intent = new Intent(OrderDetailActivity.this, UploadDataActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_status", orderStatus);
        startActivity(intent);
    }

    /**
     * Lays out the page for one status: which rows appear, what their labels say and what the
     * action button shows. There is no default branch, so an unlisted status leaves the layout as
     * inflated. Rows are only made visible here; the only view ever set to GONE is the button.
     */
    private void updateBtnStatus(int status) {

        // Statuses 1 and 2 change only the button text; statuses 3 to 11, 15 and 16 also show the
        // pay row and, when a waybill exists, the logistics row.
        switch (status) {

            case 1:
                tvConfirm.setText("取消申请");
                break;
            case 2:
                tvConfirm.setText("去付款");
                break;

            case 3:
                payStatusLayout.setVisibility(View.VISIBLE);
                showLogisticsLayout();
                tvConfirm.setText("确认收货");
                break;

            // Script still to add: the button takes the grey look, and onResume switches it to the
            // upload look once a script draft exists.
            case 4:
                payStatusLayout.setVisibility(View.VISIBLE);
                showLogisticsLayout();
                scriptLayout.setVisibility(View.VISIBLE);
                tvScriptStatus.setText("待添加 >");
                tvScriptStatus.setTextColor(getColor(R.color.text_red));
                tvConfirm.setText("请先添加脚本内容");
                tvConfirm.setBackground(getDrawable(R.drawable.bg_circle_gray));
                break;

            // Script under review: the script label becomes an underlined view link and the button
            // is hidden, so confirm cannot be reached.
            case 5:
                payStatusLayout.setVisibility(View.VISIBLE);
                showLogisticsLayout();
                scriptLayout.setVisibility(View.VISIBLE);
                tvConfirm.setVisibility(View.GONE);
                tvScriptStatus.setText("查看");
                tvScriptStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvScriptStatus.setTextColor(getColor(R.color.text_gray));
                break;

            case 6:
                payStatusLayout.setVisibility(View.VISIBLE);
                showLogisticsLayout();
                scriptLayout.setVisibility(View.VISIBLE);
                tvScriptStatus.setText("待修改");
                tvScriptStatus.setTextColor(getColor(R.color.text_red));
                tvConfirm.setText("请先修改脚本内容");
                tvConfirm.setBackground(getDrawable(R.drawable.bg_circle_gray));
                break;

            // Script done, link still to add: the command row appears in its waiting state and the
            // button waits for a link from the dialog.
            case 7:
                payStatusLayout.setVisibility(View.VISIBLE);
                showLogisticsLayout();
                scriptLayout.setVisibility(View.VISIBLE);
                tvScriptStatus.setText("查看");
                tvScriptStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvScriptStatus.setTextColor(getColor(R.color.text_gray));

                commandLayout.setVisibility(View.VISIBLE);
                tvCommandStatus.setTextColor(getColor(R.color.text_red));
                tvCommandStatus.setText("待添加 >");
                tvConfirm.setText("请先上传执行链接");
                tvConfirm.setTextColor(getColor(R.color.text_gray));
                tvConfirm.setBackground(getDrawable(R.drawable.bg_circle_gray));
                break;

            // Link done, data screenshots still to upload: script and command labels become view
            // links and the data row is shown for the first upload.
            case 8:
                payStatusLayout.setVisibility(View.VISIBLE);
                showLogisticsLayout();
                scriptLayout.setVisibility(View.VISIBLE);
                tvScriptStatus.setText("查看");
                tvScriptStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvScriptStatus.setTextColor(getColor(R.color.text_gray));
                commandLayout.setVisibility(View.VISIBLE);
                tvCommandStatus.setTextColor(getColor(R.color.text_gray));
                tvCommandStatus.setText("查看");
                tvCommandStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                dataLayout.setVisibility(View.VISIBLE);
                tvDataStatus.setText("待上传");
                tvDataStatus.setTextColor(getColor(R.color.text_red));
                tvConfirm.setText("请先上传数据截图");
                tvConfirm.setTextColor(getColor(R.color.text_gray));
                tvConfirm.setBackground(getDrawable(R.drawable.bg_circle_gray));
                break;
            // All three labels are view links and the button is hidden.
            case 9:
                payStatusLayout.setVisibility(View.VISIBLE);
                showLogisticsLayout();
                scriptLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.VISIBLE);
                tvDataStatus.setText("查看");
                tvDataStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvDataStatus.setTextColor(getColor(R.color.text_gray));
                tvScriptStatus.setText("查看");
                tvScriptStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvScriptStatus.setTextColor(getColor(R.color.text_gray));
                commandLayout.setVisibility(View.VISIBLE);
                tvCommandStatus.setTextColor(getColor(R.color.text_gray));
                tvCommandStatus.setText("查看");
                tvCommandStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvConfirm.setVisibility(View.GONE);
                break;
            // Link to be submitted again: the command row asks for a re-upload, and confirm will
            // route the link through changeCommandLink.
            case 10:
                payStatusLayout.setVisibility(View.VISIBLE);
                showLogisticsLayout();
                scriptLayout.setVisibility(View.VISIBLE);
                commandLayout.setVisibility(View.VISIBLE);
                tvCommandStatus.setTextColor(getColor(R.color.text_red));
                tvCommandStatus.setText("重新上传 >");
                tvConfirm.setText("请先上传执行链接");
                tvConfirm.setTextColor(getColor(R.color.text_gray));
                tvConfirm.setBackground(getDrawable(R.drawable.bg_circle_gray));
                break;
            // Screenshots to be uploaded again; their submission later goes through changeData
            // because the status is not 8.
            case 15:
                payStatusLayout.setVisibility(View.VISIBLE);
                showLogisticsLayout();
                scriptLayout.setVisibility(View.VISIBLE);
                commandLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.VISIBLE);
                tvDataStatus.setText("待重新上传 >");
                tvDataStatus.setTextColor(getColor(R.color.text_red));
                tvConfirm.setText("请先上修改数据截图");
                tvConfirm.setTextColor(getColor(R.color.text_gray));
                tvConfirm.setBackground(getDrawable(R.drawable.bg_circle_gray));
                break;
            // All rows are shown with their labels left as laid out, and the button is hidden.
            case 11:
            case 16:

                payStatusLayout.setVisibility(View.VISIBLE);
                showLogisticsLayout();
                scriptLayout.setVisibility(View.VISIBLE);
                commandLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.VISIBLE);
                tvConfirm.setVisibility(View.GONE);

                break;

            // Only the button is hidden; none of the rows are made visible.
            case 12:
            case 14:
            case 17:

                tvConfirm.setVisibility(View.GONE);
                break;
            // Shows the pay row alone and hides the button.
            case 13:

                payStatusLayout.setVisibility(View.VISIBLE);
                tvConfirm.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Dispatches the action button by orderStatus. Each branch opens a confirmation dialog first;
     * the link and upload branches do nothing until a draft exists, which matches the grey button
     * look set for those statuses.
     */
    private void confirm() {

        switch (orderStatus) {
            case 1:

                showCancelDialog();
                break;

            case 3:
                receive();
                break;
            case 2:
                gotoPay();
                break;
            case 10:
            case 7:
                if (!StringUtil.isEmpty(commandLink)) {
                    uploadCommandDialog();
                }
                break;

            case 8:
            case 15:
                if (UploadDataActivity.dataBean != null) {
                    uploadDataDialog();
                }
                break;

            case 6:
            case 4:

                if (UploadScriptActivity.scriptBean != null) {
                    uploadScriptDialog();
                }

                break;


        }
    }

    private void cancelTask() {

        // Moves the order to status 12, the status updateBtnStatus draws with only the button
        // hidden; the reply reloads the page.
        updateStatus(orderId, 12);
    }

    private void confirmReceive() {
        // Moves the order from 3 to 4, the status whose layout asks for a script.
        updateStatus(orderId, 4);
    }


    private void showCancelDialog() {
        // Only a positive button is set; dismissing the dialog leaves the order unchanged.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);

        normalDialog.setMessage("是否确认取消");
        normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelTask();
            }
        });

        normalDialog.show();
    }

    private void gotoPay() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The prompt shows the task's pay_money; the request itself only sends the order id.
        builder.setMessage("确认支付" + orderDetail.task_info.pay_money + "元？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                pay();
            }
        });
        builder.show();

    }

    private void pay() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject filter = new JSONObject();

            // The body is {filter:{order_id}, user:{token}}; the read requests here use filter,
            // while writes put their fields in data.
            filter.put("order_id", orderId);
            jsonObject.put("filter", filter);

            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            jsonObject.put("user", user);


            String json = jsonObject.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
            RetrofitClient.getInstance().getApi().payOrder(body).enqueue(new Callback<ApiResponse<SimpleBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<SimpleBean, PageBean>> call, Response<ApiResponse<SimpleBean, PageBean>> response) {
                    ApiResponse<SimpleBean, PageBean> body = response.body();

                    if (!response.isSuccessful()) {
                        return;
                    }
                    // Code 417 gets its own balance message; any other non-200 code shows the
                    // server's message from data.
                    if (body.code == 417) {
                        ToastUitl.showCenterShort("余额不足，请先去 我的钱包 充值");
                        return;
                    }
                    if (body.code != 200) {
                        ToastUitl.showCenterShort(body.data.message);
                        return;
                    }

                    // A successful payment changes the status on the server, so the page is
                    // reloaded to redraw it.
                    getOrderDetail(orderId);

                }

                @Override
                public void onFailure(Call<ApiResponse<SimpleBean, PageBean>> call, Throwable t) {
                }
            });

        } catch (Exception e) {
        }
    }

    private void receive() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认已收到货");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                confirmReceive();
            }
        });
        builder.show();
    }

    private void uploadDataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("截图上传后将进行质检，是否确认上传？?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The shared lists are emptied first so a repeated confirm does not send files
                // from an earlier attempt.
                paths.clear();
                netPicUrls.clear();
                for (int i = 0; i < UploadDataActivity.dataBean.files.size(); i++) {
                    String path = UploadDataActivity.dataBean.files.get(i).getRealPath();
                    // Anything starting with http, which covers https, is already online and goes
                    // to netPicUrls; everything else is a local path to upload. For files [a
                    // remote URL, a local path], netPicUrls gets the URL and paths the local path.
                    if (path.startsWith("http")) {
                        netPicUrls.add(path);
                    } else {
                        paths.add(path);
                    }
                }
                // upload skips UploadHelper when paths is empty and submits netPicUrls directly.
                upload(paths, TYPE_DATA);


            }
        });
        builder.show();
    }

    private void uploadScriptDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("脚本上传后将进行审核，且无法更改。是否确认上传?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                paths.clear();
                netPicUrls.clear();
                for (int i = 0; i < UploadScriptActivity.scriptBean.files.size(); i++) {
                    String path = UploadScriptActivity.scriptBean.files.get(i).getRealPath();
                    if (path.startsWith("http")) {
                        netPicUrls.add(path);
                    } else {
                        paths.add(path);
                    }
                }
                // Same split as for data; TYPE_SCRIPT makes uploadAndChange fill the script draft.
                upload(paths, TYPE_SCRIPT);


            }
        });
        builder.show();
    }

    private void uploadCommandDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("执行链接上传后将进行审核，且无法更改。是否确认上传?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // 7 sends a first link through uploadCommandLink and 10 a replacement through
                // changeCommandLink; confirm opens this dialog for no other status.
                if (orderStatus == 7) {
                    uploadCommandLink();
                } else if (orderStatus == 10) {
                    changeCommandLink();
                }


            }
        });
        builder.show();
    }

    private void showCommandLinkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated fresh each time, so etCommandLink is rebound to the new EditText.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_command_link, null);
        etCommandLink = view.findViewById(R.id.et_command_link);
        // Both dialog buttons report to this activity's onClick rather than to the dialog itself.
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_help).setOnClickListener(this);
        builder.setView(view);
        // Statuses after 7, except 10 and 13, already have a submitted link, so the field is
        // read-only: 8 and 9 lock it, 7 and 10 leave it editable. getOrderDetail uses the same
        // test to fetch the stored link.
        if (orderStatus > 7 && orderStatus != 10 && orderStatus != 13) {
            etCommandLink.setEnabled(false);
        }
        // Restores the link typed earlier or fetched by getCommandLink.
        if (!StringUtil.isEmpty(commandLink)) {
            etCommandLink.setText(commandLink);
        }


        // show returns the dialog, kept so a valid confirm can dismiss it.
        commandDialog = builder.show();
    }

    private void showLogisticsLayout() {
        // The logistics row stays hidden when the waybill number is empty.
        String waybillNum = orderDetail.order_info.waybill_num;
        if (!StringUtil.isEmpty(waybillNum)) {
            logisticsLayout.setVisibility(View.VISIBLE);
            logisticNum.setText(waybillNum);
        }
    }


    private void uploadScript() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            // Request fields come straight from the script draft, whose urls uploadAndChange has
            // just set.
            data.put("body", UploadScriptActivity.scriptBean.body);
            data.put("idea", UploadScriptActivity.scriptBean.idea);
            data.put("title", UploadScriptActivity.scriptBean.title);
            // order_id is taken from the draft rather than from orderId.
            data.put("order_id", UploadScriptActivity.scriptBean.order_id);
            data.put("urls", new JSONArray(UploadScriptActivity.scriptBean.urls));
            // Content modes 10 and 11 are sent as type 2 and any other mode as type 1; mode 10
            // gives 2, mode 3 gives 1.
            data.put("type", (orderDetail.task_info.content_mode_id == 10 || orderDetail.task_info.content_mode_id == 11) ? 2 : 1);
            jsonObject.put("data", data);


            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            jsonObject.put("user", user);


            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
            RetrofitClient.getInstance().getApi().addScript(body).enqueue(new Callback<ApiResponse<AddLinkBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<AddLinkBean, PageBean>> call, Response<ApiResponse<AddLinkBean, PageBean>> response) {
                    ApiResponse<AddLinkBean, PageBean> body = response.body();

                    if (!response.isSuccessful()) {
                        return;
                    }
                    // Non-200 replies end without a message and without a reload.
                    if (body.code != 200) {
                        return;
                    }

                    ToastUitl.showCenterShort("上传脚本成功");
                    // Reloads so the new status and its layout come from the server.
                    getOrderDetail(orderId);

                }

                @Override
                public void onFailure(Call<ApiResponse<AddLinkBean, PageBean>> call, Throwable t) {
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Builds the same body as uploadScript but sends it to changeScript, reached for status 6.
     */
    private void changeScript() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("body", UploadScriptActivity.scriptBean.body);
            data.put("idea", UploadScriptActivity.scriptBean.idea);
            data.put("title", UploadScriptActivity.scriptBean.title);
            data.put("order_id", UploadScriptActivity.scriptBean.order_id);
            data.put("urls", new JSONArray(UploadScriptActivity.scriptBean.urls));
            data.put("type", (orderDetail.task_info.content_mode_id == 10 || orderDetail.task_info.content_mode_id == 11) ? 2 : 1);
            jsonObject.put("data", data);


            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            jsonObject.put("user", user);


            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
            RetrofitClient.getInstance().getApi().changeScript(body).enqueue(new Callback<ApiResponse<AddLinkBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<AddLinkBean, PageBean>> call, Response<ApiResponse<AddLinkBean, PageBean>> response) {
                    ApiResponse<AddLinkBean, PageBean> body = response.body();

                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (body.code != 200) {
                        return;
                    }

                    ToastUitl.showCenterShort("修改脚本成功");
                    getOrderDetail(orderId);

                }

                @Override
                public void onFailure(Call<ApiResponse<AddLinkBean, PageBean>> call, Throwable t) {

                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The drafts are static, so they would otherwise carry over into the next order detail
        // screen; clearing them makes each screen start without a draft.
        commandLink = null;
        UploadScriptActivity.scriptBean = null;
        UploadDataActivity.dataBean = null;
    }

    /**
     * Reads the stored link into commandLink only; nothing is redrawn, and the value appears the
     * next time the link dialog opens.
     */
    private void getCommandLink() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject filter = new JSONObject();
            filter.put("order_id", orderId);
            jsonObject.put("filter", filter);

            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            jsonObject.put("user", user);


            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
            RetrofitClient.getInstance().getApi().getCommandLink(body).enqueue(new Callback<ApiResponse<ArrayList<GetLinkBean>, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<ArrayList<GetLinkBean>, PageBean>> call, Response<ApiResponse<ArrayList<GetLinkBean>, PageBean>> response) {
                    ApiResponse<ArrayList<GetLinkBean>, PageBean> body = response.body();

                    if (!response.isSuccessful()) {
                        return;
                    }
                    // With several links the first one is used; an empty list leaves commandLink
                    // as it was.
                    if (!ListUtils.isEmpty(body.data)) {
                        commandLink = body.data.get(0).url;
                    }


                }

                @Override
                public void onFailure(Call<ApiResponse<ArrayList<GetLinkBean>, PageBean>> call, Throwable t) {
                    Log.e("123", "----getCommandLink---");
                }
            });

        } catch (Exception e) {
        }
    }


    private void uploadCommandLink() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            // A first link is sent with order_id and url both inside data.
            data.put("order_id", orderId);
            data.put("url", commandLink);
            jsonObject.put("data", data);


            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            jsonObject.put("user", user);

            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
            RetrofitClient.getInstance().getApi().addCommandLink(body).enqueue(new Callback<ApiResponse<AddLinkBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<AddLinkBean, PageBean>> call, Response<ApiResponse<AddLinkBean, PageBean>> response) {
                    ApiResponse<AddLinkBean, PageBean> body = response.body();

                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (body.code != 200) {
                        return;
                    }

                    ToastUitl.showCenterShort("执行链接上传成功");
                    getOrderDetail(orderId);

                }

                @Override
                public void onFailure(Call<ApiResponse<AddLinkBean, PageBean>> call, Throwable t) {

                }
            });

        } catch (Exception e) {
        }
    }

    private void changeCommandLink() {
        try {
            JSONObject jsonObject = new JSONObject();

            JSONObject data = new JSONObject();
            data.put("url", commandLink);
            jsonObject.put("data", data);
            // Unlike uploadCommandLink, the order is named in filter and only url goes in data.
            JSONObject filter = new JSONObject();
            filter.put("order_id", orderId);
            jsonObject.put("filter", filter);

            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            jsonObject.put("user", user);


            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
            RetrofitClient.getInstance().getApi().changeCommandLink(body).enqueue(new Callback<ApiResponse<AddLinkBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<AddLinkBean, PageBean>> call, Response<ApiResponse<AddLinkBean, PageBean>> response) {
                    ApiResponse<AddLinkBean, PageBean> body = response.body();

                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (body.code != 200) {
                        return;
                    }
                    ToastUitl.showCenterShort("执行链接修改成功");
                    getOrderDetail(orderId);

                }

                @Override
                public void onFailure(Call<ApiResponse<AddLinkBean, PageBean>> call, Throwable t) {

                }
            });

        } catch (Exception e) {
        }
    }


    private void uploadData() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            // The draft is stamped with this screen's order id before its fields are read, so the
            // request targets the displayed order.
            UploadDataActivity.dataBean.order_id = orderId;
            data.put("order_id", UploadDataActivity.dataBean.order_id);
            // The six counters read, like, forward, play, comment and collect are copied as the
            // draft holds them.
            data.put("read", UploadDataActivity.dataBean.read);
            data.put("like", UploadDataActivity.dataBean.like);
            data.put("forward", UploadDataActivity.dataBean.forward);
            data.put("play", UploadDataActivity.dataBean.play);
            data.put("comment", UploadDataActivity.dataBean.comment);
            data.put("collect", UploadDataActivity.dataBean.collect);
            data.put("type", (orderDetail.task_info.content_mode_id == 10 || orderDetail.task_info.content_mode_id == 11) ? 2 : 1);
            data.put("urls", new JSONArray(UploadDataActivity.dataBean.urls));
            jsonObject.put("data", data);


            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            jsonObject.put("user", user);

            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
            // Success shows a toast and reloads; failures and non-200 codes end silently.
            RetrofitClient.getInstance().getApi().addDataPic(body).enqueue(new Callback<ApiResponse<AddLinkBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<AddLinkBean, PageBean>> call, Response<ApiResponse<AddLinkBean, PageBean>> response) {
                    ApiResponse<AddLinkBean, PageBean> body = response.body();

                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (body.code != 200) {
                        return;
                    }
                    ToastUitl.showCenterShort("上传成功");
                    getOrderDetail(orderId);

                }

                @Override
                public void onFailure(Call<ApiResponse<AddLinkBean, PageBean>> call, Throwable t) {

                }
            });

        } catch (Exception e) {
            Log.e("123", "-------");
        }
    }

    /**
     * Builds the same body as uploadData but sends it to changeDataPic, reached for status 15.
     */
    private void changeData() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            UploadDataActivity.dataBean.order_id = orderId;
            data.put("order_id", UploadDataActivity.dataBean.order_id);
            data.put("read", UploadDataActivity.dataBean.read);
            data.put("like", UploadDataActivity.dataBean.like);
            data.put("forward", UploadDataActivity.dataBean.forward);
            data.put("play", UploadDataActivity.dataBean.play);
            data.put("comment", UploadDataActivity.dataBean.comment);
            data.put("collect", UploadDataActivity.dataBean.collect);
            data.put("type", (orderDetail.task_info.content_mode_id == 10 || orderDetail.task_info.content_mode_id == 11) ? 2 : 1);
            data.put("urls", new JSONArray(UploadDataActivity.dataBean.urls));
            jsonObject.put("data", data);


            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            jsonObject.put("user", user);

            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
            RetrofitClient.getInstance().getApi().changeDataPic(body).enqueue(new Callback<ApiResponse<AddLinkBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<AddLinkBean, PageBean>> call, Response<ApiResponse<AddLinkBean, PageBean>> response) {
                    ApiResponse<AddLinkBean, PageBean> body = response.body();

                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (body.code != 200) {
                        return;
                    }
                    ToastUitl.showCenterShort("上传成功");
                    getOrderDetail(orderId);

                }

                @Override
                public void onFailure(Call<ApiResponse<AddLinkBean, PageBean>> call, Throwable t) {

                }
            });

        } catch (Exception e) {
            Log.e("123", "-------");
        }
    }

    /**
     * The parameter shadows the field; the callback reloads with OrderDetailActivity.this.orderId,
     * which both callers pass in anyway.
     */
    private void updateStatus(int orderId, int status) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            // Body is {data:{order_id, status}, user:{token}}; used for the moves to 12 and to 4.
            data.put("order_id", orderId);
            data.put("status", status);
            jsonObject.put("data", data);

            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            jsonObject.put("user", user);


            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
            RetrofitClient.getInstance().getApi().updateOrderState(body).enqueue(new Callback<ApiResponse<UpdateOrderStatusBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<UpdateOrderStatusBean, PageBean>> call, Response<ApiResponse<UpdateOrderStatusBean, PageBean>> response) {
                    ApiResponse<UpdateOrderStatusBean, PageBean> apiResponse = response.body();

                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (apiResponse.code != 200) {
                        return;
                    }

                    getOrderDetail(OrderDetailActivity.this.orderId);
                }

                @Override
                public void onFailure(Call<ApiResponse<UpdateOrderStatusBean, PageBean>> call, Throwable t) {

                }
            });

        } catch (Exception e) {
        }
    }

    private void getOrderDetail(int orderId) {
        // The loading overlay is shown on every request and hidden once it has an answer or has
        // failed.
        loadingLayout.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject filter = new JSONObject();
            // Body is {filter:{order_id}, user:{token}}, with the token taken from MyApplication.
            filter.put("order_id", orderId);
            jsonObject.put("filter", filter);

            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            jsonObject.put("user", user);


            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
            RetrofitClient.getInstance().getApi().getOrderDetail(body).enqueue(new Callback<ApiResponse<ArrayList<OrderDetailBean>, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<ArrayList<OrderDetailBean>, PageBean>> call, Response<ApiResponse<ArrayList<OrderDetailBean>, PageBean>> response) {
                    ApiResponse<ArrayList<OrderDetailBean>, PageBean> apiResponse = response.body();
                    // The overlay is hidden before any check, so it also goes away on error codes.
                    loadingLayout.setVisibility(View.GONE);
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (apiResponse.code != 200) {
                        return;
                    }
                    // Only the first element of data is used as this order's detail.
                    orderDetail = apiResponse.data.get(0);
                    updateUi();
                    // For statuses after 7 except 10 and 13 a link already exists: at 8 the stored
                    // link and the server time are both fetched, the time for the three-day gate;
                    // at 7 or 10 neither is.
                    if (orderStatus > 7 && orderStatus != 10 && orderStatus != 13) {
                        getCommandLink();

                        getNetTime();
                    }

                }

                @Override
                public void onFailure(Call<ApiResponse<ArrayList<OrderDetailBean>, PageBean>> call, Throwable t) {
                    loadingLayout.setVisibility(View.GONE);
                    Log.e("123", "----");
                }
            });

        } catch (Exception e) {
        }
    }


    /**
     * Puts the final URL list into the matching draft before any request is built, because the
     * request methods read urls from the draft. For data, state 8 adds and any other state
     * changes. For script, state 4 adds and any other state changes. Nothing is sent if the draft
     * is gone, as when the screen was left while its files were uploading.
     */
    private void uploadAndChange(int type, ArrayList<String> urls) {
        if (TYPE_DATA == type && UploadDataActivity.dataBean != null) {
            UploadDataActivity.dataBean.urls = urls;
            if (orderStatus == 8) {
                uploadData();
            } else {
                changeData();
            }
        } else if (TYPE_SCRIPT == type) {
            if (UploadScriptActivity.scriptBean != null) {
                UploadScriptActivity.scriptBean.urls = urls;
                if (orderStatus == 4) {
                    uploadScript();
                } else {
                    changeScript();
                }
            }
        }
    }

    /**
     * Entry point for both upload dialogs; paths holds the local files and netPicUrls already
     * holds the remote ones.
     */
    public void upload(final ArrayList<String> paths, final int type) {
        // With no local files nothing needs uploading, so the remote URLs are submitted straight
        // away.
        if (ListUtils.isEmpty(paths)) {
            uploadAndChange(type, netPicUrls);
            return;
        }
        // The progress overlay covers the wait for UploadHelper and is hidden in both callbacks.
        progressLayout.setVisibility(View.VISIBLE);
        UploadHelper.getInstance().uploadFiles(paths, new UploadHelper.UploadCallBack() {
            @Override
            public void onSuccess(ArrayList<String> addressList) {
                progressLayout.setVisibility(View.GONE);
                // Uploaded addresses are appended after the remote URLs; for one remote and one
                // local file the list ends as [remote URL, new address].
                netPicUrls.addAll(addressList);
                uploadAndChange(type, netPicUrls);
            }

            @Override
            public void onFail(String msg) {
                // A failed upload only hides the overlay; nothing is sent and the draft stays for
                // another try.
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs on its own thread because Android does not allow network access on the main thread. The
     * server time comes from the Date header of the time_url host, so the three-day gate in
     * onClick does not rest on the device clock. Any exception falls back to
     * System.currentTimeMillis(). URLConnection.getDate returns 0 when the header is absent.
     */
    private void getNetTime() {

        // Started after each load that reaches a link status, so netTime is refreshed with every
        // such reload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Opens a new connection to the time_url resource on each call; only the
                    // response date is used.
                    URLConnection uc = (URLConnection) new URL(getString(R.string.time_url)).openConnection();//生成连接对象
                    uc.connect(); //发出连接
                    // getDate reads the response Date header as epoch milliseconds, the same unit
                    // as uploadLinkTime.
                    netTime = uc.getDate(); //读取网站日期时间
                    ((HttpURLConnection) uc).disconnect();
                } catch (Exception e) {
                    netTime = System.currentTimeMillis();
                    e.printStackTrace();
                }
            }
        }).start();


    }
}
