package com.fenneLin.views;

import com.fenneLin.util.RepeatingBitmapDrawable;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
 * The shelf grid. A long press drags a book (the slide listener follows it); held over the middle
 * of another item it is ready to merge (merge listener, the folder callback grows that cell),
 * elsewhere it moves (move listener); the arranger carries out the drop. In edit mode a long press
 * goes to the long-press listener and a tap beside the books to the back listener. Items can be
 * swiped sideways (action listener). Its background is the shelf with its edges.
 */
public class ShelvesView extends GridView {
	/** Carries out a drop: the dragged book into the item at to (merge), or the item moved to to. */
	public interface Arranger {
		boolean canMerge(int from, int to);

		void merge(int from, int to);

		void move(int from, int to);
	}


	public static final int COLUMNS = 3;
	private boolean editMode, dragEnabled, dropEnabled = true, needRedraw, showShadow;
	private boolean dragging, animating, dropOutside, merging, handedOver;
	private int dragStartPosition = -1, dragPosition = -1, dropPosition = -1, scrollPosition, mergeTarget;
	private Object dragItem;
	private ShelfMergeListener mergeListener;
	private ShelfMoveListener moveListener;
	private Arranger arranger;
	private Drawable shelfBg, leftEdge, rightEdge;
	private BookShelfSelectListener actionListener;
	private AdapterView.OnItemLongClickListener longPressListener;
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

	/** The shelf's picture tiled over the grid, its left and right edges down the sides. */
	public void refreshBackground() {
		if (shelfBg instanceof BitmapDrawable) {
			RepeatingBitmapDrawable bg = new RepeatingBitmapDrawable(getResources(), ((BitmapDrawable) shelfBg).getBitmap(), true);
			bg.tileBitmap = bitmapOf(leftEdge);
			bg.rightEdgeBitmap = bitmapOf(rightEdge);
			setBackground(bg);
		} else if (shelfBg != null) {
			setBackground(shelfBg);
		}
	}

	private static Bitmap bitmapOf(Drawable d) {
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	public void setActionListener(BookShelfSelectListener l) {
		actionListener = l;
	}

	public void setLongPressListener(AdapterView.OnItemLongClickListener l) {
		longPressListener = l;
	}

	public void setSlideListener(DragCallback l) {
		slideListener = l;
	}

	public void setMergeListener(ShelfMergeListener l) {
		mergeListener = l;
	}

	public void setMoveListener(ShelfMoveListener l) {
		moveListener = l;
	}

	public void setArranger(Arranger a) {
		arranger = a;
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

	/** The adapter's item whose drag started last. */
	public Object getDragItem() {
		return dragItem;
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
		merging = false;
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
		merging = false;
		dragStartPosition = position;
		dragPosition = position;
		dragItem = getItemAtPosition(position);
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

	/** The drag's start stays readable after it ends; the merge or move is carried out first. */
	private void endDrag(boolean dropped) {
		// offset 1 tells the slide listener the item was dropped outside this grid
		int start = dragStartPosition;
		int end = merging ? mergeTarget : dragPosition < 0 ? start : dragPosition;
		boolean merged = merging;
		View v = getChildAt(start - getFirstVisiblePosition());
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
		dragging = false;
		merging = false;
		dragPosition = -1;
		if (slider != null) {
			slider.stopDrag();
		}
		if (dropped && !dropOutside && arranger != null && end != start) {
			if (merged) {
				arranger.merge(start, end);
				if (mergeListener != null) {
					mergeListener.onMerge(start, end);
				}
			} else {
				arranger.move(start, end);
			}
		}
		if (dropped && slideListener != null) {
			slideListener.onDragEnd(start, dropOutside ? 1 : 0, end);
		}
		if (dragEndCallback != null) {
			dragEndCallback.onDragEnd();
		}
	}

	private boolean overCentre(int position, float x, float y) {
		View c = getChildAt(position - getFirstVisiblePosition());
		return c != null && Math.abs(x - (c.getLeft() + c.getRight()) / 2f) < c.getWidth() / 4f
				&& Math.abs(y - (c.getTop() + c.getBottom()) / 2f) < c.getHeight() / 4f;
	}

	/** The dragged book over the cell at position: ready to merge, no longer, or moved to it. */
	private void hover(int position, float x, float y) {
		boolean merge = position != dragStartPosition && arranger != null && overCentre(position, x, y)
				&& arranger.canMerge(dragStartPosition, position);
		if (merging && (!merge || position != mergeTarget)) {
			merging = false;
			if (folderCallback != null) {
				folderCallback.onFolderClosed(null, mergeTarget, true);
			}
			if (mergeListener != null) {
				mergeListener.onMergeCancel();
			}
		}
		if (merge && !merging) {
			merging = true;
			mergeTarget = position;
			if (folderCallback != null) {
				folderCallback.onFolderOpened(null, position, true);
			}
			if (mergeListener != null) {
				mergeListener.onMergeReady();
			}
		} else if (!merge && position != dragPosition) {
			dragPosition = position;
			if (moveListener != null) {
				moveListener.onMove(position);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragging || handedOver) {
			return true;
		}
		if (!editMode && slider != null && slider.onTouch(this, ev, actionListener)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * While a book drags, each move goes to the slide listener as (start, y in this grid, raw x, raw
	 * y). A listener that ends the drag there has handed the book to another grid: the slide
	 * listener hears a new start at once, and the finger's lift ends the drag end callback's wait.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (handedOver) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				handedOver = false;
				if (dragEndCallback != null) {
					dragEndCallback.onDragEnd();
				}
				clearDragState();
			}
			return true;
		}
		if (dragging) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_MOVE) {
				dropOutside = ev.getX() < 0 || ev.getY() < 0 || ev.getX() > getWidth() || ev.getY() > getHeight();
				if (slider != null) {
					slider.moveDrag(ev.getRawX(), ev.getRawY());
				}
				int start = dragStartPosition;
				if (slideListener != null) {
					slideListener.onDragMove(start, (int) ev.getY(), (int) ev.getRawX(), (int) ev.getRawY());
					if (!dragging) {
						handedOver = true;
						slideListener.onDragStart(start, 0, start);
						return true;
					}
				}
				int p = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (p != INVALID_POSITION) {
					hover(p, ev.getX(), ev.getY());
				}
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				endDrag(action == MotionEvent.ACTION_UP);
			}
			return true;
		}
		if (!editMode && slider != null && slider.onTouch(this, ev, actionListener)) {
			// a swipe is no long press: the list's pending one is called off
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
