package com.dranoza.yangji.my.select;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dranoza.yangji.R;

/**
 * Bottom sheet of the profile listing the five skin types, positions 1 to 5: 油性, 混油性, 混干性,
 * 干性, 中性. A tap on one hands its position to the listener and closes the sheet; 取消 only
 * closes it.
 */
public class SkinDialog extends Dialog implements View.OnClickListener {

    private static final int[] ITEMS = {R.id.myinfo_choice_1, R.id.myinfo_choice_2, R.id.myinfo_choice_3,
            R.id.myinfo_choice_4, R.id.myinfo_choice_5};

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /** position: 1 to 5, the skin type chosen. */
        void onItemClick(int position);
    }

    public SkinDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_myinfo_skin);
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
