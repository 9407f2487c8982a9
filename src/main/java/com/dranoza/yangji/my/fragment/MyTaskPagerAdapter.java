/*
 * Feeds a fixed list of fragments to a ViewPager, one page per entry, through
 * FragmentStatePagerAdapter, which saves and removes off-screen pages and calls getItem again when
 * one returns.
 */
package com.dranoza.yangji.my.fragment;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyTaskPagerAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> fragmentList;
    public MyTaskPagerAdapter( List<Fragment> fragmentList, FragmentManager fm) {
        super(fm);
        this.fragmentList = fragmentList;
    }
    @Override
    public int getCount() {
        // A null or empty list yields zero pages.
        return fragmentList != null && !fragmentList.isEmpty() ? fragmentList.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance, so a returning page reuses the same fragment object.
        return fragmentList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }
}
