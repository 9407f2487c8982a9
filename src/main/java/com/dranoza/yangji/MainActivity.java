/*
 * Main screen that hosts two tab fragments (home and "my"), asks for consent to the protocol and
 * privacy terms on first launch, and checks a remote config for an app update. initView binds the
 * tab views, registers the tab click listeners and restores any saved login token into
 * MyApplication.token. initData then uses those tab views, so it must run after initView. It reads
 * the consent flag, builds the fragment and tab arrays, attaches the first fragment and starts the
 * asynchronous update check. Tab taps go through onClick to switchTabs, which hides and shows
 * fragments and moves the selected state between the tab icons and labels.
 */
package com.dranoza.yangji;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ycbjie.ycupdatelib.UpdateFragment;
import com.ycbjie.ycupdatelib.UpdateUtils;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.home.HomeFragment;
import com.dranoza.yangji.home.bean.ConfigBean;
import com.dranoza.yangji.my.MyFragment;
import com.dranoza.yangji.my.ProtocolActivity;
import com.dranoza.yangji.net.ApiResponse;
import com.dranoza.yangji.net.NetMethod;
import com.dranoza.yangji.net.PageBean;
import com.dranoza.yangji.net.RetrofitClient;
import com.dranoza.yangji.utils.SharedPreferenceUtil;
import com.dranoza.yangji.utils.StringUtil;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    /**
     * Parallel arrays indexed by tab position, 0 for home and 1 for "my". They are filled in
     * initData, so switchTabs must not run before it.
     */
    public ImageView[] ivTabs;
    public TextView[] tvTabs;
    public Fragment[] fragments;
    /**
     * Tab chosen by the last click. An unrecognised view id leaves it unchanged.
     */
    public int index = 0;
    /**
     * Position of the fragment currently shown, which is also the tab drawn as selected.
     */
    public int currentTabIndex = 0;
    public ImageView ivTab1;
    public ImageView ivTab2;
    public TextView tvTab1;
    public TextView tvTab2;
    public RelativeLayout rootView;
    public RelativeLayout llTitle;
    public static final String[] mPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String downloadUrl = "http://resource.app-download.example/dranoza_1.0.0_release.apk";
    public static final String apkName = "dranoza";
    /**
     * Loaded from preferences in initData. The back-key listener of the consent dialog reads it.
     */
    public boolean hasAgree = false;  //是否已经同意了
    public Dialog protocolDialog = null;


    @Override
    public int getContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public String getPageTitle() {
        return "Young Gee";
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void initView() {
        ivTab1 = findViewById(R.id.iv_tab_1);
        ivTab2 = findViewById(R.id.iv_tab_2);
        tvTab1 = findViewById(R.id.tv_tab_1_text);
        tvTab2 = findViewById(R.id.tv_tab_2_text);
        rootView = findViewById(R.id.rootView);
        llTitle = findViewById(R.id.layout_title);
        // The shared title bar is hidden on this screen.
        llTitle.setVisibility(View.GONE);
        // Tab 0 starts selected, matching the fragment that initData attaches first.
        ivTab1.setSelected(true);
        tvTab1.setSelected(true);
        currentTabIndex = 0;
        findViewById(R.id.rl_tab_1).setOnClickListener(this);
        findViewById(R.id.rl_tab_2).setOnClickListener(this);

        NetMethod.getDate(this);
        // Restores a token stored by an earlier session. An empty string means none is stored, and
        // MyApplication.token is then left as it was.
        String savedToken = SharedPreferenceUtil.getInstance(this).getString("token", "");
        if (!TextUtils.isEmpty(savedToken)) {
            MyApplication.token = savedToken;
        }

    }

    @Override
    public void initData() {
        // The agree button stores this flag, so the dialog appears only while it is still false.
        hasAgree = SharedPreferenceUtil.getInstance(this).getBoolean("has_agree", false);
        if (!hasAgree) {
            showProtocol();
        }
        fragments = new Fragment[]{new HomeFragment(), new MyFragment()};
        ivTabs = new ImageView[]{ivTab1, ivTab2};
        tvTabs = new TextView[]{tvTab1, tvTab2};

        // If the manager already holds fragments (for example, ones restored after recreation),
        // replace removes them from the container instead of stacking the new home fragment over
        // them.
        List<Fragment> addedFragments = getSupportFragmentManager().getFragments();
        if (addedFragments == null || addedFragments.size() == 0) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, this.fragments[currentTabIndex])
                    .show(this.fragments[currentTabIndex]).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, this.fragments[currentTabIndex])
                    .show(this.fragments[currentTabIndex]).commitAllowingStateLoss();
        }
        // Runs last; its result arrives later through the Retrofit callback.
        checkUpdate();
    }

    private void checkUpdate(){
        // Retrofit on Android delivers these callbacks on the main thread, so showUpdate can touch
        // the UI directly.
        RetrofitClient.getInstance().getApi().getConfig().enqueue(new Callback<ApiResponse<ConfigBean, PageBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<ConfigBean, PageBean>> call, Response<ApiResponse<ConfigBean, PageBean>> response) {
                ApiResponse<ConfigBean, PageBean> apiResponse = response.body();
                if(!response.isSuccessful()){
                    return;
                }

                // The body's own code is the server's success flag, separate from the HTTP status
                // checked above.
                if(apiResponse.code != 200){
                    return;
                }

                // A missing config or an empty download URL means no update is offered.
                if(apiResponse.data == null || StringUtil.isEmpty(apiResponse.data.download_url)){
                    return;
                }

                // is_force_update equal to 1 makes the update mandatory. The description uses '#'
                // as a line break, so "fix a#fix b" is shown as two lines.
                showUpdate(apiResponse.data.is_force_update == 1, apiResponse.data.download_url, apkName, apiResponse.data.describe == null ? "" : apiResponse.data.describe.replace("#", "\n"));
            }

            // Network failures are ignored and no update prompt appears.
            @Override
            public void onFailure(Call<ApiResponse<ConfigBean, PageBean>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_tab_1: //显示首页
                index = 0;
                break;
            case R.id.rl_tab_2: //显示我的
                index = 1;
                break;
            default:
                break;
        }

        // For an unmatched id, index still equals currentTabIndex, so switchTabs only re-applies
        // the selection.
        switchTabs(index);
    }

    /**
     * Hide and show keep both fragments alive along with their state, and each one is added only
     * on its first visit. Example: the first tap on tab 1 hides home, adds MyFragment and shows
     * it. Later taps only hide and show.
     */
    private void switchTabs(int index) {
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commitAllowingStateLoss();
            // Every real tab change resets the root to opaque white.
            setBackgroundTransparent(false);
        }
        // The old tab is cleared before the new one is set. When both indexes match, the same view
        // ends up selected.
        ivTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        ivTabs[index].setSelected(true);

        tvTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        tvTabs[index].setSelected(true);

        currentTabIndex = index;
    }

    /**
     * Public so other code can switch the root between clear (ARGB 0x00000000) and opaque white
     * (0xffffffff).
     */
    public void setBackgroundTransparent(boolean isTransparent) {
        if (isTransparent) rootView.setBackgroundColor(0x00000000);
        else rootView.setBackgroundColor(0xffffffff);
    }

    private void showUpdate(boolean isFoceUpdate, String downloadUrl, String apkName, String changeLog) {
        // Sets the library's static download folder to the relative path "apk/downApk" before the
        // update fragment is shown.
        UpdateUtils.APP_UPDATE_DOWN_APK_PATH = "apk" + File.separator + "downApk";
        UpdateFragment.showFragment(this, isFoceUpdate, downloadUrl, apkName, changeLog, "com.dranoza.yangji");
    }

    /**
     * Builds the consent dialog. The two link phrases inside the protocol text are coloured and
     * made clickable.
     */
    private void showProtocol(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_protocol, null);
        builder.setView(contentView);
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        TextView tvAgree = contentView.findViewById(R.id.tv_agree);
        TextView tvRefuse = contentView.findViewById(R.id.tv_refuse);
        String content = getResources().getString(R.string.protocol_permission);
        String linkProtocol = getResources().getString(R.string.tips_protocol);
        String linkPrivate = getResources().getString(R.string.tips_private);
        // Each span covers the range from the phrase's start to its start plus its length within
        // the full text.
        int indexProtocol = content.indexOf(linkProtocol);
        int indexPrivate = content.indexOf(linkPrivate);

        SpannableString spannableString = new SpannableString(content);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_orange)),indexProtocol,indexProtocol + linkProtocol.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Argument 1 opens the protocol page; the privacy link below passes 2.
                ProtocolActivity.startAction(MainActivity.this,1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removes the default link underline; the colour comes from the
                // ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        }, indexProtocol, indexProtocol + linkProtocol.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_orange)),indexPrivate,indexPrivate + linkPrivate.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolActivity.startAction(MainActivity.this,2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, indexPrivate, indexPrivate + linkPrivate.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // A highlight colour of 0 is transparent, so tapping a link shows no background.
        tvContent.setHighlightColor(0); //点击文字时不出现背景色
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spannableString);

        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing closes both the dialog and the activity.
                protocolDialog.dismiss();
                finish();
            }
        });

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores consent so the dialog is skipped on later launches.
                SharedPreferenceUtil.getInstance(MainActivity.this).putBoolean("has_agree",true);
                protocolDialog.cancel();
            }
        });

        // protocolDialog is assigned here, before either button can be tapped and read it.
        protocolDialog = builder.show();
        // A tap outside the dialog cannot dismiss it, so the user has to pick a button.
        protocolDialog.setCanceledOnTouchOutside(false);
        protocolDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key while hasAgree is false, so back cannot
                // close the dialog. Other keys are passed on.
                return keyCode == KeyEvent.KEYCODE_BACK && !hasAgree;
            }
        });
    }
}
