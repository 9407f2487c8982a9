/*
 * Serves a fixed list of fragments to a ViewPager by position, through FragmentStatePagerAdapter,
 * which can destroy off-screen fragments and keep only their saved state. The single-argument
 * super constructor keeps the setUserVisibleHint callbacks that a lazily loading fragment relies
 * on. The list given is kept as is and indexed directly by position.
 */
package com.dranoza.yangji.my.fragment;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MoneyPagerAdapter extends FragmentStatePagerAdapter {

    public List<Fragment> fragmentList;

    public MoneyPagerAdapter(List<Fragment> fragmentList, FragmentManager mFragmentManager) {
        super(mFragmentManager);
        this.fragmentList = fragmentList;
    }

    /**
     * 返回pager的项数
     *
     * @return
     */
    @Override
    public int getCount() {
        // A null list and an empty list both yield 0 pages.
        if (null != fragmentList) {
            if (!fragmentList.isEmpty()) {
                return fragmentList.size();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 返回对应的页卡,即：position所对应的Fragment
     *
     * @param position
     * @return
     */
    @Override
    public Fragment getItem(int position) {
        // There is no bounds check here; the pager asks only for positions below getCount.
        return fragmentList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only defers to the base class, which removes the fragment and keeps its saved state.
        // That state is handed back when the fragment is added again.
        super.destroyItem(container, position, object);
    }
}
