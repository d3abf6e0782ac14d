package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with pull down to refresh and load more at its end. Pulled down at the top past the
 * header's height and let go, it calls the OverScrollListener with PULL_DOWN and shows "refreshing"
 * until onRefreshComplete. Scrolled to its last row while load more is on and ready, it calls it
 * with PULL_UP and shows the loading footer until onRefreshComplete: once a scroll, and only while the
 * user scrolls or flings, never from a layout pass.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final int IDLE = 0, PULLING = 1, RELEASE = 2, REFRESHING = 3;
	private final TextView header, footer;
	private final int pad, headerHeight;
	private int state = IDLE;
	private float downY = -1;
	private boolean pullDownEnabled = true, pullUpEnabled = true, loadMoreReady = true, loading, askedThisScroll;
	private int scrollState = SCROLL_STATE_IDLE;
	private OverScrollListener listener;
	private OnScrollListener userScrollListener;
	private ListAdapter dataAdapter;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pad = (int) (16 * getResources().getDisplayMetrics().density);
		header = makeBar(context, pad);
		measureView(header);
		headerHeight = header.getMeasuredHeight();
		setHeaderPadding(-headerHeight);
		addHeaderView(header, null, false);
		footer = makeBar(context, pad);
		footer.setText("正在加载...");
		super.setOnScrollListener(this);
	}

	private static TextView makeBar(Context context, int pad) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xff999999);
		tv.setPadding(0, pad, 0, pad);
		tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	/** Measures a view that has not been laid out yet, so its measured size can be read. */
	public static void measureView(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
	}

	/** Top padding past the header's own: -headerHeight folds it away, 0 shows it whole. */
	private void setHeaderPadding(int top) {
		header.setPadding(0, top + pad, 0, pad);
	}

	public void setOverScrollListener(OverScrollListener l) {
		listener = l;
	}

	public void setRefreshListener(OverScrollListener l) { setOverScrollListener(l); }
	public void setOnRefreshListener(OverScrollListener l) { setOverScrollListener(l); }
	public void setPullRefreshListener(OverScrollListener l) { setOverScrollListener(l); }
	public void setOnLoadActionListener(OverScrollListener l) { setOverScrollListener(l); }

	public void setPullDownEnabled(boolean enabled) {
		pullDownEnabled = enabled;
	}

	public void setPullRefreshEnable(boolean enabled) { setPullDownEnabled(enabled); }
	public void setHeaderEnabled(boolean enabled) { setPullDownEnabled(enabled); }
	public void setRefreshEnabled(boolean enabled) { setPullDownEnabled(enabled); }

	public void setPullUpEnabled(boolean enabled) {
		pullUpEnabled = enabled;
	}

	public void setLoadMoreEnable(boolean enabled) { setPullUpEnabled(enabled); }
	public void setLoadMoreEnabled(boolean enabled) { setPullUpEnabled(enabled); }
	public void setFooterEnabled(boolean enabled) { setPullUpEnabled(enabled); }

	public void setPullEnabled(boolean enabled) {
		setPullDownEnabled(enabled);
		setPullUpEnabled(enabled);
	}

	/** Whether there is a further page to load at the end. */
	public void setLoadMoreReady(boolean ready) {
		loadMoreReady = ready;
	}

	public void setLoadingState(boolean loading) {
		if (loading == this.loading)
			return;
		this.loading = loading;
		if (loading)
			addFooterView(footer, null, false);
		else
			removeFooterView(footer);
	}

	/** Shows the refreshing header; the caller does the loading. */
	public void setRefreshing() {
		state = REFRESHING;
		header.setText("正在刷新...");
		setHeaderPadding(0);
	}

	/** Shows the refreshing header and asks the listener to refresh. */
	public void refreshData() {
		setRefreshing();
		if (listener != null)
			listener.onRefresh(OverScrollListener.PULL_DOWN);
	}

	/** Header and footer back to rest after a refresh or a load. */
	public void onRefreshComplete() {
		state = IDLE;
		setHeaderPadding(-headerHeight);
		setLoadingState(false);
		if (listener != null)
			listener.onRefreshReset();
	}

	public void finishRefresh() { onRefreshComplete(); }
	public void onLoadComplete() { onRefreshComplete(); }
	public void resetState() { onRefreshComplete(); }

	/** Adds view as the list's first row, above the folded refresh header. */
	public void addHeaderLayout(View view) {
		removeHeaderView(header);
		addHeaderView(view);
		addHeaderView(header, null, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		dataAdapter = adapter;
		super.setAdapter(adapter);
	}

	/** The adapter given to setAdapter, without the header and footer wrapper. */
	public ListAdapter getBaseAdapter() {
		ListAdapter a = getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : dataAdapter;
	}

	public ListAdapter getRealAdapter() { return getBaseAdapter(); }
	public ListAdapter getWrappedAdapter() { return getBaseAdapter(); }
	public ListAdapter getInnerAdapter() { return getBaseAdapter(); }
	public ListAdapter getDataAdapter() { return getBaseAdapter(); }
	public ListAdapter getListAdapter() { return getBaseAdapter(); }

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		userScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
			askedThisScroll = false;
		this.scrollState = scrollState;
		if (userScrollListener != null)
			userScrollListener.onScrollStateChanged(view, scrollState);
		askForMoreAtEnd(getFirstVisiblePosition(), getChildCount(), getCount());
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (userScrollListener != null)
			userScrollListener.onScroll(view, first, visible, total);
		askForMoreAtEnd(first, visible, total);
	}

	private void askForMoreAtEnd(int first, int visible, int total) {
		if (scrollState != SCROLL_STATE_IDLE && !askedThisScroll && pullUpEnabled && loadMoreReady && !loading && state == IDLE && total > getHeaderViewsCount()
				&& first + visible >= total && listener != null && getChildCount() > 0
				&& getChildAt(getChildCount() - 1).getBottom() > getHeight() - getPaddingBottom() - 1 && first > 0) {
			askedThisScroll = true;
			setLoadingState(true);
			listener.onRefresh(OverScrollListener.PULL_UP);
		}
	}

	/** Whether the list stands at its top: its first row shown whole, not only partly. */
	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullDownEnabled || state == REFRESHING)
			return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0 && atTop())
				downY = ev.getY();
			float pull = downY < 0 ? 0 : (ev.getY() - downY) / 2;
			if (pull > 0 && atTop()) {
				if (state == IDLE) {
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				state = pull >= headerHeight * 1.5f ? RELEASE : PULLING;
				header.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
				setHeaderPadding((int) pull - headerHeight);
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (state == RELEASE) {
				refreshData();
				return true;
			}
			if (state == PULLING) {
				state = IDLE;
				setHeaderPadding(-headerHeight);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
