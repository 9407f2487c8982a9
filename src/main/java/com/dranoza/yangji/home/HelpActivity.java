package com.dranoza.yangji.home;

import android.widget.TextView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;

/**
 * Help text for the int extra help_type, under the optional extra title. The callers' types: 100,
 * 200, 300 the command link on 微博, 小红书, 抖音; 400, 500, 600 the data upload on 微博, 抖音,
 * 小红书; 700, 800, 900 binding a 微博, 抖音, 小红书 account; 1000 the beginner's guide; 1100 brand
 * recruitment; any other the general help.
 */
public class HelpActivity extends BaseActivity {

    public TextView tvContent;
    public String title;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    public String getPageTitle() {
        return title == null ? getString(R.string.help_title) : title;
    }

    @Override
    public void initView() {
        tvContent = findViewById(R.id.tv_content);
    }

    @Override
    public void initData() {
        title = getIntent().getStringExtra("title");
        tvContent.setText(getHelpText(getIntent().getIntExtra("help_type", 0)));
    }

    public static int getHelpText(int helpType) {
        switch (helpType) {
            case 100:
            case 200:
            case 300:
                return R.string.help_command_link;
            case 400:
            case 500:
            case 600:
                return R.string.help_upload_data;
            case 700:
            case 800:
            case 900:
                return R.string.help_bind_account;
            case 1000:
                return R.string.help_guide;
            case 1100:
                return R.string.help_brand;
            default:
                return R.string.help_general;
        }
    }
}
