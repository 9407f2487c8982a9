/*
 * Shows a form where the user enters engagement counts and attaches screenshots for one order, on
 * one of three platforms chosen by the pid extra. initData picks a mode from the order status.
 * Status 15 or 8 gives an editable form, fed from the static dataBean or, for 15 only, from the
 * server. Any other status gives a read-only view filled from the server. getUploadData posts the
 * order id and token, stores the first returned record in dataBean and calls updateUi, which
 * copies the numbers into the fields and the picture URLs into the list that mode uses. On
 * confirm, the platform's check method validates the input and builds a new dataBean, then the
 * activity closes.
 */
package com.dranoza.yangji.my;

import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.SelectPicBaseActivity;
import com.dranoza.yangji.home.HelpActivity;
import com.dranoza.yangji.my.adapter.PicAdapter;
import com.dranoza.yangji.my.bean.AddDataBean;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;
import com.dranoza.yangji.utils.ListUtils;
import com.dranoza.yangji.utils.StringUtil;
import com.dranoza.yangji.utils.ToastUitl;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadDataActivity extends SelectPicBaseActivity {

    public TextView tvConfirm;
    public LinearLayout readLayout;
    public LinearLayout zanLayout;
    public LinearLayout collectLayout;
    public LinearLayout commentLayout;
    public LinearLayout playLayout;
    public LinearLayout forwardLayout;
    public LinearLayout helpLayout;//帮助按钮
    public TextView tvHint;

    public EditText etRead;//阅读数
    public EditText etZan;//赞
    public EditText etCollect;//收藏
    public EditText etPlay;//播放
    public EditText etForward;//转发
    public EditText etComment;//评论


    public int pid;//平台id
    public int orderStatus;//订单状态
    public int orderId;//任务id

    /**
     * Raw text read from the count fields by the check methods; each is parsed into the bean only
     * after every emptiness check has passed.
     */
    public String readNum;
    public String zanNum;
    public String collectNum;
    public String commentNum;
    public String playNum;
    public String forwardNum;

    /**
     * Used only in read-only mode, as the list behind the PicAdapter built in initData; updateUi
     * refills it from dataBean.urls.
     */
    public ArrayList<String> picUrls=new ArrayList<>();
    public ArrayList<String> uploadUrls = new ArrayList<>();
    /**
     * Static, so the last fetched or confirmed record outlives this activity; a later instance
     * opened with status 15 or 8 refills its form from it instead of asking the server.
     */
    public static AddDataBean dataBean;


    @Override
    public void initView() {
        super.initView();
        helpLayout=findViewById(R.id.ll_help);
        tvHint=findViewById(R.id.tv_help);
        etZan=findViewById(R.id.et_num_zan);
        etRead=findViewById(R.id.et_num_read);
        etCollect=findViewById(R.id.et_num_collect);
        etComment=findViewById(R.id.et_num_comment);
        etPlay=findViewById(R.id.et_num_play);
        etForward=findViewById(R.id.et_num_forward);

        readLayout= findViewById(R.id.ll_read);
        zanLayout=findViewById(R.id.ll_zan);
        collectLayout=findViewById(R.id.ll_collect);
        commentLayout=findViewById(R.id.ll_comment);
        playLayout=findViewById(R.id.ll_play);
        forwardLayout=findViewById(R.id.ll_forward);
        tvConfirm=findViewById(R.id.tv_confirm);


        // Both listeners land in onClick, which tells the two views apart by id.
        tvConfirm.setOnClickListener(this);
        tvHint.setOnClickListener(this);
        tvHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        // Missing extras default to 0; a pid of 0 matches no case below, so no count rows are
        // revealed and the help type stays 0.
        pid=intent.getIntExtra("pid",0);
        orderId=intent.getIntExtra("order_id",0);
        orderStatus=intent.getIntExtra("order_status",0);
        // Statuses 15 and 8 keep the inherited editable picture picker. A saved dataBean is
        // restored locally; without one, only status 15 asks the server, so status 8 starts blank.
        if (orderStatus==15||orderStatus==8){
            if (dataBean!=null){
                updateUi(true);
            }else {
                if (orderStatus==15)
                    getUploadData();
            }
            helpLayout.setVisibility(View.VISIBLE);
        }else {
            // Read-only mode: a PicAdapter over picUrls replaces the picker's adapter, the confirm
            // button is hidden and every count field is disabled; the server reply fills them
            // later.
            adapter=new PicAdapter(this, picUrls,1);
            mRecyclerView.setAdapter(adapter);
            getUploadData();
            tvConfirm.setVisibility(View.GONE);
            etRead.setEnabled(false);
            etZan.setEnabled(false);
            etCollect.setEnabled(false);
            etComment.setEnabled(false);
            etPlay.setEnabled(false);
            etForward.setEnabled(false);

        }

        // Reveals the rows for the platform, matching what its check method requires: 1 shows
        // read, like, collect and comment; 2 shows read, like, comment and forward; 3 shows play,
        // like and comment.
        switch (pid){
            case 1:
                initXHSPage();
                break;
            case 2:
                initWBPage();
                break;
            case 3:
                initDYPage();
                break;
        }
    }
    private void initWBPage() {
        readLayout.setVisibility(View.VISIBLE);
        zanLayout.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.VISIBLE);
        forwardLayout.setVisibility(View.VISIBLE);
    }

    private void initDYPage() {
        playLayout.setVisibility(View.VISIBLE);
        zanLayout.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.VISIBLE);
    }

    private void initXHSPage() {
        readLayout.setVisibility(View.VISIBLE);
        zanLayout.setVisibility(View.VISIBLE);
        collectLayout.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getContentLayoutId() {
        // One layout serves all three platforms; the per-platform rows are switched on by
        // visibility in initData.
        return R.layout.activity_upload_data_xhs;
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first; only the confirm and help views are handled
        // below.
        super.onClick(v);
        if (v.getId()==R.id.tv_confirm){
            // The activity closes only when the platform's checks pass; otherwise a toast has
            // named the first missing item and the form stays open.
            if (checkAndSaveInput())
                finish();

        }else if (v.getId()==R.id.tv_help){
            // Maps the platform to a help page, e.g. pid 2 sends help_type 400; an unknown pid
            // sends 0.
            int helpType=0;
            switch (pid){
                case 1:helpType= 600;break;
                case 2:helpType= 400;break;
                case 3:helpType= 500;break;
            }
            Intent intent=new Intent(UploadDataActivity.this,HelpActivity.class);
            intent.putExtra("help_type",helpType);
            startActivity(intent);
        }
    }

    @Override
    public String getPageTitle() {
        return "数据截图";
    }


    /**
     * Sends {"filter":{"order_id":orderId},"user":{"token":token}} as UTF-8 JSON. The call is
     * asynchronous, so the fields change only later, in the callback.
     */
    private void getUploadData(){
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject filter = new JSONObject();
            filter.put("order_id",orderId);
            jsonObject.put("filter",filter);
            JSONObject user = new JSONObject();
            user.put("token",MyApplication.token);
            jsonObject.put("user",user);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());

            RetrofitClient.getInstance().getApi().getDataPic(body).enqueue(new Callback<ApiResponse<ArrayList<AddDataBean>, PageBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<ArrayList<AddDataBean>, PageBean>> call, Response<ApiResponse<ArrayList<AddDataBean>, PageBean>> response) {
                    // On a non-2xx response the method returns without touching the page.
                    ApiResponse bean = response.body();
                    if (!response.isSuccessful())
                        return;
                    // An order with no data yet gets an empty list, and the page stays as it is.
                    if (bean.code != 0 || ListUtils.isEmpty((ArrayList<AddDataBean>) bean.data)) {
                        return;
                    }

                    // Only the first record is used, and it replaces the static dataBean. Status
                    // 15 loads it into the editable picker; in read-only mode the status is never
                    // 15 here, so the picture list is filled instead.
                    dataBean= ((ArrayList<AddDataBean>)bean.data).get(0);
                    if (orderStatus==15){
                        updateUi(true);
                    }else {
                        updateUi(false);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<ArrayList<AddDataBean>, PageBean>> call, Throwable t) {
                    // A network failure is only logged; the page keeps whatever it showed.
                    Log.e("123","-----");
                }
            });
        } catch (Exception e) {
        }



    }


    /**
     * Fills the count fields, then the pictures. Platforms 2 and 3 run several fill methods in
     * turn, which also writes fields whose rows stay hidden. The shared read, like and comment
     * fields get the same values each time, so the order doesn't change the result.
     */
    public void updateUi(boolean canEdit){
        switch (pid){
            case 1:
                updateXHS();
                break;
            case 2:
                updateWB();
                updateXHS();
                break;
            case 3:
                updateDY();
                updateWB();
                updateXHS();
                break;
        }
        // Editable mode rebuilds the picker's selection from the saved URLs, using each URL as
        // both path and real path. That way getRealPath in the check methods yields the same URLs
        // on the next confirm.
        if (canEdit) {
            selectedPicsRes.clear();
            if (dataBean != null && !ListUtils.isEmpty(dataBean.urls)) {
                for (int i = 0; i < dataBean.urls.size(); i++)  {
                    LocalMedia res=new LocalMedia();
                    res.setPath(dataBean.urls.get(i));
                    res.setRealPath(dataBean.urls.get(i));
                    selectedPicsRes.add(res);
                }
            }
            // dataBean.files is pointed at the picker's own list, as the check methods do.
            dataBean.files = selectedPicsRes;
            setLayoutParams(selectedPicsRes.size());
            mAdapter.notifyDataSetChanged();
        }else {
            // Read-only mode copies the URLs into picUrls, the list behind the PicAdapter set up
            // in initData.
            picUrls.clear();
            if (dataBean != null && !ListUtils.isEmpty(dataBean.urls)){
                picUrls.addAll(dataBean.urls);
                adapter.notifyDataSetChanged();
                setLayoutParams(dataBean.urls.size());
            }
        }
    }

    /**
     * Picks the platform's checks; an unknown pid skips every check and returns true, so confirm
     * just closes the page.
     */
    private boolean checkAndSaveInput(){
        boolean result=true;
        switch (pid){
            case 1:
                result=checkXHSData();
                break;
            case 2:
                result=checkWBData();
                break;
            case 3:
                result=checkDYData();
                break;
        }
        return result;
    }

    /**
     * Checks in display order and stops at the first empty field, or at an empty picture
     * selection, with one toast naming it. Only when all pass is a fresh AddDataBean built to
     * replace dataBean; counts for other platforms are left unset.
     */
    private boolean checkWBData(){
        readNum=etRead.getText().toString();
        zanNum=etZan.getText().toString();
        commentNum=etComment.getText().toString();
        forwardNum=etForward.getText().toString();

        if (StringUtil.isEmpty(readNum)){
            ToastUitl.showCenterShort("请填写阅读数");
            return false;
        }

        if (StringUtil.isEmpty(zanNum)){
            ToastUitl.showCenterShort("请填写点赞数");
            return false;
        }

        if (StringUtil.isEmpty(commentNum)){
            ToastUitl.showCenterShort("请填写评论数");
            return false;
        }

        if (StringUtil.isEmpty(forwardNum)){
            ToastUitl.showCenterShort("请填写转发数");
            return false;
        }

        if (ListUtils.isEmpty(selectedPicsRes)){
            ToastUitl.showCenterShort("请上传相关截图");
            return false;
        }

        // files shares the picker's list, while urls is a new list of each picture's real path,
        // e.g. two selected screenshots give two URLs.
        dataBean=new AddDataBean();
        dataBean.read=Integer.valueOf(readNum);
        dataBean.like=Integer.valueOf(zanNum);
        dataBean.forward=Integer.valueOf(forwardNum);
        dataBean.comment=Integer.valueOf(commentNum);
        dataBean.files=selectedPicsRes;
        ArrayList<String> urls=new ArrayList<>();
        for (int i = 0; i <selectedPicsRes.size(); i++) {
            urls.add(selectedPicsRes.get(i).getRealPath());
        }
        dataBean.urls=urls;
        return true;
    }

    /**
     * Same pattern as checkWBData, for the play, like and comment counts.
     */
    private boolean checkDYData(){
        playNum=etPlay.getText().toString();
        zanNum=etZan.getText().toString();
        commentNum=etComment.getText().toString();

        if (StringUtil.isEmpty(playNum)){
            ToastUitl.showCenterShort("请填写播放次数");
            return false;
        }

        if (StringUtil.isEmpty(zanNum)){
            ToastUitl.showCenterShort("请填写点赞数");
            return false;
        }

        if (StringUtil.isEmpty(commentNum)){
            ToastUitl.showCenterShort("请填写评论数");
            return false;
        }

        if (ListUtils.isEmpty(selectedPicsRes)){
            ToastUitl.showCenterShort("请上传相关截图");
            return false;
        }

        dataBean=new AddDataBean();
        dataBean.play=Integer.valueOf(playNum);
        dataBean.like=Integer.valueOf(zanNum);
        dataBean.comment=Integer.valueOf(commentNum);
        dataBean.files=selectedPicsRes;
        ArrayList<String> urls=new ArrayList<>();
        for (int i = 0; i <selectedPicsRes.size(); i++) {
            urls.add(selectedPicsRes.get(i).getRealPath());
        }
        dataBean.urls=urls;
        return true;
    }

    /**
     * Same pattern as checkWBData, for the read, like, collect and comment counts.
     */
    private boolean checkXHSData(){
        readNum=etRead.getText().toString();
        zanNum=etZan.getText().toString();
        collectNum=etCollect.getText().toString();
        commentNum=etComment.getText().toString();

        if (StringUtil.isEmpty(readNum)){
            ToastUitl.showCenterShort("请填写阅读数");
            return false;
        }

        if (StringUtil.isEmpty(zanNum)){
            ToastUitl.showCenterShort("请填写点赞数");
            return false;
        }

        if (StringUtil.isEmpty(collectNum)){
            ToastUitl.showCenterShort("请填写收藏数");
            return false;
        }

        if (StringUtil.isEmpty(commentNum)){
            ToastUitl.showCenterShort("请填写评论数");
            return false;
        }

        if (ListUtils.isEmpty(selectedPicsRes)){
            ToastUitl.showCenterShort("请上传相关截图");
            return false;
        }

        dataBean=new AddDataBean();
        dataBean.read=Integer.valueOf(readNum);
        dataBean.like=Integer.valueOf(zanNum);
        dataBean.collect=Integer.valueOf(collectNum);
        dataBean.comment=Integer.valueOf(commentNum);
        dataBean.files=selectedPicsRes;
        ArrayList<String> urls=new ArrayList<>();
        for (int i = 0; i <selectedPicsRes.size(); i++) {
            urls.add(selectedPicsRes.get(i).getRealPath());
        }
        dataBean.urls=urls;
        return true;
    }



    /**
     * Counts become text by string concatenation, e.g. a play count of 12 shows as "12". Only the
     * fields that platform 3 displays are written here.
     */
    private void updateDY(){
        etZan.setText(dataBean.like+"");
        etPlay.setText(dataBean.play+"");
        etComment.setText(dataBean.comment+"");
    }

    private void updateWB(){
        etRead.setText(dataBean.read+"");
        etZan.setText(dataBean.like+"");
        etComment.setText(dataBean.comment+"");
        etForward.setText(dataBean.forward+"");
    }

    private void updateXHS(){
        etRead.setText(dataBean.read+"");
        etZan.setText(dataBean.like+"");
        etCollect.setText(dataBean.collect+"");
        etComment.setText(dataBean.comment+"");
    }
    
}
