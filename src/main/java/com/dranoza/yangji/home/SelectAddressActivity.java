/*
 * Shows a vertical address list whose adapter receives five Integer entries, each equal to 1, so
 * it renders five rows without loading any address data.
 */
package com.dranoza.yangji.home;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BaseActivity;
import com.dranoza.yangji.home.adapter.AddressListAdapter;

import java.util.ArrayList;

public class SelectAddressActivity extends BaseActivity {

  public RecyclerView recyclerView;
  public AddressListAdapter adapter;

  @Override
  public int getContentLayoutId() {
    return R.layout.activity_address_list;
  }

  @Override
  public void initData() {

  }

  @Override
  public void initView() {
    recyclerView = findViewById(R.id.recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // The list holds five copies of 1. This count alone decides how many rows AddressListAdapter
    // gets.
    ArrayList<Integer> integers = new ArrayList<>();
    for (int i = 0; i < 5; i++) {
      integers.add(1);
    }
    adapter = new AddressListAdapter(this, integers);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public String getPageTitle() {
    return getString(R.string.address_list);
  }
}
