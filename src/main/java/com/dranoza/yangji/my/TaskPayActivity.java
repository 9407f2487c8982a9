/*
 * Shows the payment layout under the title "支付"; its view and data setup are empty, so it adds
 * nothing beyond the base activity.
 */
package com.dranoza.yangji.my;

import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;

public class TaskPayActivity extends BaseActivity {

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_task_pay;
    }

    @Override
    public String getPageTitle() {
        return "支付";
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
