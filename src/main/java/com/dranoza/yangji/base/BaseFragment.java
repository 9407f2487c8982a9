/*
 * Base fragment that inflates a layout chosen by the subclass and then runs the subclass's view
 * setup followed by its data setup, all inside onCreateView.
 */
package com.dranoza.yangji.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public View rootView;
   public Activity context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // rootView is set before initView and initData run, so both can look up views in it; false
        // leaves attaching the view to the fragment machinery.
        rootView = inflater.inflate(getContentLayoutId(), container, false);
        initView();
        initData();
        return rootView;
    }

    public abstract int getContentLayoutId();

    public abstract void initView();

    public abstract void initData();

}
