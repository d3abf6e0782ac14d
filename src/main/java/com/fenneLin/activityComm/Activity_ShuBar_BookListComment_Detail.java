/*
 * Shows the detail page of one book list, identified by an int id taken from the launching intent.
 * onCreate wires the title bar, back button, a hidden share button and a pull-to-refresh list with
 * an empty view, applies the theme and requests the first page. Results come back through
 * OnNewDataArrived. A first page builds the header once and replaces the list rows; later pages
 * from onLoadMore are appended. Failures appear as a toast, or in the empty view when it is
 * visible.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HotWordAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.BookBarBookListCommentDetailHeader;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OverScrollListener;
import com.fenneLin.views.PullToRefreshListView;
import com.lekan.reader.R;

import java.util.List;

public class Activity_ShuBar_BookListComment_Detail extends BaseActivity implements View.OnClickListener, DataArrivedListener, OverScrollListener {

	/**
	 * Holds the most recent successful board response.
	 */
	BookMeta.MCmccBoardItemInfo boardItemInfo;
	
	PullToRefreshListView listView;
	AlignedTextView titleText;
	BookBarBookListCommentDetailHeader headerView;
	private ImageView backButton;
	private ImageView shareButton;
	private NetRequestEmptyView emptyView;

	/**
	 * Read from the intent extras in onCreate and sent with every list request.
	 */
	private int intentId;
	/**
	 * A RESULT_OK carrying this request code reloads the first page.
	 */
	private final int editRequestCode = 200;

	BitmapDrawable cachedBackground = null;
	
	/**
	 * firstpage true restarts from the top, false asks for the next page; this activity receives
	 * the reply.
	 */
	private void requestBookList(boolean firstpage) {
		BookStoreManager.getInstance().requestBookListDetail(intentId, firstpage, this);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new BookListCommentItemClickListener(Activity_ShuBar_BookListComment_Detail.this);
	
	@Override
	public final void onLoadMore(int load) {
		requestBookList(false);
	}
	
	@Override
	public boolean OnNewDataArrived(final int netid, final int retcode, Object data, Object... args) {
		PullToRefreshListView lv = listView;
		// Runs before any branching, so the refresh indicator stops even on errors.
		lv.onRefreshComplete();
		if (retcode==0) {
			if (netid==530) {
				if (data == null) {
					return true;
				}
				// The first two args must be Booleans, or the casts throw.
				boolean firstpage = (Boolean) args[0];
				boolean reload = (Boolean) args[1];
				boardItemInfo = (BookMeta.MCmccBoardItemInfo) data;
				BookMeta.MCmccBoardItemInfo boardInfo = (BookMeta.MCmccBoardItemInfo) data;
				// An empty book list returns early, leaving the header and the current rows
				// unchanged.
				if ((boardInfo==null)||(boardInfo.bookList == null) || (boardInfo.bookList.size() <= 0)) {
					return true;
				}
				if (firstpage) {
					// The header is inflated and added only once; the false flag makes it
					// non-selectable.
					if (headerView == null) {
						headerView = (BookBarBookListCommentDetailHeader) LayoutInflater.from(this).inflate(
								R.layout.activity_shuba_booklistcomment_detail_header, null);
						headerView.setBackgroundColor(ThemeManager.getBackgroundColor());
						listView.addHeaderView(headerView, null, false);
					}
					headerView.bindBoardInfo(boardInfo,0);
				}
				lv = listView;
				// With an existing adapter, a first page replaces the rows and a later page
				// appends, e.g. 20 rows plus 10 gives 30.
				HotWordAdapter hwa = (HotWordAdapter) lv.getBaseAdapter();
				if (hwa != null) {
					List tmpdata = hwa.dataProvider.dataList;
					if (firstpage==true) {
						tmpdata.clear();
						tmpdata.addAll(boardInfo.bookList);
					}
					else {
						tmpdata.addAll(boardInfo.bookList);
					}
					hwa.notifyDataSetChanged();
				}
				else {
					// The first data creates the provider and adapter from this page's list and
					// hooks up item clicks.
					BookListItemProvider provider = new BookListItemProvider(this,this,boardInfo.bookList);
					hwa = new HotWordAdapter(provider, R.layout.list_bookset_item);
					lv.setOnItemClickListener(itemClickListener);
					lv.setAdapter(hwa);
				}
			}
			else if(netid==10){
				if (data != null) {
					boolean firstpage = (Boolean) args[0];
					lv.getBaseAdapter();
				}
			}
		}
		else if(netid==20){
			Toast.makeText(this, "~投票失败~", Toast.LENGTH_SHORT).show();
		}
		else if(netid==21){
			Toast.makeText(this, "~收藏失败~", Toast.LENGTH_SHORT).show();
		}
		else {
			// Integer.MIN_VALUE is treated as no more data; the toast shows only when the empty
			// view is hidden.
			if (retcode == Integer.MIN_VALUE) {
				if (emptyView.getVisibility() != View.VISIBLE)
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				else {
					emptyView.showStatus(0, new String[0]);
				}
			}
			else {
				if (emptyView.getVisibility() != View.VISIBLE)
					Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				else {
					emptyView.showStatus(2, new String[0]);
				}
			}
		}
		return true;
	}


	@Override
	public final void applyTheme() {
		// Dereferences the title, buttons and list, so it must run after onCreate has found them.
		findViewById(R.id.title_text_container).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg, new int[]{0}));
		titleText.setAlignedTextColor(ThemeManager.getCurrentTheme().colorValues[0].iValue);
		getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg, new int[0]));
		backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back, new int[0]));
		shareButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		shareButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.icon_booklist_titlebar_share, new int[0]));
		listView.setSelector(ThemeManager.getDrawable(R.drawable.listselector, new int[]{0}));
	}

	/**
	 * Leaves out the superclass call, so the framework's default view-state restore does not run.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other results pass straight to the superclass without a reload.
		if ((resultCode==RESULT_OK)&&(requestCode==editRequestCode)) {
			requestBookList(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * New intents are ignored, so the page keeps its original intentId.
	 */
	@Override
	protected void onNewIntent(Intent intent) {}
	
	@Override
	public void onClick(View v) {
		// Any click other than back or title, such as the empty view's retry, reloads the first
		// page.
		if (v == backButton) {
			finish();
		}
		else if (v.getId() == R.id.title_tv) {
			listView.smoothScrollToPosition(0);
		}
		else {
			requestBookList(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuba_booklistcomment_detail);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras must not be null; a missing key yields 0.
		intentId = bundle.getInt("default_intent_key");

		titleText = (AlignedTextView) findViewById(R.id.title_tv);
		titleText.applyDefaultStyle();
		titleText.setAlignment(2);
		titleText.setAlignedText("书单详情");
		titleText.setOnClickListener(this);
		
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		
		shareButton = (ImageView) findViewById(R.id.toolbar_right_btn);
		// INVISIBLE keeps the button's space in the toolbar.
		shareButton.setVisibility(View.INVISIBLE);
		
        emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
        
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setDivider(null);
		listView.setDividerHeight(DisplayUtil.dip2px(this, 0.0F));
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		listView.setOverScrollListener(this);
		
		// Set before the first request so the empty view appears while no adapter exists.
		listView.setEmptyView(emptyView);
		emptyView.setRetryListener(this);
		
		DisplayUtil.getScreenWidth();
		applyTheme();
		// Comes last, after the views and theme are ready for the reply.
		requestBookList(true);
	}
	
}
