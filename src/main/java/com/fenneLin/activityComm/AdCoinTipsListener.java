/*
 * Receives the reply to the ad-data request made by AdClickListener. When the reply has non-empty
 * text, it shows that text in a full-width popup at the top of the top activity. The popup is
 * removed 3000 ms later by ToastDismissTask, posted on the content view's queue.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lekan.reader.R;

final class AdCoinTipsListener implements com.fenneLin.event.DataArrivedListener{
    final AdClickListener parent;
    AdCoinTipsListener(AdClickListener parent) {
        this.parent = parent;
    }
    @Override
    public boolean OnNewDataArrived(int event, int flags, Object obj, Object... params) {
        if(obj!=null){
            try {
                String tips = String.valueOf(obj);
                if(!TextUtils.isEmpty(tips)){
                    // Set before the popup is built, so the flag is recorded even if building or
                    // showing the popup later throws.
                    PersonalCenterFragment.coinTipsShown = true;
                    final int height = com.fenneLin.util.DisplayUtil.dpToPx(75.0F);
                    com.fenneLin.activityManager.ActivityStack.clearTop();
                    // The activity is taken after the first clearTop and before SurveyWebView is
                    // finished, and the popup is anchored to this activity's content view.
                    Activity activity = com.fenneLin.activityManager.ActivityStack.getTopActivity();
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View topView = inflater.inflate(R.layout.toast_coin_tips, null);
                    TextView titleTv = (TextView) topView.findViewById(R.id.tips_title);
                    titleTv.setText(tips);
                    final PopupWindow window = new PopupWindow(topView, LayoutParams.MATCH_PARENT,height);
                    window.setBackgroundDrawable(new ColorDrawable(0xCC3D3D3D));
                    // Not focusable, so the activity underneath keeps input focus while the tip is
                    // shown.
                    window.setFocusable(false);
                    window.setOutsideTouchable(false);
                    window.setAnimationStyle(R.style.from_top_anim);
                    com.fenneLin.activityManager.ActivityStack.clearTop();
                    com.fenneLin.activityManager.ActivityStack.finishActivity(SurveyWebView.class);
                    View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    window.showAtLocation(root,Gravity.TOP,0,0);
                    // Posting through root runs the dismiss on the thread that owns the view.
                    root.postDelayed(new ToastDismissTask(this, window), 3000);
                }
            } catch (Exception e) {

            }
        }
        return true;
    }
}
