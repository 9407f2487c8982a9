/*
 * Lists the user's accounts per platform, keyed by pid. Each row shows either a bound account's
 * stats with its review state, or a prompt to bind one. onBindView picks the layout from
 * user_bind, the second stat from pid, and the state text, icon and row action from
 * platform_verify. Taps go back through ItemClickCallBack by position. In every row the state text
 * also opens HelpActivity with a help_type chosen by pid. The callback is called without a null
 * check, so setClickCallBack must run before a row with a listener can be tapped.
 */
package com.dranoza.yangji.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.base.adapter.BaseRecyclerViewAdapter;
import com.dranoza.yangji.home.HelpActivity;
import com.dranoza.yangji.my.bean.TaskPlatformbean;
import com.dranoza.yangji.utils.TaskTransformUtils;

import java.util.ArrayList;

public class TaskPlatformAdapter extends BaseRecyclerViewAdapter<TaskPlatformbean.TaskPlatformItemBean> {

    public ItemClickCallBack clickCallBack;

    public TaskPlatformAdapter(ArrayList<TaskPlatformbean.TaskPlatformItemBean> mDatas, Context context) {
        this.mDatas = mDatas;
        this.context = context;
    }

    public void setClickCallBack(ItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_taskplatform, parent, false);
        MyHolder holder = new MyHolder(inflate);
        return holder;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, int position) {

        MyHolder myHolder = (MyHolder) holder;
        TaskPlatformbean.TaskPlatformItemBean bean = mDatas.get(position);
        // The icon comes from TaskTransformUtils by pid. The per-pid binding title set here is
        // replaced below with accounts_name when the account is bound.
        myHolder.iv_task_pf.setImageResource(TaskTransformUtils.getPlatformTag(bean.pid));
        if (bean.pid == 1) {
            myHolder.tv_my_name.setText("小红书账号绑定");
        } else if (bean.pid == 2) {
            myHolder.tv_my_name.setText("微博账号绑定");
        } else if (bean.pid == 3) {
            myHolder.tv_my_name.setText("抖音账号绑定");
        }

        // A recycled view drops the row listener of the row it showed. The branches below set the
        // new row's own.
        myHolder.itemLayout.setOnClickListener(null);
        // user_bind 1 shows layout1 with the account's stats, and user_bind 0 shows layout2 as an
        // add prompt. Each branch sets the visibility of both layouts, since a recycled view may
        // arrive with the other one showing.
        if (mDatas.get(position).user_bind == 1) {

            myHolder.layout1.setVisibility(View.VISIBLE);
            myHolder.layout2.setVisibility(View.GONE);

            myHolder.tv_my_name.setText(bean.accounts_name);
            // Appending "" turns the count into text. If the count is an int, setText would
            // otherwise read it as a string resource id.
            myHolder.tv_mytask_sum1.setText(bean.fans_number + "");

            // The second stat depends on pid: likes for 1 and 3, works for 2, each with its own
            // label.
            if (bean.pid == 1) {
                myHolder.tv_mytask_name.setText("赞藏数");
                myHolder.tv_mytask_sum2.setText(bean.likes_number + "");
            } else if (bean.pid == 2) {
                myHolder.tv_mytask_name.setText("作品数");
                myHolder.tv_mytask_sum2.setText(bean.works_number + "");
            } else if (bean.pid == 3) {
                myHolder.tv_mytask_name.setText("点赞数");
                myHolder.tv_mytask_sum2.setText(bean.likes_number + "");
            }

            // platform_verify 1 (passed) routes a row tap to onItemClick, and 0 (failed) shows
            // reject_reason and routes it to onTtemEdit. 2 (pending) has no row listener.
            if (bean.platform_verify == 1) {
                // Only the failed state shows tv_mytask_fail, so the passed and pending states
                // hide it again on recycled views.
                myHolder.tv_mytask_fail.setVisibility(View.GONE);
                myHolder.tv_mytask_state.setText("审核成功");
                myHolder.tv_mytask_state.setTextColor(context.getResources().getColor(R.color.task_pass));
                myHolder.iv_mytask_state.setImageDrawable(context.getDrawable(R.mipmap.task_pass));
                myHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position passed is the one captured when the row was bound.
                        clickCallBack.onItemClick(position);
                    }
                });
            } else if (bean.platform_verify == 0) {
                myHolder.tv_mytask_state.setText("审核失败");
                myHolder.tv_mytask_state.setTextColor(context.getResources().getColor(R.color.task_fail));
                myHolder.iv_mytask_state.setImageDrawable(context.getDrawable(R.mipmap.task_fail));
                myHolder.tv_mytask_fail.setVisibility(View.VISIBLE);
                myHolder.tv_mytask_fail.setText(bean.reject_reason);
                myHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickCallBack.onTtemEdit(position);
                    }
                });
            } else if (bean.platform_verify == 2) {
                myHolder.tv_mytask_state.setText("审核中");
                myHolder.tv_mytask_state.setTextColor(context.getResources().getColor(R.color.task_doing));
                myHolder.iv_mytask_state.setImageDrawable(context.getDrawable(R.mipmap.task_doing));
                myHolder.tv_mytask_fail.setVisibility(View.GONE);
            }
        } else if (mDatas.get(position).user_bind == 0) {
            // An unbound row shows a help prompt in the state text and sends taps on layout2 to
            // onAddTaskPlatform. itemLayout keeps the null listener set above.
            myHolder.tv_mytask_state.setText("绑定帮助");
            myHolder.tv_mytask_state.setTextColor(context.getResources().getColor(R.color.task_help));
            myHolder.iv_mytask_state.setImageDrawable(context.getDrawable(R.mipmap.task_help));
            myHolder.layout1.setVisibility(View.GONE);
            myHolder.layout2.setVisibility(View.VISIBLE);
            myHolder.layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCallBack.onAddTaskPlatform(position);
                }
            });
        }

        myHolder.tv_mytask_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int help_type = 0;
                // help_type by pid: 1 gives 900, 2 gives 700, 3 gives 800, and anything else stays
                // 0. For example, a row with pid 2 opens HelpActivity with help_type 700. This
                // listener is set on every row, bound or not.
                switch (mDatas.get(position).pid) {
                    case 1:
                        help_type = 900;
                        break;
                    case 2:
                        help_type = 700;
                        break;
                    case 3:
                        help_type = 800;
                        break;
                    default:
                        break;
                }
                Intent intent = new Intent(context, HelpActivity.class);
                intent.putExtra("help_type", help_type);
                context.startActivity(intent);
            }
        });
    }


    /**
     * Views of item_taskplatform, looked up once per holder. layout1 holds the bound account's
     * stats and layout2 holds the unbound prompt.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        public ImageView iv_task_pf;
        public TextView tv_my_name;
        public TextView tv_mytask_btn;
        public TextView tv_mytask_name;
        public TextView tv_mytask_state;
        public ImageView iv_mytask_state;
        public TextView tv_mytask_sum1;
        public TextView tv_mytask_sum2;
        public View itemLayout;
        public TextView tv_mytask_fail;

        public ConstraintLayout layout1;
        public ConstraintLayout layout2;

        public MyHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.layout_item);
            iv_task_pf = itemView.findViewById(R.id.iv_task_platform);
            tv_my_name = itemView.findViewById(R.id.tv_task_platform_name);
            tv_mytask_state = itemView.findViewById(R.id.tv_task_platform_stase);
            iv_mytask_state = itemView.findViewById(R.id.iv_task_platform_stase);
            tv_mytask_sum1 = itemView.findViewById(R.id.tv_task_sum1);
            tv_mytask_sum2 = itemView.findViewById(R.id.tv_task_sum2);
            tv_mytask_name = itemView.findViewById(R.id.tv_task_name2);
            tv_mytask_btn = itemView.findViewById(R.id.tv_task_refush);
            tv_mytask_fail = itemView.findViewById(R.id.tv_task_fail);

            layout1 = itemView.findViewById(R.id.task_layout1);
            layout2 = itemView.findViewById(R.id.task_layout2);
        }
    }

    /**
     * onItemClick comes from a tap on a passed account's row, onTtemEdit from a failed one's row,
     * and onAddTaskPlatform from an unbound row's layout2. Each receives the adapter position.
     */
    public interface ItemClickCallBack {
        void onItemClick(int position);

        void onTtemEdit(int position);

        void onAddTaskPlatform(int position);
    }


}
