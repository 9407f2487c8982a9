/*
 * Wraps ScrollView to report the vertical scroll offset to one registered listener on every scroll
 * change. It also keeps two public flags, which a Handler clears when it receives the matching
 * message code.
 */
package com.dranoza.yangji.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public OnScrollChangeListener mOnScrollChangeListener;

    public int maxScroll = 300;

    public boolean isScrollToStart = false;

    public boolean isScrollToEnd = false;

    public static final int CODE_TO_START = 1;

    public static final int CODE_TO_END = 2;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxScroll(int maxScroll){
        this.maxScroll = maxScroll;
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set the event is ignored after the default handling. Otherwise the
        // current offset, which equals t here, is passed on; for example, 120 after scrolling down
        // 120 pixels.
        if(mOnScrollChangeListener == null) {
            return;
        }
        mOnScrollChangeListener.onScroll(getScrollY());
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener){
        this.mOnScrollChangeListener = onScrollChangeListener;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view.
     * CODE_TO_START resets isScrollToStart and CODE_TO_END resets isScrollToEnd; other codes are
     * ignored, and this handler only ever sets the flags to false.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case CODE_TO_START:
                    isScrollToStart = false;
                    break;
                case CODE_TO_END:
                    isScrollToEnd = false;
                    break;
            }
        }
    };


    /**
     * 滚动监听
     */
    public interface OnScrollChangeListener{
        void onScroll(int scrollY);
    }
}
