/*
 * A popup with a two-level task filter. The top list holds platform entries and the sub list shows
 * the type_list of the selected top entry. Tapping a top entry with no types reports onItemClick
 * right away. Otherwise the sub list refills, and a later sub tap reports onSubItemClick together
 * with the top position remembered in selectedSubTabPos. setData resets both selections to 0 and
 * reloads in place.
 */
package com.dranoza.yangji.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.base.BasePopWindow;
import com.dranoza.yangji.home.adapter.SubTaskFilterAdapter;
import com.dranoza.yangji.home.adapter.TaskFilterAdapter;
import com.dranoza.yangji.home.bean.HomeNavigationBean;
import com.dranoza.yangji.utils.ListUtils;

import java.util.ArrayList;

public class TaskFilterPop extends BasePopWindow {

  public RecyclerView taskFilterRv;
  public RecyclerView subTaskFilterRv;
  public TaskFilterAdapter taskFilterAdapter;
  public SubTaskFilterAdapter subTaskFilterAdapter;
  public ItemClickListener itemClickListener;
  public ArrayList<HomeNavigationBean.PidListBean> navData = new ArrayList<>();
  public ArrayList<HomeNavigationBean.TypeListBean> subData = new ArrayList<>();
  /**
   * Position of the last tapped top entry. It is recorded even when that entry has no types, and
   * it is reset to 0 by setData.
   */
  public int selectedSubTabPos;

  public TaskFilterPop(Activity act, int width, int height, View parentView,
      ArrayList<HomeNavigationBean.PidListBean> data) {
    super(act, width, height, parentView);
    // Copies the entries into navData, so later changes to the caller's list do not reach the
    // adapters.
    navData.addAll(data);
    initView();
  }

  public TaskFilterPop(Activity act, View parentView,
      ArrayList<HomeNavigationBean.PidListBean> data) {
    // Full width and content height are the default popup size for this overload.
    this(act, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        parentView, data);
  }

  /**
   * Uses contentView and activity from BasePopWindow, so it runs only after super has set them.
   * navData must have at least one entry, since get(0) is read.
   */
  private void initView() {
    taskFilterRv = contentView.findViewById(R.id.rv_task);
    subTaskFilterRv = contentView.findViewById(R.id.rv_task_sub);
    subTaskFilterRv.setLayoutManager(new LinearLayoutManager(activity));
    // The layout is decided from the first entry alone. With no types, the top list becomes a
    // 2-column grid and the sub list is hidden. With types, the top list becomes a vertical list
    // beside a visible sub list that starts with the first entry's types.
    if (ListUtils.isEmpty(navData.get(0).type_list)) {
      taskFilterRv.setLayoutManager(new GridLayoutManager(activity, 2));
      subTaskFilterRv.setVisibility(View.GONE);
    } else {
      taskFilterRv.setLayoutManager(new LinearLayoutManager(activity));
      subTaskFilterRv.setVisibility(View.VISIBLE);

      subData.clear();
      subData.addAll(navData.get(0).type_list);
    }
    subTaskFilterAdapter = new SubTaskFilterAdapter(activity, subData);
    taskFilterAdapter = new TaskFilterAdapter(activity, navData);
    taskFilterAdapter.setListener(new TaskFilterAdapter.ItemClickListener() {
      @Override
      public void onClick(int i) {
        selectedSubTabPos = i;
        if (navData.get(i).type_list == null || navData.get(i).type_list.size() == 0) {
          if (itemClickListener != null) {
            itemClickListener.onItemClick(i);
          }
        } else {
          // subData is the list SubTaskFilterAdapter holds, so clearing and refilling it followed
          // by notifyDataSetChanged swaps the visible types.
          subData.clear();
          subData.addAll(navData.get(i).type_list);
          subTaskFilterAdapter.notifyDataSetChanged();
        }
      }
    });
    subTaskFilterAdapter.setListener(new TaskFilterAdapter.ItemClickListener() {
      @Override
      public void onClick(int i) {
        if (itemClickListener != null) {
          // Passes the sub position along with the top position, for example sub 2 under top 1
          // gives onSubItemClick(2, 1).
          itemClickListener.onSubItemClick(i, selectedSubTabPos);
        }
      }
    });
    taskFilterRv.setAdapter(taskFilterAdapter);
    subTaskFilterRv.setAdapter(subTaskFilterAdapter);
  }

  public void setData(ArrayList<HomeNavigationBean.PidListBean> data) {
    // Resets the remembered top position and both adapters' selectPos to the first row before
    // loading the new data.
    selectedSubTabPos = 0;
    taskFilterAdapter.selectPos = 0;
    subTaskFilterAdapter.selectPos = 0;
    navData.clear();
    navData.addAll(data);
    // Repeats the layout choice from initView for the new first entry. data must be non-empty.
    if (data.get(0).type_list == null || data.get(0).type_list.size() == 0) {
      taskFilterRv.setLayoutManager(new GridLayoutManager(activity, 2));
      subTaskFilterRv.setVisibility(View.GONE);
    } else {
      taskFilterRv.setLayoutManager(new LinearLayoutManager(activity));
      subTaskFilterRv.setVisibility(View.VISIBLE);

      subData.clear();
      subData.addAll(data.get(0).type_list);
      subTaskFilterAdapter.notifyDataSetChanged();
    }
    taskFilterAdapter.notifyDataSetChanged();
  }

  public void setItemClickListener(
      ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  /**
   * Implemented by the caller and set through setItemClickListener. If none is set, clicks are
   * ignored without error.
   */
  public interface ItemClickListener {

    void onItemClick(int position);

    void onSubItemClick(int position, int topNavPosition);
  }
}
