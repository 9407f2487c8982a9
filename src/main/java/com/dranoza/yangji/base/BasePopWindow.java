/*
 * Popup window built around a caller's content view that closes on a tap outside it or on its mask
 * view, and dims the host activity's window while shown. showAtBottom, showAt and showAtCenter
 * lower the activity window's alpha to 0.4 before showing. The dismiss listener set in init puts
 * the alpha back to 1 on every dismissal, whatever caused it. showAsDown shows the popup below an
 * anchor without dimming.
 */
package com.dranoza.yangji.base;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dranoza.yangji.R;

public class BasePopWindow extends PopupWindow {

     public Activity activity;
     public View contentView;

     public BasePopWindow(Activity activity, int width, int height, View contentView){
          super(contentView,width,height);
          this.contentView =contentView;
          init(activity);
     }

     public BasePopWindow(Activity activity,View contentView){
          // Full screen width, with height sized to the content.
          super(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
          this.contentView =contentView;
          init(activity);
     }

     /**
      * contentView must hold a view with id mask; otherwise findViewById returns null and the
      * listener call throws.
      */
     private void init(Activity activity) {
          this.activity=activity;

          //popu窗口获取焦点
          setFocusable(true);
          //设置背景色
          setBackgroundDrawable(new BitmapDrawable());

          //点击外部消失
          setOutsideTouchable(true);
          setTouchable(true);

          //设置popuwindow消失监听
          setOnDismissListener(new PopDismissListener());

          contentView.findViewById(R.id.mask).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    dismiss();
               }
          });
     }

     //显示popu窗口
     public void showAtBottom(View view) {
          setBachgroundAlpha(0.4f);
          showAtLocation(view, Gravity.BOTTOM, 0, 0);

     }
     //显示popu窗口
     public void showAsDown(View view) {
          showAsDropDown(view);

     }

     public void showAt(View view){
          setBachgroundAlpha(0.4f);
          showAtLocation(view,Gravity.TOP,0,0);
     }
     public void showAtCenter(View view) {
          setBachgroundAlpha(0.4f);
          showAtLocation(view, Gravity.CENTER, 0, 0);

     }
     /**
      * 设置窗口灰色的背景
      */
     public void setBachgroundAlpha(float alpha) {
          // Changes the alpha of the whole activity window, not of the popup. activity is always
          // set by init in both constructors, so any show call can reach it.
          WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
          lp.alpha = alpha;
          activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
          activity.getWindow().setAttributes(lp);
     }
     public class PopDismissListener implements PopupWindow.OnDismissListener {

          @Override
          public void onDismiss() {
               //恢复透明度
               setBachgroundAlpha(1f);

          }
     }
}
