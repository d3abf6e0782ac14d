package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A scroll view that tells a ScrollListener where it is, and, once refresh is enabled, can be
 * pulled down at its top to refresh: the content follows the finger at half speed with the hint
 * above it, and let go past the threshold it calls the OnRefreshListener and waits there until
 * setRefreshState(REFRESH_DONE).
 */
public class OverScrollView extends ScrollView {
	public static final int REFRESH_IDLE = 0, REFRESH_PULLING = 1, REFRESH_RELEASE = 2, REFRESH_RUNNING = 3, REFRESH_DONE = 4;
	private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ScrollListener scrollListener;
	private OnRefreshListener refreshListener;
	private boolean refreshEnabled;
	private String hint = "下拉刷新";
	private int refreshState = REFRESH_IDLE;
	private float downY = -1;
	private final int threshold, touchSlop;

	public OverScrollView(Context context) {
		this(context, null);
	}

	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		threshold = (int) (60 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		hintPaint.setTextSize(13 * density);
		hintPaint.setColor(0xff999999);
		hintPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setRefreshHint(String hint) {
		this.hint = hint;
	}

	public void enableRefresh() {
		refreshEnabled = true;
	}

	/** REFRESH_DONE (or IDLE) slides the content back and ends the refresh. */
	public void setRefreshState(int state) {
		refreshState = state;
		if (state == REFRESH_DONE || state == REFRESH_IDLE) {
			refreshState = REFRESH_IDLE;
			View child = getChildAt(0);
			if (child != null)
				child.animate().translationY(0).setDuration(200).start();
		}
		invalidate();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null)
			scrollListener.onScrollChanged(t, oldt);
	}

	/** At the top a pull down is the refresh's, also where it starts on a child that takes touches. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshEnabled && refreshState != REFRESH_RUNNING) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
				downY = getScrollY() == 0 ? ev.getY() : -1;
			else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY >= 0 && ev.getY() - downY > touchSlop)
				return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View child = getChildAt(0);
		if (!refreshEnabled || child == null || refreshState == REFRESH_RUNNING)
			return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = getScrollY() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0 && getScrollY() == 0)
				downY = ev.getY();
			float pull = downY < 0 ? 0 : (ev.getY() - downY) / 2;
			if (pull > 0) {
				child.setTranslationY(pull);
				refreshState = pull >= threshold ? REFRESH_RELEASE : REFRESH_PULLING;
				invalidate();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (refreshState == REFRESH_RELEASE) {
				refreshState = REFRESH_RUNNING;
				child.animate().translationY(threshold).setDuration(150).start();
				if (refreshListener != null)
					refreshListener.onRefresh();
				return true;
			}
			if (refreshState == REFRESH_PULLING) {
				setRefreshState(REFRESH_IDLE);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		View child = getChildAt(0);
		if (child != null && child.getTranslationY() > 0) {
			String text = refreshState == REFRESH_RUNNING ? "正在刷新..." : refreshState == REFRESH_RELEASE ? "松开刷新" : hint;
			canvas.drawText(text, getWidth() / 2f, getScrollY() + child.getTranslationY() / 2 + hintPaint.getTextSize() / 2, hintPaint);
		}
		super.dispatchDraw(canvas);
	}
}
