/*
 * Shows a full-width dialog window whose content slides in and out, with an optional translucent
 * mask behind it and optional soft-keyboard handling. The constructor inflates the layout and
 * applies the window theme. layoutWindow must then run before the dialog is shown: it loads the
 * show and hide animations, sizes and places the window, grabs the content view and adds the mask.
 * onAttachedToWindow, the background setters and dismissWithAnimation all rely on those fields.
 * Back presses and presses outside the content go to dismissWithAnimation, which plays the hide
 * animations and cancels the dialog later through a posted runnable.
 */
package com.fenneLin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ThemeUtils;
import com.lekan.reader.R;

public class AnimatedDialog extends ReaderDialog {
    /**
     * When true, a press outside the content slides it out downward and dismisses after a fixed
     * delay, instead of going through dismissWithAnimation.
     */
    public boolean animateOnOutsideTouch = false;
    /**
     * Pending background drawable; layoutWindow applies it only if it was set before that call,
     * for example through setBackgroundRes.
     */
    private Drawable background;
    /**
     * First child of the window's content frame, filled by layoutWindow and null until then;
     * setInnerBackground can replace it with an inner view.
     */
    private ViewGroup contentView;
    private Animation hideAnim;
    private int hideAnimRes;
    private int layoutRes;
    private ViewGroup maskView;
    private int margin;
    private Animation showAnim;
    private int showAnimRes;
    /**
     * Buffer reused by onTouchEvent for the content's bounds, so no Rect is allocated on each
     * press.
     */
    private Rect touchBounds;
    /**
     * When false, onKeyDown refuses every key by returning false, and onTouchEvent skips its
     * outside-press check.
     */
    private boolean touchEnabled;

    public final View getContentView() {
        return this.contentView;
    }

    /**
     * Uses a style without background and inflates the layout at once, so its views can be found
     * by id right away. Cancel on touch outside is turned off because onTouchEvent handles outside
     * presses itself. The default animations slide from and to the top.
     */
    public AnimatedDialog(Context context, int i) {
        super(context, R.style.customdlg_style_nobg);
        this.touchBounds = new Rect();
        this.touchEnabled = true;
        this.margin = DisplayUtil.dp2px(15.0f);
        this.layoutRes = i;
        setContentView(i);
        this.showAnimRes = R.anim.translate_in_from_top;
        this.hideAnimRes = R.anim.translate_out_to_top;
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        ThemeUtils.applyWindowTheme(Config.ReaderSec.iNightmode, window);
        if (Build.VERSION.SDK_INT >= 11) {
            window.setFlags(16777216, 16777216);
        }
        window.setWindowAnimations(R.style.topdlg_showanim);
    }

    /**
     * A negative value restores the 15dp default that the constructor sets; zero and positive
     * values are kept as given.
     */
    public final void setMargin(int i) {
        if (i < 0) {
            this.margin = DisplayUtil.dp2px(15.0f);
        } else {
            this.margin = i;
        }
    }

    /**
     * Stores resource ids only; they are loaded in layoutWindow, so a call made after it does not
     * change the animations already loaded.
     */
    public final void setAnimations(int i, int i2) {
        this.showAnimRes = i;
        this.hideAnimRes = i2;
    }

    /**
     * Arguments are window gravity, y offset, window height and a mask flag; must run after the
     * constructor and before the dialog is shown.
     */
    public final void layoutWindow(int i, int i2, int i3, boolean z) {
        this.showAnim = AnimationUtils.loadAnimation(getContext(), this.showAnimRes);
        this.hideAnim = AnimationUtils.loadAnimation(getContext(), this.hideAnimRes);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The shared adjustment runs first, so the width, height, gravity and offsets set below
        // override anything it changed in those fields.
        DisplayUtil.adjustLayoutParams(attributes);
        attributes.width = -1;
        attributes.height = i3;
        attributes.gravity = i;
        attributes.x = 0;
        attributes.y = i2;
        window.setAttributes(attributes);
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        ViewGroup viewGroup2 = (ViewGroup) viewGroup.findViewById(16908290);
        this.contentView = (ViewGroup) viewGroup2.getChildAt(0);
        // Tagging the content with the dialog lets code that holds only the view reach this dialog
        // through getTag.
        this.contentView.setTag(this);
        // Only a background stored before this call is applied; the padding the view had before
        // the swap is added to the padding it reports afterwards.
        if (this.background != null) {
            int paddingLeft = this.contentView.getPaddingLeft();
            int paddingRight = this.contentView.getPaddingRight();
            int paddingTop = this.contentView.getPaddingTop();
            int paddingBottom = this.contentView.getPaddingBottom();
            this.contentView.setBackgroundDrawable(this.background);
            this.contentView.setPadding(paddingLeft + this.contentView.getPaddingLeft(), paddingTop + this.contentView.getPaddingTop(), paddingRight + this.contentView.getPaddingRight(), paddingBottom + this.contentView.getPaddingBottom());
        }
        // When the window gravity equals this constant, the content gets the same gravity inside
        // its frame; the cast requires a FrameLayout parent.
        if (i == 80) {
            ((FrameLayout.LayoutParams) this.contentView.getLayoutParams()).gravity = 80;
        }
        if (z) {
            this.maskView = new RelativeLayout(getContext());
            View view = this.maskView;
            int i4 = 0;
            if (z) {
                i4 = 788529152;
            }
            view.setBackgroundColor(i4);
            // Index 0 makes the mask the decor view's first child, so it is drawn beneath the
            // content.
            viewGroup.addView(this.maskView, 0);
        }
    }

    /**
     * Acts only after layoutWindow has set the content. The padding from the old drawable is
     * removed first, and the base that remains is added to what the view reports after the new
     * drawable is set. Example: padding 20 with old drawable padding 8 gives base 12; if the view
     * then reports 10, the result is 22.
     */
    public final void setBackground(Drawable drawable) {
        View view = this.contentView;
        if (view != null) {
            Rect rect = new Rect();
            Drawable drawable2 = this.background;
            if (drawable2 != null) {
                drawable2.getPadding(rect);
            }
            int paddingLeft = this.contentView.getPaddingLeft() - rect.left;
            int paddingRight = this.contentView.getPaddingRight() - rect.right;
            int paddingTop = this.contentView.getPaddingTop() - rect.top;
            int paddingBottom = this.contentView.getPaddingBottom() - rect.bottom;
            this.background = drawable;
            View view2 = this.contentView;
            view2.setBackgroundDrawable(this.background);
            view2.setPadding(paddingLeft + view2.getPaddingLeft(), paddingTop + view2.getPaddingTop(), paddingRight + view2.getPaddingRight(), paddingBottom + view2.getPaddingBottom());
        }
    }

    /**
     * On API 19 and later, each call adds one more global-layout listener that keeps the content
     * above the keyboard. Showing moves the caret to the end and asks for the keyboard 100 ms
     * later from a posted runnable. Hiding uses the field's window token at once. Nothing happens
     * when the input service is unavailable.
     */
    public final void toggleSoftInput(EditText editText, boolean z) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService("input_method");
        if (inputMethodManager != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                final View decorView = getWindow().getDecorView();
                final View childAt = ((FrameLayout) decorView.findViewById(16908290)).getChildAt(0);
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(decorView, childAt));
            }
            if (z) {
                editText.setSelection(editText.length());
                editText.postDelayed(new ShowSoftInputRunnable(inputMethodManager, editText), 100L);
                return;
            }
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public final void setTouchEnabled(boolean z) {
        this.touchEnabled = z;
    }

    public final View getMaskView() {
        return this.maskView;
    }

    /**
     * Requires layoutWindow to have set the content view first.
     */
    public final void setMinHeight(int i) {
        this.contentView.setMinimumHeight(i);
    }

    /**
     * Finds the inner view by id under the current content and makes it the content view for every
     * later call. It then swaps the background with the same padding arithmetic as setBackground.
     * The padding subtracted belongs to the previous background, which may have been set on the
     * outer view.
     */
    public final void setInnerBackground(Drawable drawable) {
        View view = this.contentView;
        if (view != null) {
            this.contentView = (ViewGroup) view.findViewById(R.id.root_ll_ex);
            Rect rect = new Rect();
            Drawable drawable2 = this.background;
            if (drawable2 != null) {
                drawable2.getPadding(rect);
            }
            int paddingLeft = this.contentView.getPaddingLeft() - rect.left;
            int paddingRight = this.contentView.getPaddingRight() - rect.right;
            int paddingTop = this.contentView.getPaddingTop() - rect.top;
            int paddingBottom = this.contentView.getPaddingBottom() - rect.bottom;
            this.background = drawable;
            View view2 = this.contentView;
            view2.setBackgroundDrawable(this.background);
            view2.setPadding(paddingLeft + view2.getPaddingLeft(), paddingTop + view2.getPaddingTop(), paddingRight + view2.getPaddingRight(), paddingBottom + view2.getPaddingBottom());
        }
    }

    /**
     * Switches the mask to the darker colour constant; without a mask nothing changes.
     */
    public final void dimMask() {
        View view = this.maskView;
        if (view != null) {
            view.setBackgroundColor(1711276032);
        }
    }

    /**
     * Only stores the drawable; it takes effect when layoutWindow runs afterwards.
     */
    public final void setBackgroundRes(int i) {
        this.background = MyApplication.getInstance().getResources().getDrawable(i);
    }

    /**
     * Without a mask, or while the mask's visibility differs from the compared value, the hide
     * sequence plays; otherwise the dialog is cancelled at once.
     */
    public final void dismissWithAnimation() {
        View view2 = this.maskView;
        if (view2 == null || view2.getVisibility() != 8) {
            View view3 = this.contentView;
            // A hide animation is still running
            if (view3.getAnimation() != null && !this.contentView.getAnimation().hasEnded()) {
                // Returning here turns repeated back presses or taps during the animation into
                // no-ops instead of restarting the animation.
                return;
            }
            View findViewById = findViewById(R.id.img_bg_rl);
            if (findViewById != null) {
                findViewById.setVisibility(View.GONE);
            }
            View findViewById2 = findViewById(R.id.close_iv_ex);
            if (findViewById2 != null) {
                findViewById2.setVisibility(View.GONE);
            }
            View view4 = this.maskView;
            if (view4 != null) {
                view4.setVisibility(View.GONE);
                view4.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dlg_fade_out_anim));
            }
            // The content is hidden and the hide animation then plays on it. The cancel is posted
            // to run after that animation's duration, so the window stays until the animation has
            // played.
            this.contentView.setVisibility(View.GONE);
            View view5 = this.contentView;
            view5.startAnimation(this.hideAnim);
            view5.postDelayed(new CancelDialogRunnable(this), this.hideAnim.getDuration());
            return;
        }
        super.cancel();
    }

    @Override // android.app.Dialog
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        View view = this.maskView;
        if (view != null) {
            view.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dlg_fade_in_anim));
        }
        this.contentView.setAnimation(this.showAnim);
    }

    @Override // android.app.Dialog, android.view.KeyEvent.Callback
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (!this.touchEnabled) {
            return false;
        }
        if (i == 4) {
            dismissWithAnimation();
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override // android.app.Dialog, android.view.Window.Callback
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Only press-down events are checked. The content's drawing rect is shifted by its screen
        // y, so y is compared in screen space while x stays in the view's own coordinates.
        // Example: content at screen y 300, 400 tall, no scroll, gives bounds 300 to 700; a press
        // at y 200 is outside.
        if (this.touchEnabled && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            View view = this.contentView;
            Rect rect = this.touchBounds;
            view.getDrawingRect(rect);
            int[] iArr = new int[2];
            this.contentView.getLocationOnScreen(iArr);
            this.touchBounds.offset(0, iArr[1]);
            // A press outside the content closes the dialog
            if (!this.touchBounds.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                // The slide-out animations and the dismiss posted 300 ms later start together. Any
                // exception thrown while setting them up falls through to an immediate dismiss().
                if (this.animateOnOutsideTouch) {
                    if (this.contentView != null) {
                        try {
                            View findViewById = findViewById(R.id.img_bg_rl);
                            View view2 = this.contentView;
                            view2.clearAnimation();
                            final View view3 = this.contentView;
                            view3.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_out_to_bottom));
                            findViewById(R.id.close_iv_ex).setVisibility(View.GONE);
                            view3.postDelayed(new DismissDialogRunnable(this), 300L);
                            if (this.maskView != null) {
                                View view4 = this.maskView;
                                view4.clearAnimation();
                                view4.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dlg_fade_out_anim));
                            }
                            if (findViewById != null) {
                                findViewById.clearAnimation();
                                findViewById.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_out_to_bottom_v2));
                            }
                            return true;
                        } catch (Exception unused) {
                        }
                    }
                    dismiss();
                    return true;
                }
                dismissWithAnimation();
                return true;
            }
        }
        // Presses inside the content, and all other actions, go to the superclass.
        return super.onTouchEvent(motionEvent);
    }
}
