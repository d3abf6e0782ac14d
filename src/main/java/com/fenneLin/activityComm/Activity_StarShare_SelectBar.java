/*
 * Shows the book bars the user can share a book into and then hands the choice to the
 * share-publish screen. onCreate reads the publish arguments from the intent, logs in first if
 * needed, and calls loadForumList. The result comes back through OnNewDataArrived under code 40.
 * That callback regroups the bars into followed and not-followed sections and fills the list
 * adapter. A code-21 callback reports a follow or unfollow; on success it calls publishBook, which
 * passes the shared publishArgs on, launches the publish screen and finishes this one.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.BookBarItemAdapter;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta.MBookBarPublishArgs;
import com.fenneLin.bookshare.BookShareMeta.MbookBarBaseStyleItem;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_4Item;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.dialog.CommonDialog;
import com.fenneLin.entity.BookManager;
import com.fenneLin.entity.BookSearchItem;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OverScrollListener;
import com.fenneLin.views.PullToRefreshListView;
import com.lekan.reader.R;

import common.lang.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Activity_StarShare_SelectBar extends BookBarBaseActivity implements OnClickListener,OverScrollListener{
	private ImageView backButton,rightButton;
	PullToRefreshListView listView;
	private AlignedTextView  titleView;
	/**
	 * Grows with every row delivered by code-40 callbacks, section headers included, and is never
	 * cleared here.
	 */
	private List<MbookBarBaseStyleItem> items = new ArrayList<MbookBarBaseStyleItem>();
	private AlignedTextView titleIntroView,introView;
	private NetRequestEmptyView emptyView;
	private MBookBarPublishArgs publishArgs;
	/**
	 * Read from the "default_intent_key2" extra; when true, the first page of bars also posts a
	 * delayed SelectBarRefreshRunnable.
	 */
	private boolean startedFromBookBar = false;
	
	/**
	 * Row taps go to SelectBarItemClickListener, which holds a reference back to this activity.
	 */
	AdapterView.OnItemClickListener itemClickListener=new SelectBarItemClickListener(this);
	
	// Asks the user to confirm sharing the book
	static void showFirstShareDialog(Activity_StarShare_SelectBar bar)
	{
		CommonDialog.create(bar, true)
				.message("您将是本书的书评奠基人！\n分享好书，惠及众多书友，还可以收获高积分奖励，赶紧行动吧")
				.buttons("继续", "取消").buttonColors(-1, -1).build().cancelable(false)
				.show(new SelectBarDismissListener(bar));
	}
	
	/**
	 * Results arrive asynchronously in OnNewDataArrived with code 40. The empty view is put in
	 * state 1 while waiting; the callback later sets it to 0 (no data) or 2 (failure).
	 */
	private void loadForumList()
	{
		BookShareAPI.getInstance().GetPersonalForumList(0, 0, this,true);
		emptyView.setState(1);
	}
	
	@Override
	public boolean OnNewDataArrived(int code, int errCode,Object object, Object... params)
	{
		// Only callbacks the base class leaves unhandled are processed here, and true is returned
		// whatever the code.
		if(!super.OnNewDataArrived(code, errCode, object, params))
		{
			if(code==40)
			{
				// params[1] carries the first-page flag; if it is null the page is treated as the
				// first.
				boolean first=true;
				if(errCode==0)
				{
					if(params[1]!=null)
						first=(Boolean) (params[1]);
					List<MbookBarBaseStyleItem> fetchStyles=(List<MbookBarBaseStyleItem>)object;
					BookShareMeta.MbookBarStyle_0Item concernTitleStyle=new BookShareMeta.MbookBarStyle_0Item();
					concernTitleStyle.iTitle = "已关注书吧";
					concernTitleStyle.iMore= 0;
					concernTitleStyle.iBg= 0;
					concernTitleStyle.iSubTitle = "全部书吧";
					concernTitleStyle.iStyle= 0;
					concernTitleStyle.iType= 10;
					BookShareMeta.MbookBarStyle_0Item deConcernTitleStyle=new BookShareMeta.MbookBarStyle_0Item();
					deConcernTitleStyle.iTitle = "未关注书吧";
					deConcernTitleStyle.iMore= 0;
					deConcernTitleStyle.iBg= 0;
					deConcernTitleStyle.iSubTitle = "全部书吧";
					deConcernTitleStyle.iStyle= 0;
					deConcernTitleStyle.iType= 10;
					List<MbookBarBaseStyleItem> concernItems=new ArrayList<MbookBarBaseStyleItem>();
					int size=fetchStyles.size();
					// Walking backwards lets remove(i) run without shifting the indices still to
					// visit. Inserting at 0 keeps followed bars in their original order. Example:
					// [A(followed), B, C(followed)] leaves concernItems = [A, C] and fetchStyles =
					// [B].
					for(int i=size-1;i>=0;i--)
					{
						MbookBarBaseStyleItem item=fetchStyles.get(i);
						// Only fetched bars are marked with use type 1; the two header rows are
						// added afterwards and keep their defaults.
						item.iUseType=1;
						if(item instanceof MbookBarStyle_4Item)
						{
							MbookBarStyle_4Item concernItem=(MbookBarStyle_4Item)item;
							if(1==concernItem.iConcerned)
							{
								concernItems.add(0,fetchStyles.remove(i));
							}
						}
					}
					// The not-followed header is added only if some bar stayed behind. Continuing
					// the example: size 3 vs 2, so the list becomes [unfollowedHeader, B], then
					// [followedHeader, A, C, unfollowedHeader, B].
					if(concernItems.size()!=size)
						fetchStyles.add(0,deConcernTitleStyle);
					if(concernItems.size()>0)
					{
						fetchStyles.addAll(0,concernItems);
						fetchStyles.add(0,concernTitleStyle);
					}
					items.addAll(fetchStyles);
					BookBarListAdapter adapter=(BookBarListAdapter)listView.getWrappedAdapter();
					if(adapter!=null)
					{
						// A first page replaces the adapter contents; later pages are appended.
						if(first)
							adapter.setItems(fetchStyles);
						else
							adapter.appendItems(fetchStyles,true);
						adapter.notifyDataSetChanged();
					}
					else
					{
						BookBarItemAdapter itemAdapter=new BookBarItemAdapter(this, fetchStyles);
						BookBarListAdapter listAdapter=new BookBarListAdapter(itemAdapter);
						listView.setAdapter(listAdapter);
					}
					if(first&&startedFromBookBar)
					{
						titleView.postDelayed(new SelectBarRefreshRunnable(this), 200);
					}
				}
				else if(errCode==Integer.MIN_VALUE)
				{
					if(emptyView.getVisibility()!=View.VISIBLE)
						Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
					else
						emptyView.setState(0);
				}
				else
				{
					if(emptyView.getVisibility()!=View.VISIBLE)
						Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
					else
						emptyView.setState(2);
				}
			}
			else if(code==21)
			{
				// params[0] is expected to be {Boolean follow, Object[]{Integer forumId, String
				// creator}}; any other shape fails in these casts.
				Object[] stateArgs=(Object[]) params[0];
				boolean concern=(Boolean) stateArgs[0];
				Object[] publishArgs=(Object[]) (stateArgs[1]);
				if(errCode==0)
				{
					if(concern)
					{
						Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(this, "取消关注成功", Toast.LENGTH_SHORT).show();
					}
					// Raises a shared flag so other screens know the user's followed bars changed
					// before this screen closes in publishBook.
					ForumStateHolder.forumChanged=true;
					int iForumId=(Integer) publishArgs[0];
					String iCreaterStr=(String) publishArgs[1];
					// publishBook finishes this activity, so a successful follow always leaves the
					// screen. A failure only shows a toast and stays.
					publishBook(iForumId,iCreaterStr);
					
				}
				else
				{
					if(concern)
					{
							Toast.makeText(this, "关注失败", Toast.LENGTH_SHORT).show();
					}
					else
					{
							Toast.makeText(this, "取消关注失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		return true;
	}
	
	@Override
	public final void applyTheme()
	{
		Drawable mainbgDrawable=ThemeManager.getDrawable(R.drawable.clientbg);
		getWindow().getDecorView().setBackgroundDrawable(mainbgDrawable);
		View titlelayout=findViewById(R.id.title_text_container);
		Drawable titleDrawable=ThemeManager.getDrawable(R.drawable.titlebg, 0);
		titlelayout.setBackgroundDrawable(titleDrawable);
		
		
		Drawable btnback = ThemeManager.getDrawable(R.drawable.group_img_circleselector, 0);
		backButton.setBackgroundDrawable(btnback);
		backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
		
		// Theme color slot 0 is used for the title; slots 2 and 3, with their alternates, color
		// the two intro texts.
		titleView.setTextColorValue(ThemeManager.getInstance().colors[0].iValue);
		
		Drawable listselector = ThemeManager.getDrawable(R.drawable.listselector, 0);
		listView.setSelector(listselector);
		listView.setDivider(ThemeManager.getDrawable(R.drawable.divider));
		
		titleIntroView.setColors(ThemeManager.getInstance().colors[2], 
				ThemeManager.getInstance().altColors[2]);
		introView.setColors(ThemeManager.getInstance().colors[3], 
				ThemeManager.getInstance().altColors[3]);
	}
	
	@Override
	public final void onIndexChanged(int index) {}
	
	/**
	 * Overwrites fields of the publishArgs object read in onCreate, then serializes it under
	 * "default_intent_key" for BookBarBookSharePublish.
	 */
	public final void publishBook(int iForumId, String iCreaterStr)
	{
		Bundle bundle = new Bundle();
		publishArgs.iOrginalType = 1;
		publishArgs.iForumId = iForumId;
		publishArgs.iCreaterStr = iCreaterStr;
		publishArgs.iFromSrc = 0;
		int bookStore = publishArgs.iBookStore;
		// For types 2 and 7 from book store 0 with no cloud path, an upload task is built from the
		// local file into the default upload folder, with id -1 and task code -10. With a cloud
		// path already set, the current upload book is left as it was. Every other case clears it.
		if (publishArgs.iType == 2 ||publishArgs.iType == 7)
		{
			if (bookStore == 0){
				if (StringUtil.isEmpty(publishArgs.iCloudPath)){
					BookSearchItem item = new BookSearchItem();
					item.iFileFullName = publishArgs.iFilePath;
					item.iName = publishArgs.iBookName;
					item.iId = -1l;
					BookSynTask task = new BookSynTask(-10,
							BookManager.createUploadBookFromMap(item, "/apps/ibook/books/默认上传/"));
					BookSharePublishManager.getInstance().setCurrentUploadBook(task);
				}
				bundle.putSerializable("default_intent_key", publishArgs);
				ActivityStack.prepareLaunch();
				ActivityStack.launch(BookBarBookSharePublish.class, bundle);
			}else{
				BookSharePublishManager.getInstance().setCurrentUploadBook(null);
				bundle.putSerializable("default_intent_key", publishArgs);
				ActivityStack.prepareLaunch();
				ActivityStack.launch(BookBarBookSharePublish.class, bundle);
			}
		}else{
			BookSharePublishManager.getInstance().setCurrentUploadBook(null);
			bundle.putSerializable("default_intent_key", publishArgs);
			ActivityStack.prepareLaunch();
			ActivityStack.launch(BookBarBookSharePublish.class, bundle);
		}
		// Finishing after the launch keeps this selection screen out of the back stack.
		finish();
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == backButton)
			finish();
		else if(v==emptyView)
			loadForumList();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        publishArgs=(MBookBarPublishArgs) getIntent().getSerializableExtra("default_intent_key");
        startedFromBookBar=getIntent().getBooleanExtra("default_intent_key2", false);
        setContentView(R.layout.activity_starshare_selectbar);
        titleIntroView=(AlignedTextView) findViewById(R.id.title_into_tv);
        titleIntroView.setContent("正在分享“"+publishArgs.iBookName+"”，大小"+publishArgs.iDefaultContent);
        introView=(AlignedTextView) findViewById(R.id.into_tv);
        introView.setContent("免流量说明：从书架分享任意大小支持秒传的书籍无需消耗流量；从云书库分享书籍将消耗10k左右流量");
        backButton=(ImageView) findViewById(R.id.toolbar_left_btn);
        backButton.setOnClickListener(this);
        rightButton=(ImageView) findViewById(R.id.toolbar_right_btn);
        rightButton.setVisibility(View.INVISIBLE);
        titleView=(AlignedTextView) findViewById(R.id.title_tv);
        titleView.useTitleStyle();
        titleView.setAlign(2);
        titleView.setContent("选择要分享的书吧");
        listView=(PullToRefreshListView) findViewById(R.id.listview);
        listView.setPullRefreshListener(this);
        // Pull-to-refresh and load-more are off, so the list comes from the single request in
        // loadForumList.
        listView.setPullEnabled(false);
        listView.setLoadMoreEnabled(false);
        emptyView=(NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(itemClickListener);
        applyTheme();
        // Login is started with request code 100, but loadForumList still runs right away;
        // onActivityResult reloads after a successful login.
        if(!InforSyn.getInstance().isLogin(this))
			FileSynHelper.getInstance().login(this,"all", 100);
        loadForumList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 matches the login started in onCreate. A cancelled or failed login closes the
		// screen because the bar list needs a session.
		if(requestCode==100)
		{
			if(resultCode==RESULT_OK)
			{
				loadForumList();
			}
			else
			{
				finish();
			}
		}
	}
	
}
