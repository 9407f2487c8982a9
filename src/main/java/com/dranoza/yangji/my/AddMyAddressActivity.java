/*
 * Screen for creating, editing or deleting one delivery address. When the launching intent carries
 * a serialized "address" item, onCreate switches to edit mode, fills the inputs from it and shows
 * the delete button; otherwise the form starts empty and delete stays hidden. initData builds a
 * province-and-city picker whose choice fills the area text. The save button reads the inputs into
 * fields, checks them, and sends either an update or an add request, while delete sends the item's
 * id. Each request is a JSON body that carries the user token, and only a success status plus a
 * body code of 200 sets RESULT_OK and closes the screen.
 */
package com.dranoza.yangji.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.my.bean.UserAddressbean;
import com.dranoza.yangji.my.bean.msgCodebean;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;
import com.dranoza.yangji.utils.PhoneCheckUtils;
import com.dranoza.yangji.utils.SoftKeyboardUtil;
import com.dranoza.yangji.utils.ToastUitl;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMyAddressActivity extends BaseActivity {
    public RelativeLayout receiverRow;
    public RelativeLayout mobileRow;
    public RelativeLayout areaRow;
    public RelativeLayout detailAddressRow;
    public RelativeLayout wxNumberRow;
    public EditText etReceiver;
    public EditText etMobile;
    public EditText etDetailAddress;
    public EditText etWxNumber;
    public TextView txAddress;
    public TextView tvAddressDelete;
    public Button btAddress;

    /**
     * Built in selectCity; it must exist before the area row is clicked, since that click calls
     * showCityPicker on it.
     */
    public CityPickerView mPicker;
    /**
     * Last "province city" text chosen in the picker, starting empty; the save path reads
     * txAddress, not this field.
     */
    public String areaText = "";
    /**
     * Copied from MyApplication.token when the activity instance is created and sent as user.token
     * in all three requests; a later change to the static value is not seen here.
     */
    public String tokenTem = MyApplication.token;
    /**
     * The item passed in as the "address" extra, or null when adding; its address_id is the filter
     * for update and delete, and its is_default is sent back unchanged on update.
     */
    public UserAddressbean.UserAddressItemBean addressItem;
    /**
     * True only when addressItem was supplied; on save it chooses the update request over the add
     * request.
     */
    public boolean editMode = false;

    /**
     * Values read from the inputs on each save click and passed on to the request method.
     */
    public String name;
    public String mobile;
    public String address;
    public String detailAddress;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_myaddress;
    }

    @Override
    public void initView() {

        receiverRow = findViewById(R.id.person_address_layout1);
        mobileRow = findViewById(R.id.person_address_layout2);
        areaRow = findViewById(R.id.person_address_layout3);
        detailAddressRow = findViewById(R.id.person_address_layout4);
        wxNumberRow = findViewById(R.id.person_address_layout5);

        receiverRow.setOnClickListener(this);
        mobileRow.setOnClickListener(this);
        areaRow.setOnClickListener(this);
        detailAddressRow.setOnClickListener(this);
        wxNumberRow.setOnClickListener(this);

        etReceiver = findViewById(R.id.person_address_ed1);
        etMobile = findViewById(R.id.person_address_ed2);
        etDetailAddress = findViewById(R.id.person_address_ed4);
        etWxNumber = findViewById(R.id.person_address_ed5);

        txAddress = findViewById(R.id.person_address_tv3_1);

        btAddress = findViewById(R.id.address_add);
        btAddress.setOnClickListener(this);
        tvAddressDelete = findViewById(R.id.person_address_delete);
        tvAddressDelete.setOnClickListener(this);
    }

    @Override
    public void initData() {

        selectCity();
    }

    /**
     * Builds the picker with province and city wheels only, starting at the configured province
     * and city; mPicker.init runs last, after the config and listener are set.
     */
    private void selectCity() {
        mPicker = new CityPickerView();
        CityConfig config = new CityConfig.Builder()
                .title("请选择所在地")
                .titleTextColor(colorHex(AddMyAddressActivity.this, R.color.select_city))
                .confirTextColor("#333333")
                .cancelTextColor("#333333")
                .setShowGAT(true)
                .city("北京市")
                .province("北京市")
                .provinceCyclic(true)
                .cityCyclic(false)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .build();
        mPicker.setConfig(config);


        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {

            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Only province and city are joined, with a space between them, e.g. "P" and "C"
                // give "P C"; the district argument is not read.
                areaText = province.getName() + " " + city.getName();
                txAddress.setText(areaText);
            }


            @Override
            public void onCancel() {

            }
        });
        // The activity is the context here; the picker is shown only later, from the area row
        // click.
        mPicker.init(this);
    }

    /**
     * Returns the colour as six lowercase hex digits, red then green then blue, with alpha dropped
     * and no leading "#". Example: 0xFF336699 masks to red 0x33, green 0x66 and blue 0x99, giving
     * "336699".
     */
    public String colorHex(Context context, int colorId) {
        StringBuffer hex = new StringBuffer();
        int color = context.getResources().getColor(colorId);
        // Masking and then shifting isolates one byte; %02x pads single-digit values, so 5 becomes
        // "05".
        String red = String.format("%02x", (color & 0xFF0000) >> 16);
        String green = String.format("%02x", (color & 0xFF00) >> 8);
        String blue = String.format("%02x", color & 0xFF);
        hex.append(red).append(green).append(blue);
        return hex.toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.person_address_layout3:

                // The keyboard is hidden first so it is not left open over the picker.
                SoftKeyboardUtil.hideSoftKeyboard(AddMyAddressActivity.this);
                mPicker.showCityPicker();
                break;
            case R.id.address_add:

                // All four inputs are read into fields before any check, so the fields hold this
                // click's values even when validation stops.
                name = etReceiver.getText().toString();
                mobile = etMobile.getText().toString();
                address = txAddress.getText().toString();
                detailAddress = etDetailAddress.getText().toString();

                // The phone check runs before the empty check, so a malformed number stops here
                // with the phone message.
                if (!PhoneCheckUtils.isPhoneLegal(mobile)) {

                    ToastUitl.showCenterLong("请输入正确手机号");
                    return;
                }

                // etWxNumber is not part of this check and may be left empty.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile) ||
                        TextUtils.isEmpty(address) || TextUtils.isEmpty(detailAddress)) {
                    ToastUitl.showCenterShort("输入不能为空");
                    return;
                }
                // editMode decides whether this saves over the existing record or creates a new one.
                if (editMode)
                    UpdateAddressToService(name, mobile, address, detailAddress);
                else
                    addAddress(name, mobile, address, detailAddress);

                break;
            case R.id.person_address_delete:

                // Reachable only in edit mode, since the delete view is visible only there;
                // DeleteAddress reads addressItem.address_id.
                DeleteAddress();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Null when the extra is absent, which means add mode.
        addressItem = (UserAddressbean.UserAddressItemBean) intent.getSerializableExtra("address");
        if (addressItem != null) editMode = true;
        else editMode = false;

        // The view fields must already be bound here. The inputs are filled from the item, so
        // saving without edits sends the same values back.
        if (editMode) {

            etReceiver.setText(addressItem.receive);
            etMobile.setText(addressItem.mobile);
            etDetailAddress.setText(addressItem.detailed_address);
            etWxNumber.setText(addressItem.wx_number);

            txAddress.setText(addressItem.receive_address);

            tvAddressDelete.setVisibility(View.VISIBLE);
        } else {
            tvAddressDelete.setVisibility(View.GONE);
        }

    }

    @Override
    public String getPageTitle() {
        return "收货地址";
    }

    /**
     * Sends {"filter":{"address_id"},"data":{...},"user":{"token"}} to UpdateUserAddress. The
     * parameters come from the save click, wx_number is read from its input at send time, and
     * is_default is copied from the original item so an edit leaves it unchanged.
     */
    public void UpdateAddressToService(String name, String mobile, String address, String detailAddress) {
        try {
            JSONObject jsonobject = new JSONObject();

            JSONObject query = new JSONObject();

            query.put("address_id", addressItem.address_id);

            jsonobject.put("filter", query);

            JSONObject input = new JSONObject();

            input.put("receive", name);
            input.put("mobile", mobile);
            input.put("receive_address", address);
            input.put("detailed_address", detailAddress);
            input.put("wx_number", etWxNumber.getText().toString());
            input.put("is_default", addressItem.is_default);
            jsonobject.put("data", input);

            JSONObject user = new JSONObject();

            user.put("token", tokenTem);

            jsonobject.put("user", user);

            String json = jsonobject.toString();

            // Declares UTF-8 JSON so that non-ASCII input is encoded as UTF-8.
            MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

            RequestBody body = RequestBody.create(JSON, json);

            // The callback runs after the call completes. A non-2xx status or a code other than
            // 200 returns early and leaves the screen open. onFailure shows a message and leaves
            // it open.
            RetrofitClient.getInstance().getApi().UpdateUserAddress(body).enqueue(new Callback<ApiResponse<msgCodebean, PageBean>>() {
                public void onResponse(Call<ApiResponse<msgCodebean, PageBean>> call, Response<ApiResponse<msgCodebean, PageBean>> response) {
                    // body() is read before the status check but used only after that check
                    // passes.
                    ApiResponse<msgCodebean, PageBean> apiResponse = response.body();
                    /**http状态码为200-299为成功**/
                    if (!response.isSuccessful()) {
                        return;
                    }
                    /**code 不等于200**/
                    if (apiResponse.code != 200) {
                        return;
                    }
                    // No intent data is attached; the result code alone marks success.
                    setResult(RESULT_OK);
                    finish();
                }

                public void onFailure(Call<ApiResponse<msgCodebean, PageBean>> call, Throwable t) {
                    ToastUitl.showCenterShort("网络异常，请稍后重试");
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Uses the same body shape as the update but without a filter or is_default, and sends it to
     * addUserAddress; on success the screen closes with RESULT_OK, otherwise it stays open.
     */
    public void addAddress(String name, String mobile, String address, String detailAddress) {
        try {
            JSONObject jsonobject = new JSONObject();

            JSONObject input = new JSONObject();

            input.put("receive", name);
            input.put("mobile", mobile);
            input.put("receive_address", address);
            input.put("detailed_address", detailAddress);
            input.put("wx_number", etWxNumber.getText().toString());
            jsonobject.put("data", input);

            JSONObject user = new JSONObject();

            user.put("token", tokenTem);

            jsonobject.put("user", user);

            String json = jsonobject.toString();

            MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

            RequestBody body = RequestBody.create(JSON, json);

            RetrofitClient.getInstance().getApi().addUserAddress(body).enqueue(new Callback<ApiResponse<msgCodebean, PageBean>>() {
                public void onResponse(Call<ApiResponse<msgCodebean, PageBean>> call, Response<ApiResponse<msgCodebean, PageBean>> response) {
                    ApiResponse<msgCodebean, PageBean> apiResponse = response.body();
                    /**http状态码为200-299为成功**/
                    if (!response.isSuccessful()) {
                        return;
                    }
                    /**code 不等于200**/
                    if (apiResponse.code != 200) {
                        return;
                    }
                    setResult(RESULT_OK);
                    finish();
                }

                public void onFailure(Call<ApiResponse<msgCodebean, PageBean>> call, Throwable t) {
                    ToastUitl.showCenterShort("网络异常，请稍后重试");
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Sends only the address_id filter and the token to DeleteUserAddress. It needs addressItem to
     * be non-null, which holds only in edit mode, and it closes with RESULT_OK on a 2xx status
     * with code 200.
     */
    public void DeleteAddress() {
        try {
            JSONObject jsonobject = new JSONObject();

            JSONObject query = new JSONObject();

            query.put("address_id", addressItem.address_id);

            jsonobject.put("filter", query);

            JSONObject user = new JSONObject();

            user.put("token", tokenTem);

            jsonobject.put("user", user);

            String json = jsonobject.toString();

            MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

            RequestBody body = RequestBody.create(JSON, json);

            RetrofitClient.getInstance().getApi().DeleteUserAddress(body).enqueue(new Callback<ApiResponse<msgCodebean, PageBean>>() {
                public void onResponse(Call<ApiResponse<msgCodebean, PageBean>> call, Response<ApiResponse<msgCodebean, PageBean>> response) {
                    ApiResponse<msgCodebean, PageBean> apiResponse = response.body();
                    /**http状态码为200-299为成功**/
                    if (!response.isSuccessful()) {
                        return;
                    }
                    /**code 不等于200**/
                    if (apiResponse.code != 200) {
                        return;
                    }
                    setResult(RESULT_OK);
                    finish();
                }

                // A network failure shows a toast and keeps the screen open, so the user can press
                // the button again.
                public void onFailure(Call<ApiResponse<msgCodebean, PageBean>> call, Throwable t) {
                    ToastUitl.showCenterShort("网络异常，请稍后重试");
                }
            });
        } catch (Exception e) {
        }
    }
}
