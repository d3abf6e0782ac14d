package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The shelf grid. A long press drags a book (the slide listener follows it, the folder
 * callback hears drops onto groups); in edit mode a long press goes to the long-press listener
 * and a tap beside the books leaves edit mode. Items can be swiped sideways (action listener).
 */
public class ShelvesView extends GridView {
	public static final int COLUMNS = 3;
	private boolean editMode, dragEnabled, dropEnabled = true, needRedraw, showShadow;
	private boolean dragging, animating, dropOutside;
	private int dragStartPosition = -1, dragPosition = -1, dropPosition = -1, scrollPosition;
	private Drawable shelfBg, leftEdge, rightEdge;
	private BookShelfSelectListener actionListener;
	private AdapterView.OnItemLongClickListener longPressListener;
	private ActionCallbackInterface backListener;
	private DragCallback slideListener;
	private DragFolderCallback folderCallback;
	private LayerDragSlider slider;
	/** Another grid a drag of this one goes on into, with its cell, and who hears the drag end. */
	private ShelvesView dragTarget;
	private int targetColumn = -1, targetRow = -1;
	private DragEndCallback dragEndCallback;

	public ShelvesView(Context context) {
		super(context);
	}

	public ShelvesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initLayout() {
		setNumColumns(COLUMNS);
		setStretchMode(STRETCH_COLUMN_WIDTH);
		setVerticalSpacing(0);
	}

	public void setShowShadow(Boolean show) {
		showShadow = show.booleanValue();
		setVerticalFadingEdgeEnabled(showShadow);
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	/** Long presses start a drag, or go to the long-press listener in edit mode. */
	public void initAdapter() {
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (editMode || !dragEnabled) {
					return longPressListener != null && longPressListener.onItemLongClick(parent, view, position, id);
				}
				startDrag(view, position);
				return true;
			}
		});
	}

	/** A listener set from outside hears the long press first; where books drag, a drag then starts. */
	@Override
	public void setOnItemLongClickListener(final AdapterView.OnItemLongClickListener l) {
		super.setOnItemLongClickListener(l == null ? null : new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				boolean handled = l.onItemLongClick(parent, view, position, id);
				if (!dragging && !editMode && dragEnabled && view != null) {
					startDrag(view, position);
					return true;
				}
				return handled;
			}
		});
	}

	public void initScroll() {
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				scrollPosition = first;
			}
		});
	}

	public int getScrollPosition() {
		return scrollPosition;
	}

	public void setEditMode(boolean edit) {
		editMode = edit;
		invalidateViews();
	}

	public void setNeedRedraw(boolean redraw) {
		needRedraw = redraw;
	}

	public void refreshShelf() {
		if (needRedraw) {
			needRedraw = false;
			invalidateViews();
		}
	}

	public void setShelfDrawables(Drawable bg, Drawable left, Drawable right) {
		shelfBg = bg;
		leftEdge = left;
		rightEdge = right;
	}

	public void refreshBackground() {
		if (shelfBg != null) {
			setBackground(shelfBg);
		}
	}

	public void setActionListener(BookShelfSelectListener l) {
		actionListener = l;
	}

	public void setLongPressListener(AdapterView.OnItemLongClickListener l) {
		longPressListener = l;
	}

	public void setBackListener(ActionCallbackInterface l) {
		backListener = l;
	}

	public void setSlideListener(DragCallback l) {
		slideListener = l;
	}

	public void setFolderCallback(DragFolderCallback callback) {
		folderCallback = callback;
	}

	public void setSlider(LayerDragSlider slider) {
		this.slider = slider;
	}

	public boolean isDragging() {
		return dragging;
	}

	public boolean isAnimating() {
		return animating;
	}

	public int getDragStartPosition() {
		return dragStartPosition;
	}

	public int getDragPosition() {
		return dragPosition;
	}

	public void setDropEnabled(boolean enabled) {
		dropEnabled = enabled;
	}

	public void setDropPosition(int position) {
		dropPosition = position;
	}

	public int getColumnAt(int x) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		return w <= 0 ? 0 : Math.max(0, Math.min(COLUMNS - 1, (x - getPaddingLeft()) * COLUMNS / w));
	}

	public int getRowAt(int y) {
		View first = getChildAt(0);
		int h = first == null ? 0 : first.getHeight();
		return h <= 0 ? 0 : getFirstVisiblePosition() / COLUMNS + Math.max(0, (y - getPaddingTop() - first.getTop()) / h);
	}

	public void updateDropPosition(int column, int row) {
		dropPosition = row * COLUMNS + column;
	}

	/** Writes the column and row of the drop cell; false while drops are off or none is set. */
	public boolean locateDrop(int[] out, boolean any) {
		if (!dropEnabled || (dropPosition < 0 && !any)) {
			return false;
		}
		int p = Math.max(dropPosition, 0);
		out[0] = p % COLUMNS;
		out[1] = p / COLUMNS;
		return true;
	}

	/** A drag of this grid goes on into target's cell (column, row); null ends that. */
	public void setDragTarget(ShelvesView target, int column, int row) {
		dragTarget = target;
		targetColumn = column;
		targetRow = row;
	}

	public void setDragPosition(int position) {
		dragPosition = position;
	}

	public void setDragEndCallback(DragEndCallback callback) {
		dragEndCallback = callback;
	}

	/** True while the drag is headed for another grid, so it does not end in this one. */
	public boolean isDragLocked() {
		return dragTarget != null && targetColumn >= 0 && targetRow >= 0;
	}

	/** Ends a drag in progress as a drop. */
	public void finishDrag() {
		if (dragging) {
			endDrag(true);
		}
	}

	public void clearDragState() {
		setDragTarget(null, -1, -1);
		dragEndCallback = null;
	}

	/** The folder cell at position of grid, under a drag, grows to show it takes the book. */
	public void expandFolder(ViewGroup view, ShelvesView grid, int position, boolean animate) {
		View cell = view != null ? view : grid.getChildAt(position - grid.getFirstVisiblePosition());
		if (cell != null) {
			cell.animate().scaleX(1.1f).scaleY(1.1f).setDuration(animate ? 150L : 0L);
		}
	}

	public void collapseFolder(ViewGroup view, ShelvesView grid, int position, boolean animate) {
		View cell = view != null ? view : grid.getChildAt(position - grid.getFirstVisiblePosition());
		if (cell != null) {
			cell.animate().scaleX(1f).scaleY(1f).setDuration(animate ? 150L : 0L);
		}
	}

	public void reset() {
		dragging = false;
		animating = false;
		dragStartPosition = -1;
		dragPosition = -1;
		dropPosition = -1;
		if (slider != null) {
			slider.stopDrag();
		}
	}

	public void animateRemove(int position, Animation.AnimationListener listener) {
		ShelfAnimator.animateRemove(this, position, listener);
	}

	private void startDrag(View view, int position) {
		dragging = true;
		dropOutside = false;
		dragStartPosition = position;
		dragPosition = position;
		if (slider != null) {
			int[] loc = new int[2];
			view.getLocationOnScreen(loc);
			slider.startDrag(view, loc[0] + view.getWidth() / 2f, loc[1] + view.getHeight() / 2f);
		}
		view.setVisibility(View.INVISIBLE);
		if (slideListener != null) {
			slideListener.onDragStart(position, 0, position);
		}
	}

	private void endDrag(boolean dropped) {
		// offset 1 tells the slide listener the item was dropped outside this grid
		int start = dragStartPosition;
		int end = dragPosition < 0 ? start : dragPosition;
		View v = getChildAt(start - getFirstVisiblePosition());
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
		reset();
		if (dropped && slideListener != null) {
			slideListener.onDragEnd(start, dropOutside ? 1 : 0, end);
		}
		if (dragEndCallback != null) {
			dragEndCallback.onDragEnd();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragging) {
			return true;
		}
		if (!editMode && slider != null && slider.onTouch(this, ev, actionListener)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragging) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_MOVE) {
				dropOutside = ev.getX() < 0 || ev.getY() < 0 || ev.getX() > getWidth() || ev.getY() > getHeight();
				if (slider != null) {
					slider.moveDrag(ev.getRawX(), ev.getRawY());
				}
				int p = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (p != INVALID_POSITION && p != dragPosition) {
					int last = dragPosition;
					dragPosition = p;
					if (slideListener != null) {
						slideListener.onDragMove(dragStartPosition, 0, p, last);
					}
				}
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				endDrag(action == MotionEvent.ACTION_UP);
			}
			return true;
		}
		if (!editMode && slider != null && slider.onTouch(this, ev, actionListener)) {
			return true;
		}
		if (editMode && backListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			backListener.onDismiss();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
