/*
 * Opens the bar's bottom action sheet once bar info has loaded; with no info the tap does nothing.
 * The sheet shows up to two actions plus cancel, with labels chosen from the user's role and
 * follow state. One shared SmallBarDialogClickListener maps the taps back to the activity as menu
 * actions.
 */
package com.fenneLin.activityComm;

import android.view.Gravity;
import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.DrawableUtil;
import com.lekan.reader.R;

final class SmallBarPanelClickListener implements View.OnClickListener {
    final Activity_StarShareTopic_SmallBar bar;

    SmallBarPanelClickListener(Activity_StarShareTopic_SmallBar smallBar) {
        this.bar = smallBar;
    }

    @Override
    public final void onClick(View view) {
        Activity_StarShareTopic_SmallBar smallBar = this.bar;
        // Follow state is read once here, so the label reflects the state at the moment the sheet
        // opens.
        boolean following = this.bar.isFollowed;
        if (smallBar.barInfo != null) {
            AnimatedDialog animatedDialog = new AnimatedDialog(smallBar, R.layout.bookbar_btn_panel);
            animatedDialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
            // The window is laid out at the bottom, sized by the height of the activity's content
            // view.
            animatedDialog.layoutWindow(Gravity.BOTTOM, 0, (smallBar.getWindow().getDecorView().findViewById(android.R.id.content).getHeight() + 0) - 0, true);
            animatedDialog.show();
            animatedDialog.dimMask();
            animatedDialog.setBackground(DrawableUtil.getDrawable(R.drawable.bottomdlg_bg));
            animatedDialog.findViewById(R.id.btngroup_ll).setBackgroundDrawable(DrawableUtil.getDrawable(R.drawable.bottomdlg_btn_normal));
            animatedDialog.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(DrawableUtil.getDrawable(R.drawable.bottomdlg_btn_normal));
            animatedDialog.findViewById(R.id.lineView).setBackgroundDrawable(DrawableUtil.getDrawable(R.drawable.bottomdlg_btn_spaceline));
            // The third button and its divider are hidden, leaving at most two actions above
            // cancel.
            animatedDialog.findViewById(R.id.lineView2).setVisibility(View.GONE);
            animatedDialog.findViewById(R.id.btn_three).setVisibility(View.GONE);
            SmallBarDialogClickListener smallBarDialogClickListener = new SmallBarDialogClickListener(smallBar, animatedDialog);
            AutoNightTextView autoNightTextView = (AutoNightTextView) animatedDialog.findViewById(R.id.btn_one);
            // Role 1 hides the follow button
            if (smallBar.barInfo.iRole == 1) {
                autoNightTextView.setVisibility(View.GONE);
                // Its divider is hidden too, so a role-1 user sees only the team button and
                // cancel.
                animatedDialog.findViewById(R.id.lineView).setVisibility(View.GONE);
            } else if (following) {
                autoNightTextView.setText("取消关注");
            } else {
                autoNightTextView.setText("关注书吧");
            }
            autoNightTextView.setTextColors(-11776948, -7829368);
            // All three buttons share one listener that tells them apart by view id.
            autoNightTextView.setOnClickListener(smallBarDialogClickListener);
            AutoNightTextView autoNightTextView2 = (AutoNightTextView) animatedDialog.findViewById(R.id.btn_two);
            // The second button, labelled for the bar's management team, is shown for every role
            // and maps to menu action 1.
            autoNightTextView2.setText("吧务团队");
            autoNightTextView2.setTextColors(-11776948, -7829368);
            autoNightTextView2.setOnClickListener(smallBarDialogClickListener);
            AutoNightTextView autoNightTextView3 = (AutoNightTextView) animatedDialog.findViewById(R.id.btn_cancel);
            autoNightTextView3.setText("取消");
            autoNightTextView3.setTextColors(-11776948, -7829368);
            autoNightTextView3.setOnClickListener(smallBarDialogClickListener);
        }
    }
}
