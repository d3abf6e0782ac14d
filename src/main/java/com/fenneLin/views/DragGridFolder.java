package com.fenneLin.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenneLin.activityComm.ToolbarActionListener;
import com.fenneLin.adapter.BookShelfBaseAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.Book;
import com.fenneLin.entity.BookManager;
import com.fenneLin.entity.BookShelfItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An open shelf folder (group): a panel over the activity's content showing the group's books
 * in its own grid, under a row with its sync control. The folder's name is edited in the title
 * bar's EditText; the popup callback hears it show and hide.
 */
public class DragGridFolder extends FrameLayout {
	private static final List<DragGridFolder> folders = new ArrayList<DragGridFolder>();
	private final ShelvesView grid;
	private final LinearLayout panel;
	private final TextView syncView;
	private EditText nameEdit;
	private BookShelfGroup group;
	private int position = -1;
	private boolean open, editing, intercept, animating;
	private ToolbarActionListener toolbarListener;
	private SelectionListener nameChangeListener;
	private PopupWindow.OnDismissListener backListener;
	private ActionCallbackInterface closeListener;
	private GroupCallbackInterface groupListener;
	private FolderPopupBase popupCallback;

	public static DragGridFolder create(Activity activity) {
		DragGridFolder folder = new DragGridFolder(activity);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content != null) {
			content.addView(folder, new FrameLayout.LayoutParams(-1, -1));
		}
		folders.add(folder);
		return folder;
	}

	public static void dismissAll() {
		for (DragGridFolder f : new ArrayList<DragGridFolder>(folders)) {
			if (f.open) {
				f.closeImmediately();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!folders.contains(this)) {
			folders.add(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		folders.remove(this);
		super.onDetachedFromWindow();
	}

	public DragGridFolder(Context context) {
		super(context);
		setVisibility(View.GONE);
		setBackgroundColor(0x99000000);
		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		syncView = new TextView(context);
		syncView.setText("同步");
		syncView.setTextColor(0xff2a7ad2);
		syncView.setGravity(Gravity.RIGHT);
		syncView.setPadding(24, 16, 24, 16);
		panel.addView(syncView, new LinearLayout.LayoutParams(-1, -2));
		grid = new ShelvesView(context);
		grid.initLayout();
		grid.initAdapter();
		panel.addView(grid, new LinearLayout.LayoutParams(-1, -2));
		addView(panel, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
	}

	public ShelvesView getGridView() {
		return grid;
	}

	public ShelvesView getDragGrid() {
		return grid;
	}

	public void setGridMode(boolean gridMode) {
		grid.setNumColumns(gridMode ? ShelvesView.COLUMNS : 1);
	}

	public void setNameEdit(EditText edit) {
		nameEdit = edit;
		if (nameEdit != null) {
			nameEdit.setVisibility(View.GONE);
		}
	}

	public void setToolbarListener(ToolbarActionListener l) {
		toolbarListener = l;
	}

	public void setNameChangeListener(SelectionListener l) {
		nameChangeListener = l;
	}

	public void setBackListener(PopupWindow.OnDismissListener l) {
		backListener = l;
	}

	/** Told as an animated close begins, before the folder is gone and backListener hears it. */
	public void setCloseListener(ActionCallbackInterface l) {
		closeListener = l;
	}

	public void setPopupCallback(FolderPopupBase callback) {
		popupCallback = callback;
	}

	public void setSyncListener(OnClickListener l) {
		syncView.setOnClickListener(l);
	}

	public void setGroupListener(GroupCallbackInterface l) {
		groupListener = l;
	}

	public void setDropListener(DragCallback l) {
		grid.setSlideListener(l);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public void setGroup(BookShelfGroup group) {
		this.group = group;
	}

	public BookShelfGroup getGroup() {
		return group;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isAnimating() {
		return animating;
	}

	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}

	/** A touch that starts on the title bar (the folder's bar while it shows) goes through to it. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View bar = nameEdit == null ? null : (View) nameEdit.getParent();
		if (bar != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int[] loc = new int[2];
			bar.getLocationOnScreen(loc);
			if (ev.getRawY() < loc[1] + bar.getHeight()) {
				return false;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return intercept || super.onInterceptTouchEvent(ev);
	}

	/** Shows the group's books; anchorY is the window y the panel grows from (-1: centre). */
	public void open(int anchorY) {
		open = true;
		setVisibility(View.VISIBLE);
		bringToFront();
		update(false);
		if (!open) {
			return;
		}
		if (groupListener != null) {
			groupListener.onConfirm();
		}
		if (popupCallback != null) {
			popupCallback.onShow();
		}
		int[] loc = new int[2];
		getLocationInWindow(loc);
		float pivotY = anchorY < 0 || getHeight() <= 0 ? 0.5f : Math.min(1f, Math.max(0f, (anchorY - loc[1]) / (float) getHeight()));
		ScaleAnimation anim = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_PARENT, pivotY);
		anim.setDuration(200L);
		panel.startAnimation(anim);
	}

	public void closeAnimated() {
		if (!open) {
			return;
		}
		if (closeListener != null) {
			closeListener.onDismiss();
		}
		ScaleAnimation anim = new ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(200L);
		animating = true;
		panel.startAnimation(anim);
		// The folder is gone at once; the animation only plays on the way out.
		closeImmediately();
	}

	public boolean isFolderOpen() {
		return open;
	}

	public void closeFolder() {
		closeAnimated();
	}

	/** The bottom bar's tap closes the folder. */
	public void onBottomClick() {
		closeAnimated();
	}

	public void setFolderVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void scrollIntoView() {
		scrollToCurrent();
	}

	public void refreshFolder() {
		notifyChanged();
	}

	/** The book whose drag in the folder's grid started last, null when none did. */
	public BookShelfItem getDragItem() {
		return grid.getDragItem() instanceof BookShelfItem ? (BookShelfItem) grid.getDragItem() : null;
	}

	/** Offers the folder's actions (delete, move, share); the toolbar listener carries one out. */
	public void showOptions() {
		new AlertDialog.Builder(getContext()).setItems(new String[]{"删除", "移动至", "分享"},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (toolbarListener != null) {
							toolbarListener.onToolbarAction(which);
						}
					}
				}).show();
	}

	/** Uploads the folder's books (those whose files are here) to the cloud drive, signing in first. */
	public void sync() {
		List<Book> books = new ArrayList<Book>();
		for (BookShelfItem item : group == null ? new ArrayList<BookShelfItem>() : group.iItems) {
			if (item.iFileFullName != null && new File(item.iFileFullName).isFile()) {
				books.add(BookManager.createUploadBookFromMap(item, null));
			}
		}
		if (!FileSynHelper.getInstance().isLogin(getContext())) {
			FileSynHelper.getInstance().loginBaiduYun(getContext(), false);
		}
		FileSynHelper.getInstance().uploadBooks(true, books.toArray(new Book[0]));
	}

	public void closeImmediately() {
		animating = false;
		if (!open) {
			return;
		}
		open = false;
		setVisibility(View.GONE);
		if (popupCallback != null) {
			popupCallback.onHide();
		}
		if (backListener != null) {
			backListener.onDismiss();
		}
	}

	/** Puts the group's items into the grid's adapter; an emptied folder closes. */
	public void update(boolean animate) {
		if (group == null) {
			return;
		}
		if (grid.getAdapter() instanceof BookShelfBaseAdapter) {
			BookShelfBaseAdapter adapter = (BookShelfBaseAdapter) grid.getAdapter();
			adapter.items = group.iItems;
			adapter.notifyDataSetChanged();
		}
		if (animate) {
			ShelfAnimator.apply(grid);
		}
		if (open && group.iItems.isEmpty()) {
			closeAnimated();
		}
	}

	public void reload() {
		editing = false;
		if (nameEdit != null && group != null) {
			nameEdit.setText(group.iName);
			nameEdit.clearFocus();
		}
		update(false);
	}

	public void notifyChanged() {
		if (grid.getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
		}
	}

	public void removeItems(List<BookShelfItem> books) {
		if (group != null) {
			group.iItems.removeAll(books);
		}
	}

	/** The title bar shows the folder's name, ready to be edited. */
	public void startEditing() {
		if (nameEdit != null) {
			nameEdit.setText(group == null ? "" : group.iName);
			nameEdit.setVisibility(View.VISIBLE);
		}
	}

	/** Starts typing a new name. */
	public void focusName() {
		if (nameEdit != null) {
			editing = true;
			nameEdit.setVisibility(View.VISIBLE);
			nameEdit.requestFocus();
		}
	}

	public boolean isEditing() {
		return editing || (nameEdit != null && nameEdit.hasFocus());
	}

	/** Leaves the name editor; a changed, non-empty name goes to the name listener. */
	public void stopEditing() {
		editing = false;
		if (nameEdit == null) {
			return;
		}
		String name = nameEdit.getText().toString().trim();
		if (group != null && nameEdit.getVisibility() == View.VISIBLE && name.length() > 0
				&& !name.equals(group.iName) && nameChangeListener != null) {
			nameChangeListener.onSelected(name);
		}
		nameEdit.clearFocus();
		nameEdit.setVisibility(View.GONE);
	}

	public Rect getCurrentItemRect() {
		return getItemRect(grid.getFirstVisiblePosition(), false);
	}

	/** Window rect of the item at the position, null when it is not on screen. */
	public Rect getItemRect(int position, boolean take) {
		View child = grid.getChildAt(position - grid.getFirstVisiblePosition());
		if (child == null) {
			return null;
		}
		if (take && child.getWidth() > 0 && child.getHeight() > 0) {
			Bitmap snapshot = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
			child.draw(new Canvas(snapshot));
			MyApplication.getInstance().setCachedBitmap(snapshot);
		}
		int[] loc = new int[2];
		child.getLocationInWindow(loc);
		return new Rect(loc[0], loc[1], loc[0] + child.getWidth(), loc[1] + child.getHeight());
	}

	public void scrollToCurrent() {
		grid.setSelection(0);
	}

	public void applyTheme() {
		panel.setBackgroundColor(Color.WHITE);
		grid.invalidateViews();
	}
}
