/*
 * Shows either the user agreement or the privacy policy text, chosen by the type extra that
 * startAction puts on the intent.
 */
package com.dranoza.yangji.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;

/**
 * 用户协议和隐私政策
 */
public class ProtocolActivity extends BaseActivity {

    public TextView tvContent;
    public int type = 2;

    public static void startAction(Activity activity, int type) {
        Intent intent = new Intent(activity, ProtocolActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }


    @Override
    public void initView() {
        tvContent = findViewById(R.id.tv_content);
    }

    @Override
    public void initData() {
        // A missing extra gives 1, the agreement; any other value shows the privacy policy.
        type = getIntent().getIntExtra("type", 1);
        tvContent.setText(getString(type == 1 ? R.string.app_protocol : R.string.app_private));
    }

    @Override
    public String getPageTitle() {
        // Uses the same field as initData, so the title matches the text once initData has stored
        // the extra; before that, the field's initial 2 gives the privacy title.
        return type == 1 ? "用户协议" : "隐私政策";
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_protocol;
    }
}
