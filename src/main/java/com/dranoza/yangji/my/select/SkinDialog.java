package com.dranoza.yangji.my.select;

import android.content.Context;

import com.dranoza.yangji.R;

/**
 * Bottom sheet of the profile listing the five skin types, positions 1 to 5: 油性, 混油性, 混干性,
 * 干性, 中性. A tap on one hands its position to the listener and closes the sheet; 取消 only
 * closes it.
 */
public class SkinDialog extends AgeDialog {

    public SkinDialog(Context context, int themeResId) {
        super(context, themeResId, R.layout.dialog_myinfo_skin);
    }
}
