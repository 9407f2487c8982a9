package com.dranoza.yangji.my.select;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dranoza.yangji.R;

/**
 * Bottom sheet of the profile listing the five age ranges, positions 1 to 5 from the youngest. A
 * tap on one hands its position to the listener and closes the sheet; 取消 only closes it.
 */
public class AgeDialog extends Dialog implements View.OnClickListener {

    private static final int[] ITEMS = {R.id.myinfo_choice_1, R.id.myinfo_choice_2, R.id.myinfo_choice_3,
            R.id.myinfo_choice_4, R.id.myinfo_choice_5};

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /** position: 1 to 5, the row chosen. */
        void onItemClick(int position);
    }

    public AgeDialog(Context context, int themeResId) {
        this(context, themeResId, R.layout.dialog_myinfo_age);
    }

    /** A sheet of the same five rows and 取消 in another layout (SkinDialog). */
    protected AgeDialog(Context context, int themeResId, int layoutId) {
        super(context, themeResId);
        setContentView(layoutId);
        for (int id : ITEMS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.myinfo_choice_cancel).setOnClickListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < ITEMS.length; i++) {
            if (v.getId() == ITEMS[i] && onItemClickListener != null) {
                onItemClickListener.onItemClick(i + 1);
            }
        }
        dismiss();
    }
}
