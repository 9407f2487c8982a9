/*
 * Shows a confirmation page before the user applies for a task: a task summary, a receiver address
 * and the user's account on the task's platform, followed by an order request. At start two
 * requests run: one fetches the user's addresses and preselects the first, and one fetches
 * platform accounts and picks the account whose pid matches the task's pid. The shared fields
 * addressItem and platformItemBean are filled by those callbacks or by results returned from the
 * address list, account picker and bind pages. Confirm needs both fields to be non-null. A
 * successful order opens ApplySuccessActivity and closes this page.
 */
package com.dranoza.yangji.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.luck.picture.lib.tools.ScreenUtils;
import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.home.bean.HomeTaskDetailBean;
import com.dranoza.yangji.home.bean.OrderCreateSuccessBean;
import com.dranoza.yangji.imageloader.GlideUtil;
import com.dranoza.yangji.my.AddTaskPlatformActivity;
import com.dranoza.yangji.my.MyAddressListActivity;
import com.dranoza.yangji.my.MyTastActivity;
import com.dranoza.yangji.my.bean.TaskPlatformbean;
import com.dranoza.yangji.my.bean.UserAddressbean;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;
import com.dranoza.yangji.utils.ListUtils;
import com.dranoza.yangji.utils.TaskTransformUtils;
import com.dranoza.yangji.utils.ToastUitl;
import com.dranoza.yangji.widgets.AddressItemLayout;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfoConfirmActivity extends BaseActivity {

  public AddressItemLayout addressLayout;
  public TaskPlatformbean.TaskPlatformItemBean platformItemBean;
  public TextView tvReceiver, tvPhone, tvAddress, tvPlatformNick, tvDesc, tvContentType, tvPriceDis,
      tvPrice, tvHint;
  public ImageView ivPlatform, ivTaskTag, ivPic;
  public View empty;
  /**
   * Request codes that onActivityResult uses to tell apart the address list, the account picker
   * and the bind-account page.
   */
  public final int REQUEST_ADDRESS_CODE = 100;
  public final int REQUEST_PLATFORM_CODE = 200;
  public final int REQUEST_ADD_PLATFORM_CODE=300;

  /**
   * The task summary passed in as the "task_info" extra. Its pid is the platform that a chosen
   * account must match.
   */
  public HomeTaskDetailBean.PicsInfoItemBean itemBean;

  @Override
  public int getContentLayoutId() {
    return R.layout.activity_info_confirm;
  }

  @Override
  public void initData() {
    // Runs asynchronously, so addressItem may still be null when the page first appears. The
    // empty-address view stays visible until a result arrives.
    findUserAddress();
    Intent intent = getIntent();
    task_info_id = intent.getIntExtra("task_info_id",0);
    user_task_platform_id = intent.getIntExtra("user_task_platform_id",0);
    itemBean =
        (HomeTaskDetailBean.PicsInfoItemBean) intent.getSerializableExtra("task_info");
    if (itemBean != null) {
      // updatePageInfo writes to views, so initView must have bound them before initData runs.
      updatePageInfo();
    }

    // Passing true lets the bind page open automatically if the matching account is not bound yet.
    findTaskPlatform(true);
  }

  public int task_info_id=0;
  public int user_task_platform_id=0;
  public int address_id=0;

  @Override
  public void initView() {
    addressLayout = findViewById(R.id.ll_receiver_info);
    empty = findViewById(R.id.ll_address_empty);
    tvReceiver = findViewById(R.id.tv_nick_receiver);
    tvPhone = findViewById(R.id.tv_phone);
    tvAddress = findViewById(R.id.tv_address);
    ivPlatform = findViewById(R.id.iv_account_platform);
    tvPlatformNick = findViewById(R.id.tv_platform_nick);
    ivTaskTag = findViewById(R.id.iv_task_tag);
    ivPic = findViewById(R.id.iv_pic);
    tvDesc = findViewById(R.id.tv_desc);
    tvContentType = findViewById(R.id.tv_content_type);
    tvPrice = findViewById(R.id.tv_price);
    tvPriceDis = findViewById(R.id.tv_price_dis);
    tvHint=findViewById(R.id.tv_task_hint);
    // Strikes through the original price so that it reads as crossed out next to the discount
    // price.
    tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    findViewById(R.id.ll_receiver_info).setOnClickListener(this);
    findViewById(R.id.tv_confirm).setOnClickListener(this);
    findViewById(R.id.tv_cancel).setOnClickListener(this);
    tvPlatformNick.setOnClickListener(this);
    empty.setOnClickListener(this);
  }

  private void updatePageInfo() {
    // The platform icon, thumbnail, name, content type and both prices all come from itemBean.
    // Glide gets a corner radius of 2dp, converted to pixels.
    ivPlatform.setImageResource(TaskTransformUtils.getPlatformTag(itemBean.pid));
    GlideUtil.loadCornersImage(this, itemBean.task_thumb_pic,
        ScreenUtils.dip2px(this, 2), ivPic);
    tvDesc.setText(itemBean.task_name);
    tvContentType.setText(TaskTransformUtils.getContent(itemBean.content_mode_id));
    tvPriceDis.setText("¥" + itemBean.discount_price);
    tvPrice.setText("¥" + itemBean.goods_price);

    int taskModeTag = TaskTransformUtils.getTaskModeTag(itemBean.task_mode_id);
    // getTaskModeTag returns -1 when there is no tag for this mode. In that case the tag image
    // keeps whatever the layout set.
    if (taskModeTag != -1) {
      ivTaskTag.setImageResource(taskModeTag);
    }
  }

  @Override
  public String getPageTitle() {
    return getString(R.string.info_confirm);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      // The filled address card and the empty placeholder both open the same address list. Extra
      // type 1 is sent, and the chosen address comes back under REQUEST_ADDRESS_CODE.
      case R.id.ll_receiver_info:
      case R.id.ll_address_empty:
        Intent intent = new Intent(this, MyAddressListActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, REQUEST_ADDRESS_CODE);
        break;
      case R.id.tv_confirm:
        // The order needs both a chosen address and a matching platform account. Each missing one
        // stops the request with a toast.
        if (addressItem == null) {
          ToastUitl.showCenterShort("请先选择地址");
          return;
        }
        if (platformItemBean == null) {
          ToastUitl.showCenterShort("请先添加执行账号信息");
          return;
        }

        createOrder();
        break;
      case R.id.tv_cancel:
        finish();
        break;
      case R.id.tv_platform_nick:
        // Opens the account picker with type 1. The chosen account returns as the "platform" extra
        // and is checked against the task's pid.
        Intent intent2 = new Intent(this, MyTastActivity.class);
        intent2.putExtra("type", 1);
        startActivityForResult(intent2, REQUEST_PLATFORM_CODE);
        break;
      default:
        break;
    }
  }

  /**
   * Sends {"data":{task_info_id, user_task_platform_id, address_id}, "user":{token}} as JSON. The
   * platform id comes from the selected platformItemBean, not from the user_task_platform_id
   * intent extra.
   */
  private void createOrder() {
    try {
      JSONObject object = new JSONObject();
      JSONObject dataObj = new JSONObject();
      dataObj.put("task_info_id", task_info_id);
      dataObj.put("user_task_platform_id", platformItemBean.id);
      dataObj.put("address_id", addressItem.address_id);
      JSONObject userObj = new JSONObject();
      userObj.put("token", MyApplication.token);
      object.put("data", dataObj);
      object.put("user", userObj);
      String jsonStr = object.toString();
      RequestBody requestBody = RequestBody
          .create(MediaType.parse("application/json;charset=UTF-8"), jsonStr);
      Call<ApiResponse<OrderCreateSuccessBean, PageBean>> call = RetrofitClient.getInstance()
          .getApi().createOrder(requestBody);
      call.enqueue(new Callback<ApiResponse<OrderCreateSuccessBean, PageBean>>() {
        @Override
        public void onResponse(Call<ApiResponse<OrderCreateSuccessBean, PageBean>> call,
            Response<ApiResponse<OrderCreateSuccessBean, PageBean>> response) {
          ApiResponse<OrderCreateSuccessBean, PageBean> baseResponse = response.body();
          // On an HTTP error status nothing is shown. On an API code other than 200 the server's
          // message is toasted and the page stays open.
          if (!response.isSuccessful()) {
            return;
          }
          if (baseResponse.code != 200) {
            ToastUitl.showCenterShort(baseResponse.data.message);
            return;
          }
          startActivity(new Intent(InfoConfirmActivity.this,ApplySuccessActivity.class));
          finish();
        }

        @Override
        public void onFailure(Call<ApiResponse<OrderCreateSuccessBean, PageBean>> call,
            Throwable t) {
          Log.e("123","------------");
          ToastUitl.showCenterShort("网络异常，请稍后重试");
        }
      });
    } catch (Exception exception) {

    }
  }

  /**
   * The receiver address used for the order. It is set by findUserAddress or by the address-list
   * result.
   */
  public UserAddressbean.UserAddressItemBean addressItem;

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case REQUEST_ADDRESS_CODE:
        if (data != null) {
          // Overwrites any preselected address with the one returned from the list, then refreshes
          // the card.
          addressItem = (UserAddressbean.UserAddressItemBean) data
              .getSerializableExtra("address");
          updateAddress();
        }
        break;
      case REQUEST_PLATFORM_CODE:
        if (data != null) {
          platformItemBean = (TaskPlatformbean.TaskPlatformItemBean) data
              .getSerializableExtra("platform");
          // A result without a "platform" extra leaves platformItemBean null, so confirm will
          // still be refused.
          if (platformItemBean == null) {
            return;
          }

          updatePlatformInfo();
        }
        break;
        case REQUEST_ADD_PLATFORM_CODE:
          // Only a successful bind reloads accounts. Passing false keeps the bind page from
          // reopening in a loop if the account is still unbound.
          if (resultCode==Activity.RESULT_OK){
          findTaskPlatform(false);
          }
          break;

      default:
        break;
    }
  }

  private void updateAddress() {
    if (addressItem != null) {
      // Swaps the empty placeholder for the filled card. The address line joins receive_address
      // and detailed_address with no separator.
      empty.setVisibility(View.GONE);
      addressLayout.setVisibility(View.VISIBLE);
      tvReceiver.setText(addressItem.receive);
      tvPhone.setText(addressItem.mobile);
      tvAddress.setText(addressItem.receive_address + addressItem.detailed_address);
    }
  }

  private void updatePlatformInfo() {
    // Accepts the account only when its pid equals the task's pid. Otherwise it is cleared, so
    // confirm asks the user to add the right platform account.
    if (platformItemBean.pid==itemBean.pid){
      tvPlatformNick.setText(
          platformItemBean.accounts_name);
    }else {
      platformItemBean=null;
      ToastUitl.showCenterShort("请先添加对应的平台账号");
    }
  }


  /**
   * Posts only the user token. On code 200 the first address in the returned list becomes the
   * default selection. An empty list leaves addressItem unchanged.
   */
  private void findUserAddress() {
    try {
      JSONObject object = new JSONObject();
      JSONObject userObj = new JSONObject();
      userObj.put("token", MyApplication.token);
      object.put("user", userObj);

      String jsonStr = object.toString();
      RequestBody requestBody = RequestBody
          .create(MediaType.parse("application/json;charset=UTF-8"), jsonStr);
      Call<ApiResponse<UserAddressbean, PageBean>> call = RetrofitClient.getInstance()
          .getApi().FindUserAddress(requestBody);
      call.enqueue(new Callback<ApiResponse<UserAddressbean, PageBean>>() {
        @Override
        public void onResponse(Call<ApiResponse<UserAddressbean, PageBean>> call,
            Response<ApiResponse<UserAddressbean, PageBean>> response) {
          ApiResponse<UserAddressbean, PageBean> baseResponse = response.body();
          if (!response.isSuccessful()) {
            return;
          }
          if (baseResponse.code != 200) {
            Toast.makeText(InfoConfirmActivity.this, baseResponse.message,
                Toast.LENGTH_LONG).show();
            return;
          }
          UserAddressbean data = baseResponse.data;
          if (!ListUtils.isEmpty(data.info)) {
            addressItem = data.info.get(0);
            updateAddress();
          }
        }

        @Override
        public void onFailure(Call<ApiResponse<UserAddressbean, PageBean>> call, Throwable t) {

        }
      });
    } catch (Exception exception) {

    }
  }




  /**
   * Posts the user token and scans the returned accounts for the first one whose pid equals
   * itemBean.pid. The openBindPage flag decides whether an unbound match triggers the bind page.
   */
  private void findTaskPlatform(boolean openBindPage) {
    try {
      JSONObject object = new JSONObject();
      JSONObject userObj = new JSONObject();
      userObj.put("token", MyApplication.token);
      object.put("user", userObj);

      String jsonStr = object.toString();
      RequestBody requestBody = RequestBody
          .create(MediaType.parse("application/json;charset=UTF-8"), jsonStr);
      Call<ApiResponse<TaskPlatformbean, PageBean>> call = RetrofitClient.getInstance()
          .getApi().findTaskPlatform(requestBody);
      call.enqueue(new Callback<ApiResponse<TaskPlatformbean, PageBean>>() {
        @Override
        public void onResponse(
            Call<ApiResponse<TaskPlatformbean, PageBean>> call,
            Response<ApiResponse<TaskPlatformbean, PageBean>> response) {
          ApiResponse<TaskPlatformbean, PageBean> baseResponse = response.body();
          if (!response.isSuccessful()) {
            return;
          }
          if (baseResponse.code != 200) {
            return;
          }
          TaskPlatformbean data = baseResponse.data;
          // platformItemBean is not reset before this loop, so if no account matches it keeps its
          // previous value.
          for (int i = 0; i < data.info.size(); i++) {
            if (itemBean.pid==data.info.get(i).pid){
              platformItemBean = data.info.get(i);
              break;
            }
          }
          // An account exists for this platform but is not bound yet: open the bind page once,
          // and keep it unselected until it is bound
          if (platformItemBean!=null && platformItemBean.user_bind != 1){
            if (openBindPage) {
              Intent intent = new Intent(InfoConfirmActivity.this,
                  AddTaskPlatformActivity.class);
              intent.putExtra("taskitem", platformItemBean);
              startActivityForResult(intent, REQUEST_ADD_PLATFORM_CODE);
            }
            // Cleared after any launch, so confirm stays blocked until the bind result triggers a
            // fresh lookup.
            platformItemBean = null;
           } else if (platformItemBean != null) {
            // Reached only for a bound account with a matching pid, so updatePlatformInfo just
            // shows its accounts_name.
            updatePlatformInfo();
          }
        }

        @Override
        public void onFailure(Call<ApiResponse<TaskPlatformbean, PageBean>> call,
            Throwable t) {
          Log.e("123","---------");
        }
      });
    } catch (Exception exception) {

    }
  }
}
