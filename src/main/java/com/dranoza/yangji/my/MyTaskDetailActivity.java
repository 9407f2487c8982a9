/*
 * Shows one task order fetched from the server by its id and moves it through its steps by numeric
 * status: the status picks the bottom button's text and style and which of the payment, logistics,
 * script, execution-link and data-screenshot rows appear. getOrderDetail posts the order id with
 * the user token, stores the first returned element in orderDetail, and updateUi copies it into
 * the views. For statuses above 7 other than 10 and 13 it also fetches the saved execution link
 * and the network time. A bottom-button tap goes through confirm to a status-specific dialog, and
 * each accepted action sends its own JSON request; every successful reply refetches the detail.
 * Script and data drafts live in the static fields UploadScriptActivity.scriptBean and
 * UploadDataActivity.dataBean, which the upload screens fill, onResume reads and onDestroy clears.
 */
package com.dranoza.yangji.my;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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

/**
 * One instance serves one order; every request it sends carries orderId and MyApplication.token.
 */
public class MyTaskDetailActivity extends BaseActivity {
    /**
     * Tags passed through upload and back into uploadAndChange to pick which draft receives the
     * uploaded file paths.
     */
    private final int TYPE_DATA = 100;
    private final int TYPE_SCRIPT = 200;
    /**
     * Pattern used to parse each record's created text into milliseconds when finding the start of
     * the three-day wait.
     */
    private final String timeFormat = "yyyy-MM-dd HH:mm:ss";
    private TextView tvOrderId;
    private TextView logisticNum;
    private TaskInfoLayout taskInfoLayout;
    private OrderDetailHeader headerLayout;
    private AddressItemLayout addressLayout;
    private RelativeLayout scriptLayout;
    private RelativeLayout dataLayout;
    private MyListView myListView;
    private OrderDetailFooter tvConfirm;
    private RelativeLayout commandLayout;
    private RelativeLayout payStatusLayout;
    private RelativeLayout logisticsLayout;
    private TextView tvScriptStatus;
    private TextView tvCommandStatus;
    private TextView tvDataStatus;
    /**
     * Read once from the launching intent; every request and each screen opened from here uses it.
     */
    private int orderId;
    /**
     * Null until the first detail reply with code 200 arrives; each later successful refetch
     * replaces it.
     */
    private OrderDetailBean orderDetail;
    /**
     * Rebuilt by showCommandLinkDialog on every tap of the link row; the dialog_confirm branch of
     * onClick reads etCommandLink and dismisses this dialog.
     */
    private AlertDialog commandDialog;
    private EditText etCommandLink;
    /**
     * Filled either from the dialog's edit box or from the first entry getCommandLink returns;
     * confirm acts for statuses 7 and 10 only when it is non-empty, and onDestroy clears it.
     */
    public String commandLink;
    /**
     * Copy of order_info.status made in updateUi; every status switch in this class reads this
     * field.
     */
    private int orderStatus;
    /**
     * Milliseconds from the Date header of the time request, written on getNetTime's worker thread
     * and read by the data row's click; it stays 0 until that thread has finished.
     */
    private long netTime;
    /**
     * Creation time, in milliseconds, of the record that starts the wait before data screenshots
     * may be sent; set in updateUi only for statuses 8 and 15.
     */
    private long uploadLinkTime;

    @Override
    protected void initView() {
        // Binds every view that later code changes; these fields must be set before any reply
        // reaches updateUi.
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
        // Each row's listener is this activity, so all taps land in the single onClick switch
        // keyed by view id.
        tvConfirm.setOnClickListener(this);
        scriptLayout.setOnClickListener(this);
        commandLayout.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
        logisticsLayout.setOnClickListener(this);
        taskInfoLayout.setOnClickListener(this);
        // The order-id row has no field of its own; its tap copies the id to the clipboard.
        findViewById(R.id.ll_order_id).setOnClickListener(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initData() {
        // Falls back to order id 1 when the extra is absent.
        orderId = getIntent().getIntExtra("order_id", 1);
        // Starts the first fetch; rows and button are only set up once its reply arrives.
        getOrderDetail(orderId);
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.my_task_detail);
    }

    @Override
    protected void onResume() {
        // Runs again when the user comes back from UploadScriptActivity or UploadDataActivity, so
        // a draft saved there into the static beans shows as added here.
        super.onResume();
        // Before the first reply orderStatus is still 0 and no row has been configured, so nothing
        // is changed.
        if (orderDetail == null) return;
        // Statuses 4 and 6 wait for a script draft; the button turns orange only when one exists,
        // matching confirm, which ignores the tap without a draft.
        if (orderStatus == 4 || orderStatus == 6) {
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
        } else if (orderStatus == 8) {
            if (UploadDataActivity.dataBean == null) {
                tvDataStatus.setText("待上传 >");
                tvDataStatus.setTextColor(getColor(R.color.text_red));
            } else {
                tvDataStatus.setText("已添加");
                tvDataStatus.setTextColor(getColor(R.color.script_added));
                tvConfirm.setText("确定上传");
                tvConfirm.setTextColor(getColor(R.color.text_normal));
                tvConfirm.setBackground(getDrawable(R.drawable.bg_corner_circle_orange));
            }
        } else if (orderStatus == 15) {
            if (UploadDataActivity.dataBean == null) {
                tvDataStatus.setText("重新上传 >");
                tvDataStatus.setTextColor(getColor(R.color.text_red));
            } else {
                tvDataStatus.setText("已添加");
                tvDataStatus.setTextColor(getColor(R.color.script_added));
                tvConfirm.setText("确定上传");
                tvConfirm.setTextColor(getColor(R.color.text_normal));
                tvConfirm.setBackground(getDrawable(R.drawable.bg_corner_circle_orange));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The draft fields are static and shared by every instance, so clearing them here keeps a
        // later order screen from showing or sending this order's drafts.
        super.onDestroy();
        commandLink = null;
        UploadScriptActivity.scriptBean = null;
        UploadDataActivity.dataBean = null;
    }

    /**
     * Must run only after orderDetail has been set; it fills the header, task, address and record
     * views and then sets rows and button by status.
     */
    private void updateUi() {
        tvOrderId.setText(orderDetail.order_info.id);
        // Every later status check reads this copy instead of orderDetail.
        orderStatus = orderDetail.order_info.status;
        taskInfoLayout.updateUi(orderDetail.task_info, orderDetail.user_task_platform_info);
        addressLayout.updateUi(orderDetail.address_info);
        headerLayout.updateUi(orderStatus);
        // updateBtnStatus only shows rows and hides the button for the given status; it does not
        // reset views set by an earlier call.
        updateBtnStatus(orderStatus);
        ArrayList<OrderDetailBean.OrderRecodeInfo> op_record_info = orderDetail.order_recode_info;
        // The full record list is handed to the adapter; the same list is scanned below for the
        // wait's start time.
        TaskRecordAdapter adapter = new TaskRecordAdapter(this, op_record_info);
        myListView.setAdapter(adapter);
        // For status 8 the first record whose recode is "上传链接" gives the start; for status 15 it
        // is the first "修改执行". The loop stops at the first match in list order; with no match
        // uploadLinkTime keeps its previous value, 0 on the first pass.
        if (orderStatus == 8 || orderStatus == 15) {
            int length = op_record_info.size();
            for (int i = 0; i < length; i++) {
                if (orderStatus == 8) {
                    if (op_record_info.get(i).recode.equals("上传链接")) {
                        // The record's created text is parsed with timeFormat into milliseconds so
                        // it can be subtracted from netTime.
                        uploadLinkTime = TimeFormatUtil.getStringToDate(op_record_info.get(i).created, timeFormat);
                        break;
                    }
                } else if (orderStatus == 15) {
                    if (op_record_info.get(i).recode.equals("修改执行")) {
                        uploadLinkTime = TimeFormatUtil.getStringToDate(op_record_info.get(i).created, timeFormat);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first; the switch below then handles this screen's ids,
        // including two buttons inside the link dialog.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_script_content:
                // The script screen gets the platform id, order id, status and content mode it
                // needs to build the script draft.
                Intent intentScript = new Intent(this, UploadScriptActivity.class);
                intentScript.putExtra("pid", orderDetail.task_info.pid);
                intentScript.putExtra("order_id", orderId);
                intentScript.putExtra("order_status", orderStatus);
                intentScript.putExtra("task_content", orderDetail.task_info.content_mode_id);
                startActivity(intentScript);
                break;
            case R.id.rl_command_url:
                // The link row always opens the dialog; whether the text can be edited depends on
                // the status.
                showCommandLinkDialog();
                break;
            case R.id.rl_data_info:
                // The limit is 3 × 24 × 3600 × 1000 = 259,200,000 ms. Example: with the link
                // record at time T and netTime at T plus 2 days (172,800,000 ms) the tap is
                // refused; at T plus 4 days it goes on. While netTime is still 0 the difference is
                // negative, so the row stays blocked until getNetTime has run.
                if ((orderStatus == 8 || orderStatus == 15) && (netTime - uploadLinkTime < 3 * 24 * 3600 * 1000L)) {
                    ToastUitl.showCenterShort("上传执行链接3天后才能上传数据截图");
                    return;
                }
                // Other statuses that show the data row open the upload screen without the wait
                // check.
                gotoUpload(orderDetail.task_info.pid);
                break;
            case R.id.ll_order_id:
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Concatenating with an empty string turns the id into text for the clip.
                cmb.setPrimaryClip(ClipData.newPlainText("Label", orderDetail.order_info.id + ""));
                ToastUitl.showCenterShort("已复制订单id");
                break;
            case R.id.rl_Logistics_info:
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the waybill number; the row is only visible when that number is
                // non-empty.
                cm.setPrimaryClip(ClipData.newPlainText("Label", orderDetail.order_info.waybill_num));
                ToastUitl.showCenterShort("已复制物流单号");
                break;
            case R.id.tv_confirm:
                confirm();
                break;
            case R.id.dialog_confirm:
                // Comes from the confirm button inside the link dialog, whose listener was set in
                // showCommandLinkDialog.
                commandLink = etCommandLink.getText().toString();
                if (StringUtil.isEmpty(commandLink) || !(commandLink.startsWith("http://") || commandLink.startsWith("https://"))) {
                    ToastUitl.showCenterShort("请输入正确的链接");
                    return;
                }
                // Each later tap on the row builds a new dialog, so this one is dismissed.
                commandDialog.dismiss();
                // Status 10 is a resubmitted link and status 7 a first one; either way a valid
                // link turns the button orange so confirm can send it.
                if (orderStatus == 10) {
                    if (!StringUtil.isEmpty(commandLink)) {
                        tvCommandStatus.setText("已添加");
                        tvCommandStatus.setTextColor(getColor(R.color.script_added));
                        tvConfirm.setText("确认上传");
                        tvConfirm.setTextColor(getColor(R.color.text_normal));
                        tvConfirm.setBackground(getDrawable(R.drawable.bg_corner_circle_orange));
                    } else {
                        tvCommandStatus.setText("重新添加 >");
                        tvCommandStatus.setTextColor(getColor(R.color.text_red));
                    }

                } else if (orderStatus == 7) {
                    if (!StringUtil.isEmpty(commandLink)) {
                        tvCommandStatus.setText("已添加");
                        tvCommandStatus.setTextColor(getColor(R.color.script_added));
                        tvConfirm.setText("确认上传");
                        tvConfirm.setTextColor(getColor(R.color.text_normal));
                        tvConfirm.setBackground(getDrawable(R.drawable.bg_corner_circle_orange));
                    } else {
                        tvCommandStatus.setText("待添加 >");
                        tvCommandStatus.setTextColor(getColor(R.color.text_red));
                    }
                }
                break;
            case R.id.tv_help:
                // Comes from the help button inside the link dialog; platform id 1 maps to help
                // type 200, 2 to 100, 3 to 300, and any other id sends 0.
                int helpType = 0;
                Intent intent = new Intent(this, HelpActivity.class);
                switch (orderDetail.task_info.pid) {
                    case 1:
                        helpType = 200;
                        break;
                    case 2:
                        helpType = 100;
                        break;
                    case 3:
                        helpType = 300;
                        break;
                }
                intent.putExtra("help_type", helpType);
                startActivity(intent);
                break;
            case R.id.layout_task_info:
                // Tapping the task card opens the task's own detail screen by its task id.
                Intent intentTask = new Intent(this, TaskDetailActivity.class);
                intentTask.putExtra("taskId", orderDetail.task_info.task_id);
                startActivity(intentTask);
        }
    }

    /**
     * Opens the data screenshot screen, which stores its draft in UploadDataActivity.dataBean for
     * onResume and confirm to find.
     */
    private void gotoUpload(int pid) {
        Intent intent = new Intent(this, UploadDataActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_status", orderStatus);
        startActivity(intent);
    }

    /**
     * Each status shows its own rows and sets the button's text and look; a status with no case
     * here, such as 0, leaves the layout as the XML defines it.
     */
    private void updateBtnStatus(int orderStatus) {
        switch (orderStatus) {
            // Status 1 lets the user cancel, which confirm turns into status 12.
            case 1:
                tvConfirm.setText("取消申请");
                break;
            // Status 2 awaits payment; confirm asks before calling pay.
            case 2:
                tvConfirm.setText("去付款");
                break;
            case 3:
                // From status 3 on, most cases show the payment row and, when a waybill number
                // exists, the logistics row.
                payStatusLayout.setVisibility(View.VISIBLE);
                showLogisticsLayout();
                tvConfirm.setText("确认收货");
                break;
            // Status 4 is the first script step; the button stays gray until onResume finds a
            // draft.
            case 4:
                payStatusLayout.setVisibility(View.VISIBLE);
                showLogisticsLayout();
                scriptLayout.setVisibility(View.VISIBLE);
                tvScriptStatus.setText("待添加 >");
                tvScriptStatus.setTextColor(getColor(R.color.text_red));
                tvConfirm.setText("请先添加脚本内容");
                tvConfirm.setBackground(getDrawable(R.drawable.bg_circle_gray));
                break;
            // Status 5 leaves only a view link on the script row and hides the button, so confirm
            // cannot be reached.
            case 5:
                payStatusLayout.setVisibility(View.VISIBLE);
                showLogisticsLayout();
                scriptLayout.setVisibility(View.VISIBLE);
                tvConfirm.setVisibility(View.GONE);
                tvScriptStatus.setText("查看");
                // setFlags replaces the paint's whole flag set with the underline flag rather than
                // adding to it.
                tvScriptStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvScriptStatus.setTextColor(getColor(R.color.text_gray));
                break;
            // Status 6 asks for the script to be changed; a confirmed upload then goes through
            // changeScript instead of uploadScript.
            case 6:
                payStatusLayout.setVisibility(View.VISIBLE);
                showLogisticsLayout();
                scriptLayout.setVisibility(View.VISIBLE);
                tvScriptStatus.setText("待修改");
                tvScriptStatus.setTextColor(getColor(R.color.text_red));
                tvConfirm.setText("请先修改脚本内容");
                tvConfirm.setBackground(getDrawable(R.drawable.bg_circle_gray));
                break;
            // Status 7 shows the link row for a first link; the button stays gray until a valid
            // link is entered in the dialog.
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
            // Status 8 shows the script and link as view-only and waits for data screenshots,
            // still subject to the three-day check in onClick.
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
            // Status 9 shows script, link and data as view-only and hides the button.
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
            // Status 10 asks for the link again; confirm then sends it through changeCommandLink.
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
            // Statuses 11 and 16 show every row and no button.
            case 11:
            case 16:
                payStatusLayout.setVisibility(View.VISIBLE);
                showLogisticsLayout();
                scriptLayout.setVisibility(View.VISIBLE);
                commandLayout.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.VISIBLE);
                tvConfirm.setVisibility(View.GONE);
                break;
            // Status 12 is the value cancelTask sends, so a cancelled order ends with no button.
            case 12:
                tvConfirm.setVisibility(View.GONE);
                break;
            // Status 13 shows only the payment row and no button.
            case 13:
                payStatusLayout.setVisibility(View.VISIBLE);
                tvConfirm.setVisibility(View.GONE);
                break;
            case 14:
            case 17:
                tvConfirm.setVisibility(View.GONE);
                break;
            // Status 15 asks for the data screenshots again; confirm then sends them through
            // changeData.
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
        }
    }

    /**
     * Sends the bottom-button tap to the step for the current status; statuses not listed do
     * nothing, and the upload steps also need a draft or link so a gray button stays inert.
     */
    private void confirm() {
        switch (orderStatus) {
            case 1:
                showCancelDialog();
                break;
            case 2:
                gotoPay();
                break;
            case 3:
                receive();
                break;
            case 4:
            case 6:
                if (UploadScriptActivity.scriptBean != null) {
                    uploadScriptDialog();
                }
                break;
            case 7:
            case 10:
                if (!StringUtil.isEmpty(commandLink)) {
                    uploadCommandDialog();
                }
                break;
            case 8:
            case 15:
                if (UploadDataActivity.dataBean != null) uploadDataDialog();
                break;
        }
    }

    /**
     * 12 is the status that updateBtnStatus treats as cancelled, hiding the button.
     */
    private void cancelTask() {
        updateStatus(orderId, 12);
    }

    /**
     * Moves a received order to status 4, where the script step begins.
     */
    private void confirmReceive() {
        updateStatus(orderId, 4);
    }

    /**
     * Only the positive button does anything; closing the dialog another way leaves the order as
     * it is.
     */
    private void showCancelDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setMessage("是否确认取消");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelTask();
                    }
                });
        normalDialog.show();
    }

    private void gotoPay() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        // The amount shown is the task's pay_money read from the fetched detail.
        normalDialog.setMessage("确认支付" + orderDetail.task_info.pay_money + "元？");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pay();
                    }
                });
        normalDialog.show();
    }

    /**
     * Sends {"filter":{"order_id":id},"user":{"token":…}} to the payment endpoint. A reply code of
     * 417 shows the low-balance message, any other code besides 200 shows the server's message,
     * and 200 refetches the detail so the new status appears.
     */
    private void pay() {
        try {
            JSONObject body = new JSONObject();
            JSONObject filter = new JSONObject();
            filter.put("order_id", orderId);
            body.put("filter", filter);
            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            body.put("user", user);
            String content = body.toString();
            MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
            RequestBody requestBody = RequestBody.create(JSON, content);
            Call<ApiResponse<SimpleBean, PageBean>> call = RetrofitClient.getInstance().getApi().payOrder(requestBody);
            call.enqueue(new Callback<ApiResponse<SimpleBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<SimpleBean, PageBean>> call, Response<ApiResponse<SimpleBean, PageBean>> response) {
                    ApiResponse<SimpleBean, PageBean> data = response.body();
                    // A non-2xx HTTP reply or a transport failure ends silently, with no message.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (data.code == 417) {
                        ToastUitl.showCenterShort("余额不足，请先去 我的钱包 充值");
                        return;
                    } else if (data.code != 200) {
                        ToastUitl.showCenterShort(data.data.message);
                        return;
                    }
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
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setMessage("确认已收到货");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmReceive();
                    }
                });
        normalDialog.show();
    }

    /**
     * Shared buffer for both upload dialogs; each one clears it before filling it, so paths from
     * an earlier upload never carry over.
     */
    ArrayList<String> paths = new ArrayList<>();

    /**
     * On confirm, collects the real path of each file in the data draft and hands them to upload
     * tagged TYPE_DATA.
     */
    private void uploadDataDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setMessage("截图上传后将进行质检，是否确认上传？?");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        paths.clear();
                        for (int i = 0; i < UploadDataActivity.dataBean.files.size(); i++) {
                            paths.add(UploadDataActivity.dataBean.files.get(i).getRealPath());
                        }
                        upload(paths, TYPE_DATA);
                    }
                });
        normalDialog.show();
    }

    /**
     * Same flow as the data dialog, reading the script draft's files and tagging them TYPE_SCRIPT.
     */
    private void uploadScriptDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setMessage("脚本上传后将进行审核，且无法更改。是否确认上传?");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        paths.clear();
                        for (int i = 0; i < UploadScriptActivity.scriptBean.files.size(); i++) {
                            paths.add(UploadScriptActivity.scriptBean.files.get(i).getRealPath());
                        }
                        upload(paths, TYPE_SCRIPT);
                    }
                });
        normalDialog.show();
    }

    /**
     * Status 7 adds a first link and status 10 changes an existing one; the two endpoints take
     * differently shaped bodies.
     */
    private void uploadCommandDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setMessage("执行链接上传后将进行审核，且无法更改。是否确认上传?");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (orderStatus == 7) {
                            uploadCommandLink();
                        } else if (orderStatus == 10) {
                            changeCommandLink();
                        }
                    }
                });
        normalDialog.show();
    }

    /**
     * Builds a new dialog each time and points etCommandLink at its edit box. The box is disabled
     * for statuses above 7 other than 10 and 13, the same condition under which getOrderDetail
     * loads the saved link, so that link appears read-only.
     */
    private void showCommandLinkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_command_link, null);
        etCommandLink = dialogView.findViewById(R.id.et_command_link);
        dialogView.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_help).setOnClickListener(this);
        builder.setView(dialogView);
        if (orderStatus > 7 && orderStatus != 10 && orderStatus != 13) {
            etCommandLink.setEnabled(false);
        }
        if (!StringUtil.isEmpty(commandLink)) {
            // A previously entered or fetched link is placed back in the box.
            etCommandLink.setText(commandLink);
        }
        commandDialog = builder.show();
    }

    private void showLogisticsLayout() {
        // The logistics row stays hidden while the order has no waybill number.
        if (!StringUtil.isEmpty(orderDetail.order_info.waybill_num)) {
            logisticsLayout.setVisibility(View.VISIBLE);
            logisticNum.setText(orderDetail.order_info.waybill_num);
        }
    }

    /**
     * Sends the script draft's fields with the uploaded urls under "data". type is 2 when
     * content_mode_id is 10 or 11 and 1 otherwise; for example mode 11 sends 2 and mode 3 sends 1.
     * A reply with code 200 shows a toast and refetches, and any other outcome is silent.
     */
    private void uploadScript() {
        try {
            JSONObject body = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("body", UploadScriptActivity.scriptBean.body);
            data.put("idea", UploadScriptActivity.scriptBean.idea);
            data.put("title", UploadScriptActivity.scriptBean.title);
            data.put("order_id", UploadScriptActivity.scriptBean.order_id);
            data.put("urls", new JSONArray(UploadScriptActivity.scriptBean.urls));
            data.put("type", (orderDetail.task_info.content_mode_id == 10 || orderDetail.task_info.content_mode_id == 11) ? 2 : 1);
            body.put("data", data);
            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            body.put("user", user);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString());
            Call<ApiResponse<AddLinkBean, PageBean>> call = RetrofitClient.getInstance().getApi().addScript(requestBody);
            call.enqueue(new Callback<ApiResponse<AddLinkBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<AddLinkBean, PageBean>> call, Response<ApiResponse<AddLinkBean, PageBean>> response) {
                    ApiResponse<AddLinkBean, PageBean> result = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (result.code != 200) {
                        return;
                    }
                    ToastUitl.showCenterShort("上传脚本成功");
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
     * Same body as uploadScript, sent to the change endpoint; uploadAndChange picks it for any
     * script status other than 4.
     */
    private void changeScript() {
        try {
            JSONObject body = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("body", UploadScriptActivity.scriptBean.body);
            data.put("idea", UploadScriptActivity.scriptBean.idea);
            data.put("title", UploadScriptActivity.scriptBean.title);
            data.put("order_id", UploadScriptActivity.scriptBean.order_id);
            data.put("urls", new JSONArray(UploadScriptActivity.scriptBean.urls));
            data.put("type", (orderDetail.task_info.content_mode_id == 10 || orderDetail.task_info.content_mode_id == 11) ? 2 : 1);
            body.put("data", data);
            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            body.put("user", user);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString());
            Call<ApiResponse<AddLinkBean, PageBean>> call = RetrofitClient.getInstance().getApi().changeScript(requestBody);
            call.enqueue(new Callback<ApiResponse<AddLinkBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<AddLinkBean, PageBean>> call, Response<ApiResponse<AddLinkBean, PageBean>> response) {
                    ApiResponse<AddLinkBean, PageBean> result = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (result.code != 200) {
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

    /**
     * Sends the order filter and token, then keeps the url of the first returned entry; an empty
     * list leaves commandLink as it was.
     */
    private void getCommandLink() {
        try {
            JSONObject body = new JSONObject();
            JSONObject filter = new JSONObject();
            filter.put("order_id", orderId);
            body.put("filter", filter);
            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            body.put("user", user);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString());
            Call<ApiResponse<ArrayList<GetLinkBean>, PageBean>> call = RetrofitClient.getInstance().getApi().getCommandLink(requestBody);
            call.enqueue(new Callback<ApiResponse<ArrayList<GetLinkBean>, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<ArrayList<GetLinkBean>, PageBean>> call, Response<ApiResponse<ArrayList<GetLinkBean>, PageBean>> response) {
                    ApiResponse<ArrayList<GetLinkBean>, PageBean> result = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (!ListUtils.isEmpty(result.data)) {
                        commandLink = result.data.get(0).url;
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

    /**
     * The first link is sent inside "data" together with the order id.
     */
    private void uploadCommandLink() {
        try {
            JSONObject body = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("order_id", orderId);
            data.put("url", commandLink);
            body.put("data", data);
            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            body.put("user", user);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString());
            Call<ApiResponse<AddLinkBean, PageBean>> call = RetrofitClient.getInstance().getApi().addCommandLink(requestBody);
            call.enqueue(new Callback<ApiResponse<AddLinkBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<AddLinkBean, PageBean>> call, Response<ApiResponse<AddLinkBean, PageBean>> response) {
                    ApiResponse<AddLinkBean, PageBean> result = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (result.code != 200) {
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

    /**
     * For a change the order id goes under "filter" and only the url under "data".
     */
    private void changeCommandLink() {
        try {
            JSONObject body = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("url", commandLink);
            body.put("data", data);
            JSONObject filter = new JSONObject();
            filter.put("order_id", orderId);
            body.put("filter", filter);
            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            body.put("user", user);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString());
            Call<ApiResponse<AddLinkBean, PageBean>> call = RetrofitClient.getInstance().getApi().changeCommandLink(requestBody);
            call.enqueue(new Callback<ApiResponse<AddLinkBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<AddLinkBean, PageBean>> call, Response<ApiResponse<AddLinkBean, PageBean>> response) {
                    ApiResponse<AddLinkBean, PageBean> result = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (result.code != 200) {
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


    /**
     * The draft's order_id is overwritten with this screen's orderId before it is read, so the
     * request always names this order. The counters are sent as the draft holds them, with the
     * same type rule as the script requests.
     */
    private void uploadData() {
        try {
            JSONObject body = new JSONObject();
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

            body.put("data", data);
            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            body.put("user", user);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString());
            Call<ApiResponse<AddLinkBean, PageBean>> call = RetrofitClient.getInstance().getApi().addDataPic(requestBody);
            call.enqueue(new Callback<ApiResponse<AddLinkBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<AddLinkBean, PageBean>> call, Response<ApiResponse<AddLinkBean, PageBean>> response) {
                    ApiResponse<AddLinkBean, PageBean> result = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (result.code != 200) {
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
     * Same body as uploadData, sent to the change endpoint; uploadAndChange picks it for any data
     * status other than 8.
     */
    private void changeData() {
        try {
            JSONObject body = new JSONObject();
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

            body.put("data", data);
            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            body.put("user", user);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString());
            Call<ApiResponse<AddLinkBean, PageBean>> call = RetrofitClient.getInstance().getApi().changeDataPic(requestBody);
            call.enqueue(new Callback<ApiResponse<AddLinkBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<AddLinkBean, PageBean>> call, Response<ApiResponse<AddLinkBean, PageBean>> response) {
                    ApiResponse<AddLinkBean, PageBean> result = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (result.code != 200) {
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
     * Generic status change used by cancel and receive; on code 200 it refetches so
     * updateBtnStatus redraws for the new status.
     */
    private void updateStatus(int orderId, int state) {
        try {
            JSONObject body = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("order_id", orderId);
            data.put("status", state);
            body.put("data", data);
            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            body.put("user", user);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString());
            Call<ApiResponse<UpdateOrderStatusBean, PageBean>> call = RetrofitClient.getInstance().getApi().updateOrderState(requestBody);
            call.enqueue(new Callback<ApiResponse<UpdateOrderStatusBean, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<UpdateOrderStatusBean, PageBean>> call, Response<ApiResponse<UpdateOrderStatusBean, PageBean>> response) {
                    ApiResponse<UpdateOrderStatusBean, PageBean> result = response.body();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (result.code != 200) {
                        return;
                    }
                    // The parameter orderId shadows the field, so the refetch names the field
                    // explicitly.
                    getOrderDetail(MyTaskDetailActivity.this.orderId);
                }

                @Override
                public void onFailure(Call<ApiResponse<UpdateOrderStatusBean, PageBean>> call, Throwable t) {
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Every successful action ends here, so this is the one place orderDetail and orderStatus are
     * refreshed.
     */
    private void getOrderDetail(int orderId) {
        // The loading overlay is hidden once the request has an answer or has failed.
        loadingLayout.setVisibility(View.VISIBLE);
        try {
            JSONObject body = new JSONObject();
            JSONObject filter = new JSONObject();
            filter.put("order_id", orderId);
            body.put("filter", filter);
            JSONObject user = new JSONObject();
            user.put("token", MyApplication.token);
            body.put("user", user);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString());
            Call<ApiResponse<ArrayList<OrderDetailBean>, PageBean>> call = RetrofitClient.getInstance().getApi().getOrderDetail(requestBody);
            call.enqueue(new Callback<ApiResponse<ArrayList<OrderDetailBean>, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<ArrayList<OrderDetailBean>, PageBean>> call, Response<ApiResponse<ArrayList<OrderDetailBean>, PageBean>> response) {
                    // The overlay is hidden before the checks, so it also goes away on a non-2xx
                    // reply or a non-200 code.
                    ApiResponse<ArrayList<OrderDetailBean>, PageBean> result = response.body();
                    loadingLayout.setVisibility(View.GONE);
                    if (!response.isSuccessful()) {
                        return;
                    }
                    if (result.code != 200) {
                        return;
                    }
                    // Only the first element of the returned list is used.
                    orderDetail = result.data.get(0);
                    updateUi();
                    // Same status condition as the one that disables the dialog's edit box: past
                    // the link step, the saved link and the server time are loaded.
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
     * Puts the uploaded urls into the matching draft and sends it. Data goes to uploadData for
     * status 8 and changeData otherwise; a script goes to uploadScript for status 4 and
     * changeScript otherwise.
     */
    private void uploadAndChange(int type, ArrayList<String> pathList) {
        // A draft cleared while its files were uploading (the screen was left) sends nothing.
        if (TYPE_DATA == type && UploadDataActivity.dataBean != null) {
            UploadDataActivity.dataBean.urls = pathList;
            if (orderStatus == 8) {
                uploadData();
            } else {
                changeData();
            }
        } else if (TYPE_SCRIPT == type) {
            if (UploadScriptActivity.scriptBean != null) {
                UploadScriptActivity.scriptBean.urls = pathList;
                if (orderStatus == 4) {
                    uploadScript();
                } else {
                    changeScript();
                }
            }
        }
    }

    /**
     * 上传文件1
     */
    protected void upload(ArrayList<String> paths, final int type) {
        // With no files, nothing is uploaded and the draft is sent with its urls set to null.
        if (ListUtils.isEmpty(paths)) {
            uploadAndChange(type, null);
            return;
        }
        // The progress overlay covers the upload and is hidden on success and on failure.
        progressLayout.setVisibility(View.VISIBLE);
        UploadHelper.getInstance().uploadFiles(paths, new UploadHelper.UploadCallBack() {
            @Override
            public void onSuccess(ArrayList<String> pathList) {
                progressLayout.setVisibility(View.GONE);
                // Only after every file is uploaded is the returned path list written into the
                // draft and sent.
                uploadAndChange(type, pathList);
            }

            @Override
            public void onFail(String msg) {
                // A failed upload only hides the overlay; the draft stays, so the button can be
                // tapped again.
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs on a new thread because the connection blocks; it writes netTime, which the data row's
     * three-day check reads on the main thread.
     */
    private void getNetTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(getString(R.string.time_url));//取得资源对象
                    URLConnection uc = url.openConnection();//生成连接对象
                    uc.connect(); //发出连接
                    // getDate reads the reply's Date header as milliseconds since the epoch and
                    // gives 0 when the header is absent.
                    netTime = uc.getDate(); //取得ms
                    ((HttpURLConnection) uc).disconnect();
                } catch (Exception e) {
                    // Any failure falls back to the device clock, so the three-day check can still
                    // proceed.
                    netTime = System.currentTimeMillis();
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
