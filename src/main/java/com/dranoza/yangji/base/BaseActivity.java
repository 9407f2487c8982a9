package com.dranoza.yangji.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dranoza.yangji.MyApplication;
import com.dranoza.yangji.R;
import com.dranoza.yangji.my.LoginMethod;

/**
 * Every screen: a title bar with a back arrow above the subclass's layout, and two overlays,
 * loadingLayout for a whole-page load and progressLayout for an upload. The title is read after
 * initData, so a subclass may set what its title depends on there.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView ivLeft;
    public TextView tvTitle;
    public View loadingLayout;
    public View progressLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        FrameLayout container = findViewById(R.id.fl_content);
        LayoutInflater.from(this).inflate(getContentLayoutId(), container, true);
        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title);
        loadingLayout = findViewById(R.id.loading_layout);
        progressLayout = findViewById(R.id.progress_layout);
        ivLeft.setOnClickListener(this);
        initView();
        initData();
        tvTitle.setText(getPageTitle());
    }

    // Protected, as MyTaskDetailActivity overrides all four; the other screens widen them to public.
    protected abstract int getContentLayoutId();

    protected abstract String getPageTitle();

    protected abstract void initView();

    protected abstract void initData();

    /** Set when login returns without a sign-in, so the next resume doesn't reopen it. */
    public boolean loginDeclined;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginDeclined = requestCode == LoginMethod.LOGIN_SUCCEED && resultCode != RESULT_OK;
    }

    /**
     * For a screen that needs a sign-in, at each resume: with no token, login is opened over the
     * screen, unless the user has just come back from it without signing in; then the screen stays.
     */
    public void openLoginIfSignedOut() {
        if (TextUtils.isEmpty(MyApplication.token) && !loginDeclined) {
            LoginMethod.getLoginActivity(this);
        }
        loginDeclined = false;
    }

    public void setIvLeftImgGone() {
        ivLeft.setVisibility(View.GONE);
    }

    /** The title bar's right-hand action, for a subclass that has one (MyAddressListActivity). */
    public void onClickRight() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_left) {
            finish();
        }
    }
}
