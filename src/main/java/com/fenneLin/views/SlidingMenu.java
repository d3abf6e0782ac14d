/*
 * All positioning goes through one offset field. setOffset clamps it between zero and the menu
 * width, moves the content by it and shows the menu only while it is above zero; layout, drags and
 * the slide animator all write it through setOffset. slideTo heads for an open or closed end, and
 * settled records the new state, running the refresh, theme and listener calls only when the state
 * flips. onInterceptTouchEvent claims a touch once a horizontal move past the slop starts from an
 * allowed place. onTouchEvent then moves the content and, on release, picks an end.
 */
package com.fenneLin.views;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenneLin.config.Config;

/**
 * The main screen's sliding menu: the menu lies behind the content on the left, and the content
 * slides right to show it, by a drag or by showMenu, leaving behindOffset pixels of the content in
 * sight. A tap on that strip or showContent slides it back. While it slides, the menu is darkened
 * by the fade degree and the content casts a shadow on it. Each time the menu opens, its
 * RefreshableView brings itself up to date, and its ThemeableView re-colours itself when the night
 * mode changed since the last time.
 */
public class SlidingMenu extends FrameLayout {
	/**
	 * Only LEFT moves the content right; any other mode shifts it by the negative offset.
	 */
	public static final int LEFT = 0;
	/**
	 * With the menu closed, MARGIN allows a drag open only from the left edge strip, FULLSCREEN
	 * from anywhere and NONE never; with it open, any mode but NONE allows a drag shut from the
	 * content strip.
	 */
	public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;

	/** Hears the menu opened (true) or closed (false). */
	public interface OnSlidingChangedListener {
		void onSlidingChanged(boolean menuShowing);
	}

	private View menu, content;
	private int mode = LEFT, shadowWidth, behindOffset, touchModeAbove = TOUCHMODE_MARGIN, touchModeBehind = TOUCHMODE_MARGIN;
	private Drawable shadow;
	private boolean fadeEnabled = true;
	private float fadeDegree = 0.33f;
	/**
	 * Ranges from 0 (closed) to menuWidth (open); setOffset keeps it in that range.
	 */
	private float offset;
	private boolean menuShowing, dragging;
	/**
	 * Set when the down passes through onInterceptTouchEvent; onTouchEvent measures each drag
	 * against them.
	 */
	private float downX, downY, startOffset;
	private final int touchSlop, marginWidth;
	private VelocityTracker velocity;
	private ValueAnimator animator;
	private ThemeableView themeableView;
	private RefreshableView refreshableView;
	/**
	 * The night mode the menu last opened in; it is null until the first open, so the first open
	 * never re-colours.
	 */
	private Boolean themedNight;
	private OnSlidingChangedListener slidingListener;
	private final Paint fadePaint = new Paint();

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The left strip for TOUCHMODE_MARGIN, 24 dp in pixels: at density 2 it is 48 px.
		marginWidth = (int) (24 * getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	/** Puts the activity's content view above the menu and the menu in its place. */
	public void attachToActivity(Activity activity) {
		// The first child of the content frame moves into this view, and this view then takes its
		// place.
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		View above = parent.getChildAt(0);
		if (above != null) {
			parent.removeView(above);
			setContent(above);
		}
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		if (content != null)
			removeView(content);
		content = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		if (menu != null)
			removeView(menu);
		menu = view;
		// Index 0 keeps the menu below the content, which is drawn later and so lies on top.
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getContent() {
		return content;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffset(int px) {
		behindOffset = px;
		requestLayout();
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setTouchModeBehind(int touchMode) {
		touchModeBehind = touchMode;
	}

	public void setThemeableView(ThemeableView view) {
		themeableView = view;
	}

	public void setRefreshableView(RefreshableView view) {
		refreshableView = view;
	}

	public void setOnSlidingChangedListener(OnSlidingChangedListener listener) {
		slidingListener = listener;
	}

	/** Puts the content where the current state wants it after settings changed. */
	public void applySettings() {
		// An open menu follows a new width or behindOffset; a closed one stays at zero.
		setOffset(menuShowing ? menuWidth() : 0);
		requestLayout();
	}

	private int menuWidth() {
		// For example, a width of 1080 with behindOffset 200 gives 880; it never goes below 0.
		return Math.max(0, getWidth() - behindOffset);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu(boolean animate) {
		slideTo(true, animate);
	}

	public void showContent(boolean animate) {
		slideTo(false, animate);
	}

	public void toggle() {
		slideTo(!menuShowing, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The menu is as wide as the part of it that shows beside the content's strip.
		if (menu != null)
			menu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - behindOffset), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (menu != null)
			menu.layout(0, 0, menuWidth(), b - t);
		// An open menu is pinned to the new full width, while a part-way offset is only clamped,
		// so a slide in progress does not jump to an end.
		setOffset(menuShowing ? menuWidth() : Math.min(offset, menuWidth()));
	}

	private void setOffset(float x) {
		offset = Math.max(0, Math.min(x, menuWidth()));
		if (content != null)
			content.setTranslationX(mode == LEFT ? offset : -offset);
		if (menu != null)
			menu.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	private void slideTo(boolean open, boolean animate) {
		// Cancelling first stops an earlier animation from writing offset after this one starts.
		if (animator != null)
			animator.cancel();
		float target = open ? menuWidth() : 0;
		// A view with no width has nothing to animate, so the end is set at once.
		if (!animate || getWidth() == 0) {
			setOffset(target);
			settled(open);
			return;
		}
		animator = ValueAnimator.ofFloat(offset, target).setDuration(250);
		animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
		animator.start();
		// The state flips as the slide begins, so isMenuShowing and the listener see the target
		// straight away.
		settled(open);
	}

	private void settled(boolean open) {
		// Calls toward the state already held return here, so the hooks run once per flip.
		if (open == menuShowing)
			return;
		menuShowing = open;
		if (open) {
			boolean night = Config.ReaderSec.iNightmode;
			// For example, closed in day mode and reopened at night: themedNight false and night
			// true, so applyTheme runs.
			if (themeableView != null && themedNight != null && themedNight != night)
				themeableView.applyTheme(false);
			themedNight = night;
			if (refreshableView != null && refreshableView.isViewReady()) {
				refreshableView.refreshAvatar();
				refreshableView.onPeriodicCheck();
			}
		}
		if (slidingListener != null)
			slidingListener.onSlidingChanged(open);
	}

	private boolean canDragFrom(float x) {
		if (menuShowing)
			return touchModeBehind != TOUCHMODE_NONE && x >= offset;
		return touchModeAbove == TOUCHMODE_FULLSCREEN || touchModeAbove == TOUCHMODE_MARGIN && x <= marginWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = offset;
			dragging = false;
			// An open menu claims every touch that lands on the content strip, so the content's
			// children never get it.
			return menuShowing && downX >= offset;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX, dy = ev.getY() - downY;
			// The move must point toward the other state: rightward to open, leftward to close.
			if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canDragFrom(downX)
					&& (menuShowing ? dx < 0 : dx > 0))
				dragging = true;
			return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocity == null)
			velocity = VelocityTracker.obtain();
		velocity.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX, dy = ev.getY() - downY;
			if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canDragFrom(downX)
					&& (menuShowing ? dx < 0 : dx > 0))
				dragging = true;
			if (dragging)
				setOffset(startOffset + ev.getX() - downX);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 1000 makes the velocity pixels per second.
			velocity.computeCurrentVelocity(1000);
			float vx = velocity.getXVelocity();
			velocity.recycle();
			velocity = null;
			if (!dragging) {
				// A tap on the strip of an open menu closes it.
				if (menuShowing && ev.getX() >= offset)
					showContent(true);
				return true;
			}
			dragging = false;
			// A fling faster than 1000 px/s decides by its direction; otherwise the halfway point
			// does, so with menuWidth 880 an offset of 500 (above 440) opens.
			boolean open = Math.abs(vx) > 1000 ? vx > 0 : offset > menuWidth() / 2f;
			slideTo(open, true);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (offset <= 0)
			return;
		if (fadeEnabled) {
			// Black whose alpha fades as the menu opens: degree 0.33 at half open gives
			// 255·0.33·0.5 ≈ 42, and fully open gives 0; the max avoids a division by zero.
			fadePaint.setColor((int) (255 * fadeDegree * (1 - offset / Math.max(1, menuWidth()))) << 24);
			canvas.drawRect(0, 0, offset, getHeight(), fadePaint);
		}
		if (shadow != null && shadowWidth > 0) {
			// The shadow ends at the content's left edge and lies on the menu.
			shadow.setBounds((int) offset - shadowWidth, 0, (int) offset, getHeight());
			shadow.draw(canvas);
		}
	}
}
