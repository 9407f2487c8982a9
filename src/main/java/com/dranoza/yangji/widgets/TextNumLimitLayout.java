/*
 * Input box with an optional character limit and a live count of typed characters against the
 * maximum. The constructor reads the limit and hint from XML attributes before inflating, because
 * initView applies both. initView installs a length filter, hides the counter when there is no
 * limit, and adds a watcher that refreshes the count and shows a toast at the limit. setMaxNum and
 * setEnable later change the limit and the counter's visibility.
 */
package com.dranoza.yangji.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranoza.yangji.R;
import com.dranoza.yangji.utils.ToastUitl;

public class TextNumLimitLayout extends RelativeLayout {

    public LinearLayout numLayout;

    public TextView tvNum;

    public TextView tvMaxNum;

    public EditText etContent;

    /**
     * -1 means no limit; any other value is both the filter length and the maximum shown to the
     * user.
     */
    public int maxNum = -1;

    public int minNum = 0;

    public String textHint;

    public TextNumLimitLayout(Context context) {
        this(context,null);
    }

    public TextNumLimitLayout(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public TextNumLimitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTextLayoutAttribute);
        // Attributes are read by position in the styleable. When the max attribute is absent,
        // maxNum is -1, no limit.
        maxNum = typedArray.getInt(0,-1);

        // The hint is passed to the EditText in initView; null leaves the field without a hint.
        textHint = typedArray.getString(1);
        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.layout_textview,this);
        // margin_normal is applied as equal padding on all four sides. The gray rounded background
        // replaces any background set in XML.
        int padding = (int) context.getResources().getDimension(R.dimen.margin_normal);
        setPadding(padding,padding,padding,padding);
        setBackgroundResource(R.drawable.bg_corner_gray);
        initView();
    }

    private void initView(){
        numLayout = findViewById(R.id.ll_num);
        tvNum = findViewById(R.id.tv_num);
        tvMaxNum = findViewById(R.id.tv_total);
        etContent = findViewById(R.id.et_content);
        // Written even with no limit, but the counter row is then hidden.
        tvMaxNum.setText(""+maxNum);
        etContent.setHint(textHint);
        if(maxNum != -1){
            // setFilters replaces any filters on the EditText, so the length filter is the only
            // one. It drops input past maxNum; for example, pasting 8 characters into a box
            // holding 3 with a limit of 10 keeps 7.
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
        }
        if(maxNum == -1){
            numLayout.setVisibility(GONE);
        }
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Checks the text before the edit, so the toast fires on any edit once the limit
                // is reached, deletions excepted.
                if(maxNum != -1 && maxNum <= s.toString().length() && after >= count){
                    ToastUitl.showCenterShort("最多可输入" + maxNum + "个字");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length, for example "3" next to a maximum of "10"
                // after typing three characters.
                if(maxNum != -1){
                    tvNum.setText("" + s.length());
                }
            }
        });
    }

    public void setMaxNum(int maxNum){
        // Passing -1 hides the counter and drops the limit and its length filter.
        if(maxNum == -1){
            numLayout.setVisibility(GONE);
            this.maxNum = maxNum;
            etContent.setFilters(new InputFilter[0]);
        }else{
            // A new limit updates the shown maximum and replaces the filter, but does not show a
            // counter hidden earlier; setEnable(true) does that. Text already longer than the new
            // limit is left as it is.
            this.maxNum = maxNum;
            tvMaxNum.setText("" + maxNum);
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
        }
    }

    public void setMinNum(int minNum){
        this.minNum = minNum;
    }

    /**
     * Returns the raw text untrimmed; the limit is not checked here.
     */
    public String getContent(){
        return etContent.getText().toString();
    }

    public void setEnable(boolean enable){
        etContent.setEnabled(enable);
        // Disabling hides the counter with INVISIBLE, so it keeps its space in the layout;
        // enabling shows it again when a limit is set.
        numLayout.setVisibility(enable && maxNum != -1 ? VISIBLE : INVISIBLE);
    }

    /**
     * TextView.setText runs the input filters, so with a limit set, longer text is cut to maxNum.
     * The watcher then refreshes the count.
     */
    public void setText(String text){
        etContent.setText(text);
    }
}
