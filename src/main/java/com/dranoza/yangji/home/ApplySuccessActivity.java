package com.dranoza.yangji.home;

import android.view.View;

import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;

/**
 * Opened by InfoConfirmActivity once the order is created: tells the user the application went
 * in; the button, like the back arrow, leaves the screen.
 */
public class ApplySuccessActivity extends BaseActivity {

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_apply_success;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.apply_success);
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_apply_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_apply_back) {
            finish();
        }
    }
}
