/*
 * Shows the user's tasks in seven tabs, one MyTaskFragment per status, and opens on the tab the
 * caller asks for. initData, not initView, builds the tabs and the pager, then reads the position
 * extra to pick the starting tab.
 */
package com.dranoza.yangji.my;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.my.fragment.MyTaskFragment;
import com.dranoza.yangji.my.fragment.MyTaskPagerAdapter;

import java.util.ArrayList;

public class MyTaskListActivity extends BaseActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public String [] mTitles = {"全部", "待确认","待付款", "待收货","待传脚本","待执行", "待传图"};
    /**
     * Parallel to mTitles: tab i gives orderStatus[i] to its fragment, so both arrays must keep
     * the same length and order.
     */
    public int [] orderStatus = {999,1,2,3,4,7,8};
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public MyTaskPagerAdapter pagerAdapter;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_my_task_list;
    }

    @Override
    public String getPageTitle() {
        return "我的任务";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);

    }

    public int position=0;
    @Override
    public void initData() {

        tabLayout.removeAllTabs();
        for (int i = 0; i < mTitles.length; i++) {
            MyTaskFragment fragment = new MyTaskFragment(orderStatus[i]);
            fragments.add(fragment);
            TabLayout.Tab tab = tabLayout.newTab();

            tab.setTag(i);
            tab.setText(mTitles[i]);
            tabLayout.addTab(tab);
        }
        /**
         * 把创建的List<Fragment>传给adapter，ViewPager设置adapter，
         * 并让TabLayout和ViewPager联动
         */
        pagerAdapter = new MyTaskPagerAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);



        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < mTitles.length; i++) {
            tabLayout.getTabAt(i).setText(mTitles[i]);
        }

        // position is a tab index, not a status value. MyFragment sends 0 to 6, and getTabAt
        // returns null for any index outside that range.
        position = getIntent().getIntExtra("position", 0);
        tabLayout.getTabAt(position).select();
    }

    @Override
    public void onResume() {
        super.onResume();
        openLoginIfSignedOut();
    }


}
