/*
 * Shows every book's reading notes in a pull-to-refresh expandable list grouped by book, with a
 * side letter index, a delete mode and sharing. onCreateView wires the views and calls
 * loadRemarks, which hands off to RemarksLoader on a worker thread; that fills groups, childLists
 * and the two letter maps, then RemarksUiUpdater binds them to the list. The delete button enters
 * edit mode and shows SelectionToolbar, whose callbacks come back through onToolbarAction and
 * drive setSelection or deletion; exitEditMode undoes it and is also tried on Back. Sharing goes
 * from showShareDialog to share with the picked target index, and note editing goes through
 * showRemarkDialog.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.BookBarListAdapter;
import com.fenneLin.adapter.RemarkExpandableAdapter;
import com.fenneLin.share.ShareManager;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.ConstantValues;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BottomDialog;
import com.fenneLin.layout.Remark;
import com.fenneLin.layout.RemarkGroup;
import com.fenneLin.share.ShareSession;
import com.fenneLin.util.ActivityResultHandler;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.FileUtil;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.util.WeChatHelper;
import com.fenneLin.views.GridViewContainer;
import com.fenneLin.views.LetterHitListener;
import com.fenneLin.views.LetterIndexView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshExpandableListView;
import com.fenneLin.views.SkinResources;
import com.lekan.reader.R;

import common.lang.util.text.StringUtil;

import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class AllBookRemarks extends BaseFragment implements View.OnClickListener, ThemeToolbarListener, LetterHitListener {
	/**
	 * Reserved at the list's bottom while the selection toolbar is shown, so the last rows are not
	 * covered; 60dp is converted to pixels once at class load.
	 */
	private static final int bottomBarHeight = DisplayUtil.dip2px(60.0F);
	ImageView backButton;
	ImageView deleteButton;
	NetRequestEmptyView emptyView;
	PullToRefreshExpandableListView listView;
	/**
	 * When true, rows show selection state, pull-to-refresh is off and a MyDynamicActivity host
	 * has its swipe locked; only toggleEditMode flips it.
	 */
	boolean editMode = false;
	LetterIndexView letterIndex;
	/**
	 * Letters shown by the side index, copied from letterIndex by RemarksLoader; a letter's
	 * position in this array is the value stored in letterToIndex.
	 */
	String[] letters;
	Map<String, Integer> letterToIndex;//字母索引首字母-索引位置
	/**
	 * Holds only letters that start at least one group; scrollToLetter treats a missing key as the
	 * cue to fall back to the nearest letter that has one.
	 */
	Map<String, Integer> letterToGroupPosition;//字母索引首字母-group位置
	private TextView letterHitText;
	Drawable dotDrawable;

	List<RemarkGroup> groups;//分组列表,按字母排序
	/**
	 * Parallel to groups: entry i is the same list object as groups.get(i).remarks, so both lists
	 * must lose entries at the same index to stay aligned.
	 */
	List<List<?>> childLists;

	Dialog remarkDialog = null;//用于给用户输入笔记的对话框

	/**
	 * 退出编辑状态,返回退出前是否正在编辑
	 */
	private boolean exitEditMode() {
		// Padding is reset even when not editing, undoing the bottom space added when edit mode
		// was entered.
		listView.setPadding(0, 0, 0, 0);
		boolean wasEditing = editMode;
		if (editMode) {
			toggleEditMode();
			SelectionToolbar.dismiss();
		}
		return wasEditing;
	}
	
	/**
	 * Selection codes: -1 selects every remark and reports the exact total, -2 clears all and
	 * reports 0, and any other groupPosition toggles one remark. A single toggle passes
	 * Integer.MAX_VALUE on select and Integer.MIN_VALUE on deselect instead of a count.
	 */
	void setSelection(int groupPosition, int childPosition) {
		if (-1 == groupPosition) {
			int selCount = 0;
			for (RemarkGroup group : groups) {
				for (Remark remark : group.remarks) {
					remark.selected = true;
					++selCount;
				}
			}
			SelectionToolbar.updateSelectedCount(selCount);
		} else if (-2 == groupPosition) {
			for (RemarkGroup group : groups) {
				for (Remark remark : group.remarks) {
					remark.selected = false;
				}
			}
			SelectionToolbar.updateSelectedCount(0);
		} else {
			RemarkGroup group = groups.get(groupPosition);
			Remark remark = group.remarks.get(childPosition);
			if (!remark.selected) {/*选中*/
				remark.selected = true;
				SelectionToolbar.updateSelectedCount(Integer.MAX_VALUE);
			} else {/*反选*/
				remark.selected = false;
				SelectionToolbar.updateSelectedCount(Integer.MIN_VALUE);
			}
		}
		// The adapter is null until the first load has finished, so a redraw is requested only
		// once one exists.
		RemarkExpandableAdapter remarkAdapter = (RemarkExpandableAdapter) listView.getExpandableListAdapter();
		if (null != remarkAdapter)
			remarkAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 根据字母索引位置跳转到对应的组去
	 */
	private boolean jumpToLetterIndex(int idx)
	{
		// Out-of-range indexes return false rather than throwing, which lets scrollToLetter probe
		// past both ends of the letter array.
		int cntLetter = letters.length;
		if (idx>=0 && idx<cntLetter)
		{
			String letter = letters[idx];
			return scrollToGroup(letter);
		}
		else
			return false;
	}
	
	private boolean scrollToGroup(String letter) {
		boolean ret = false;
		// Returns true whenever the letter has a group, even if the stored position is out of
		// range for the current groups and nothing scrolls.
		if (letterToGroupPosition.containsKey(letter)) {
			ret = true;
			Integer groupIdx = letterToGroupPosition.get(letter);
			if (groupIdx >= 0 && groupIdx < groups.size())
				listView.setSelectedGroup(groupIdx);
		}
		return ret;
	}
	
	@Override
	public final void onLetterHit(String string) {
		// The overlay is made visible here and hidden only by hideLetterHit.
		letterHitText.setText(string);
		letterHitText.setVisibility(View.VISIBLE);
		scrollToLetter(string);
	}

	/**
	 * 将笔记时间格式化成可读的string
	 */
	static String formatRemarkTime(String d) {
		String ret = d;
		try 
		{
			Date now = new Date();
			Date remarkTime = dateFormat.parse(d);
			// Keeps the shortest part of the stored "yyyy-MM-dd HH:mm:ss" text that still tells it
			// apart from now: a different year keeps chars 0–10 (yyyy-MM-dd), a different month or
			// day keeps chars 5–10 (MM-dd), and the same day keeps chars 11–16 (HH:mm). The parsed
			// value only picks the branch; the output is always cut from the input string.
			if (remarkTime.getYear() != now.getYear())
				ret = d.substring(0, "yyyy-MM-dd".length());
			else if (remarkTime.getMonth() != now.getMonth())
				ret = d.substring("yyyy-".length(), "yyyy-MM-dd".length());
			else if (remarkTime.getDate() != now.getDate())
				ret = d.substring("yyyy-".length(), "yyyy-MM-dd".length());
			else
				ret = d.substring("yyyy-MM-dd ".length(), "yyyy-MM-dd HH:mm".length());
		} catch (Exception e) {
			// On a parse failure the input string is returned unchanged.
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Its pattern must match the layout that formatRemarkTime slices at fixed offsets.
	 */
	static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private void toggleEditMode() {
		editMode = !editMode;
		if (activity instanceof MyDynamicActivity)
			((MyDynamicActivity)activity).setSwipeLocked(editMode);
		//重置所有笔记的状态
		for (RemarkGroup group : groups) {
			for (Remark remark : group.remarks) {
				remark.selected = false;
			}
		}
		// Pull-to-refresh is off while editing; a reload replaces groups with new objects and the
		// selection flags would be lost.
		listView.setRefreshEnabled(!editMode);
		RemarkExpandableAdapter remarkAdapter = (RemarkExpandableAdapter) listView.getExpandableListAdapter();
		if (null != remarkAdapter)
			remarkAdapter.notifyDataSetChanged();
	}

	private void scrollToLetter(String letter) {
		// If the letter starts no group, search outward from its index, trying the earlier
		// neighbour before the later one at each distance. With letters A–Z and no group for C,
		// the order is B, D, A, E, F and so on, stopping at the first letter that has a group;
		// nothing scrolls if none does.
		if (!scrollToGroup(letter)) {
			int index = letterToIndex.get(letter);
			int cntLetter = letters.length;
			boolean ret = false;
			for (int i = 1; i < cntLetter; ++i) {
				ret = jumpToLetterIndex(index-i);
				if (ret) break;
				ret = jumpToLetterIndex(index+i);
				if (ret) break;
			}
		}
	}
	
	@Override
	public final void onLetterSelected(String string) {
		// Unlike onLetterHit, the overlay's visibility is left as it is.
		letterHitText.setText(string);
		scrollToLetter(string);
	}
	
	@Override
	public final void hideLetterHit() {
		letterHitText.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onToolbarAction(int actionCode) {
		// Toolbar codes: Integer.MIN_VALUE clears the selection, -1 leaves edit mode, 0 deletes
		// the selected notes, and Integer.MAX_VALUE selects all.
		switch (actionCode) {
		case Integer.MIN_VALUE:
			setSelection(-2, 0);
			break;
		case -1:
			exitEditMode();
			break;
		case 0: {
			int selSize = SelectionToolbar.getSelectedCount();
			if (selSize > 0) {
				HashSet<Long> ids = new HashSet<Long>();
				// Walks groups and remarks from the end, so removals by index do not shift entries
				// that have not been visited yet.
				for (int i = groups.size() - 1; i >= 0; --i) {
					RemarkGroup group = groups.get(i);
					for (int j = group.remarks.size() - 1; j >= 0; --j) {
						Remark remark = group.remarks.get(j);
						if (remark.selected) {
							ids.add(remark.id);
							// The remark is removed by object, not by index; the collected ids are
							// what get deleted from storage.
							group.remarks.remove(remark);
						}
					}
					// Empty groups are dropped from groups and childLists at the same index to
					// keep the two lists parallel.
					if (group.remarks.size() <= 0) {
						groups.remove(i);
						childLists.remove(i);
					}
				}
				// Storage deletion runs after the in-memory lists are trimmed; exitEditMode then
				// redraws through toggleEditMode.
				Config.DeleteBookRemarks(ids);
				exitEditMode();
			}
			else
				Toast.makeText(activity, "请先选择要删除的笔记", Toast.LENGTH_SHORT).show();
		}
			break;
		case Integer.MAX_VALUE:
			setSelection(-1, 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only if edit mode was active; exitEditMode runs either way, but with
		// editMode false it only resets the padding.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 
				&& exitEditMode()) 
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Every result goes to ActivityResultHandler first; request 100 is also read here for
		// speech recognition results.
		ActivityResultHandler.onActivityResult(requestCode, resultCode, data);
		if (100 == requestCode && resultCode == Activity.RESULT_OK)
		{
			List<String> results = data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);
			if (results != null && results.size() > 0) {
				String spokenText = results.get(0);
				// Only the first recognition result replaces the note text, and only while a note
				// dialog exists.
				if (spokenText.length() > 0 && remarkDialog != null)
					((EditText) remarkDialog.findViewById(R.id.content_et)).setText(spokenText);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// The back and delete buttons belong to the host activity's toolbar, not to rootView.
			activity.finish();
		} else if (v == deleteButton) {
			RemarkExpandableAdapter remarkAdapter = (RemarkExpandableAdapter) listView.getExpandableListAdapter();
			// Edit mode cannot be entered with no notes, or before the first load has created the
			// adapter.
			if (null == remarkAdapter || remarkAdapter.isEmpty())
				return;
			if (!editMode) {
				listView.setPadding(0, 0, 0, bottomBarHeight);
				toggleEditMode();
				SelectionToolbar.show(activity);
				int cntRmks = 0;
				for (RemarkGroup group : groups) {
					cntRmks += group.remarks.size();
				}
				// The toolbar gets the total number of notes across all groups.
				SelectionToolbar.setTotalCount(cntRmks);
				ArrayList<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("text", "删除");
				item.put("image", R.drawable.seltool_del);
				// The delete item's text colour follows night mode.
				item.put("color", Config.ReaderSec.iNightmode ? 0xffc0c0c0 : 0xffffffff);
				itemList.add(item);
				SelectionToolbar.setItems(itemList, this);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dotDrawable = getResources().getDrawable(R.drawable.book_content_dot_normal);
		((GradientDrawable)dotDrawable).setColor(ThemeManager.getInstance().colors[3].iValue);
		dotDrawable.setBounds(0, 0, DisplayUtil.dip2px(6.0F), DisplayUtil.dip2px(6.0F));
		rootView = inflater.inflate(R.layout.allbookremark_layout, null);
		
		backButton = (ImageView) activity.findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		deleteButton = (ImageView) activity.findViewById(R.id.toolbar_right_btn);
		deleteButton.setOnClickListener(this);
		
		emptyView = (NetRequestEmptyView) rootView.findViewById(R.id.netrequest_emptyview);
		emptyView.setStatus(0, new String[0]);
		listView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.navi_lv);
		listView.setEmptyView(emptyView);
		listView.setupHeader();
		listView.setGroupIndicator(null);
		listView.setOnChildClickListener(childClickListener);
		letterIndex = (LetterIndexView) rootView.findViewById(R.id.livIndex);
		// The letter index stays hidden until RemarksUiUpdater shows it after data arrives.
		letterIndex.setVisibility(View.INVISIBLE);
		letterIndex.setOnLetterHitListener(this);
		
		letterHitText = (TextView) rootView.findViewById(R.id.lblLetterHit);
		
		applyTheme(true);
		loadRemarks();
		return rootView;
	}
	
	@Override
	public void applyTheme(boolean changeChildren) {
		rootView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg, new int[0]));
		backButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back, new int[0]));
		backButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		deleteButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_deleteall, new int[0]));
		deleteButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		listView.setSelector(ThemeManager.getDrawable(R.drawable.listselector, new int[]{0}));
	}

	/**
	 * 在后台线程加载全部笔记
	 */
	final void loadRemarks() {
		// Status 1 is set here, and status 0 again once RemarksUiUpdater runs.
		emptyView.setStatus(1, new String[0]);
		listView.setEmptyView(emptyView);
		// RemarksLoader writes groups, childLists, letters and both maps from its own thread and
		// posts UI updates back, so those fields are not yet updated when this method returns.
		new Thread(new RemarksLoader(this)).start();
	}

	void showShareDialog(long bid, int bookStore, String filePath, String bookName, String author, String content, String notes) {
		BottomDialog dialog = new BottomDialog(activity, R.layout.custom_share_activity);
		dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
		// The dialog height is the activity content view's current height.
		dialog.setLayout(Gravity.BOTTOM, 0, activity.getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), true);
		dialog.show();
		dialog.applyWindowAttributes();
		dialog.setBackground(SkinResources.getDrawable(R.drawable.bottomdlg_bg));
		// The share source is the note file's name.
		ShareSession.setSource(FileUtil.getFileName(filePath));
		ArrayList<Map<String, Object>> shareItems = new ArrayList<Map<String, Object>>();
		// Item order must stay in step with the target numbering that share switches on.
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("name", "书吧");
		item.put("image", R.drawable.share_icon_6);
		shareItems.add(item);
		item = new HashMap<String, Object>();
		item.put("name", "微博");
		item.put("image", R.drawable.share_icon_1);
		shareItems.add(item);
		item = new HashMap<String, Object>();
		item.put("name", "微信好友");
		item.put("image", R.drawable.share_icon_2);
		shareItems.add(item);
		item = new HashMap<String, Object>();
		item.put("name", "朋友圈");
		item.put("image", R.drawable.share_icon_3);
		shareItems.add(item);
		item = new HashMap<String, Object>();
		item.put("name", "QQ");
		item.put("image", R.drawable.share_icon_4);
		shareItems.add(item);
		item = new HashMap<String, Object>();
		item.put("name", "QQ空间");
		item.put("image", R.drawable.share_icon_5);
		shareItems.add(item);
		GridViewContainer container = (GridViewContainer) dialog.getContentView();
		container.setItems(shareItems);
		container.setOnItemClickListener(new ShareItemClickListener(this, dialog, bid, bookStore, filePath, bookName, author, content, notes));
	}

	/**
	 * 分享书摘: 0 书吧, 1 微博, 2 微信好友, 3 朋友圈, 4 QQ, 5 QQ空间
	 */
	void share(long bid, int bookStore, String filePath, String bookName, String author, String content, String notes, int target) {
		// The title has 《 and 》 stripped because each message wraps it in those marks again.
		String title = bookName.replaceAll("《|》", "");
		// '%' in the excerpt and title is doubled, as the WeChat message is a String.format template.
		String wxContent = "\"" + content.replace("%", "%%") + "\"----摘自《" + title.replace("%", "%%") + "》，" + OnlineParams.iWxShareMsg;
		String suffix = "----摘自《" + title + "》，" + OnlineParams.iWxShareMsg;
		// The microblog text is capped at 118: the excerpt keeps at most 118 minus the suffix
		// length, with 3 of those chars given to "...". With a 30-char suffix, an excerpt over 88
		// chars becomes its first 85 chars plus "..."; the two quote marks fall outside this
		// count.
		String wbContent = "\"" + (content.length() > 118 - suffix.length() ? content.substring(0, 118 - suffix.length() - 3) + "..." : content)
				+ "\"" + suffix;
		Bundle bundle = new Bundle();
		bundle.putBoolean("istext", true);
		bundle.putString("wxcontent", wxContent);
		bundle.putString("wbcontent", wbContent);
		bundle.putString("url", ConstantValues.KShareDownloadUrl);
		switch (target) {
		case 0: {
			BookShareMeta.MBookBarPublishArgs args = new BookShareMeta.MBookBarPublishArgs();
			args.iBookName = title;
			args.iDefaultContent = content + "\n--《" + title + "》 " + author + "\n";
			args.iDefNotes = notes;
			args.iBookStore = bookStore;
			args.iAttachmentChanged = false;
			// Books from store 0 are identified by file path, the others by book id.
			if (bookStore == 0)
				args.iFilePath = filePath;
			else
				args.iBid = bid;
			args.iTypeStr = "书评";
			args.iType = 7;
			args.iStrColor = BookBarListAdapter.getTypeColor(args.iType);
			args.iDefaultContent = "未知";
			ShareManager.getInstance().publish(activity, args, false, null);
			break;
		}
		case 1: {
			Intent intent = new Intent(activity, WBShareActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1000);
			break;
		}
		case 2: {
			WeChatHelper.register(activity);
			// Each WeChat path registers before checking; sending to a friend needs only the app,
			// while the timeline path also needs timeline support.
			if (!WeChatHelper.isWeChatInstalled(activity)) {
				Toast.makeText(activity, "您还没装微信或者版本太低，请安装新版本", Toast.LENGTH_SHORT).show();
				break;
			}
			String message = bundle.getString("wxcontent");
			String url = bundle.getString("url");
			WeChatHelper.sendText(activity, String.format(message, url), false);
			break;
		}
		case 3:
			WeChatHelper.register(activity);
			if (WeChatHelper.isWeChatInstalled(activity) && WeChatHelper.isTimelineSupported(activity)) {
				String message = bundle.getString("wxcontent");
				String url = bundle.getString("url");
				WeChatHelper.sendText(activity, String.format(message, url), true);
				break;
			}
			Toast.makeText(activity, "您还没装微信或者版本太低，请安装新版本", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			try {
				// QQ sharing takes a local image path, so the app icon is first written as a JPEG
				// to a fixed temp path; an exception anywhere in this block ends the share with
				// only a stack trace.
				String imagePath = StoragePaths.rootDir + "/.iBook_tmp123/qqshare";
				Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
				if (icon != null) {
					FileOutputStream out = new FileOutputStream(imagePath);
					icon.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
				}
				String url = ConstantValues.KShareDownloadUrl;
				String qqTitle = "《" + title + "》书摘";
				ActivityResultHandler.shareToQQ(activity, qqTitle, content, url, imagePath, getResources().getString(R.string.app_title));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				String imagePath = StoragePaths.rootDir + "/.iBook_tmp123/qqshare";
				Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
				if (icon != null) {
					FileOutputStream out = new FileOutputStream(imagePath);
					icon.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
				}
				String url = ConstantValues.KShareDownloadUrl;
				String qqTitle = "《" + title + "》书摘";
				Activity host = activity;
				getResources().getString(R.string.app_title);
				ActivityResultHandler.shareToQzone(host, qqTitle, content, url, imagePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	void showRemarkDialog(Remark remark) {
		// Kept in the field so onActivityResult can put spoken text into the open dialog.
		remarkDialog = new Dialog(activity, R.style.customdlg_style_dim);
		remarkDialog.setContentView(R.layout.dlg_sendquestion);
		remarkDialog.setCanceledOnTouchOutside(true);
		TextView titleView = (TextView) remarkDialog.findViewById(R.id.title_tv);
		titleView.setText("笔记备注");
		titleView.setTextColor(getResources().getColor(R.color.custom_edit_text_color_night));
		View searchPanel = remarkDialog.findViewById(R.id.search_panel);
		// Reuses the question layout with its title field and divider hidden, leaving only the
		// content field.
		remarkDialog.findViewById(R.id.title_et).setVisibility(View.GONE);
		remarkDialog.findViewById(R.id.vert_spbar).setVisibility(View.GONE);
		EditText contentEdit = (EditText) remarkDialog.findViewById(R.id.content_et);
		contentEdit.setHint("请输入阅读备注");
		if (StringUtil.isNotEmpty(remark.note)) {
			contentEdit.setText(remark.note);
		}
		Window window = remarkDialog.getWindow();
		window.getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.read_titlebg, new int[]{0}));
		if (Config.ReaderSec.iNightmode) {
			searchPanel.setBackgroundResource(R.drawable.edit_bg_night);
			contentEdit.setTextColor(getResources().getColor(R.color.custom_edit_text_color_night));
			contentEdit.setHintTextColor(getResources().getColor(R.color.custom_edit_text_hint_color_night));
		} else {
			searchPanel.setBackgroundResource(R.drawable.edit_bg);
			contentEdit.setTextColor(getResources().getColor(R.color.custom_edit_text_color));
			contentEdit.setHintTextColor(getResources().getColor(R.color.custom_edit_text_hint_color));
		}
		ImageView voiceButton = (ImageView) remarkDialog.findViewById(R.id.voicesearch_iv);
		TextView saveButton = (TextView) remarkDialog.findViewById(R.id.send_tv);
		saveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.remark_save, 0, 0, 0);
		saveButton.setCompoundDrawablePadding(DisplayUtil.dip2px(4.0F));
		saveButton.setText("保存");
		saveButton.setTextColor(getResources().getColor(R.color.custom_edit_text_color_night));
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
		attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		attributes.gravity = Gravity.TOP;
		attributes.x = 0;
		attributes.y = 0;
		// Pinned to the top at full width, with the soft keyboard asked to show on open.
		attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
		window.setAttributes(attributes);
		window.setWindowAnimations(R.style.scalefrom_up_anim);
		remarkDialog.show();
		// Listeners are attached after show; the save handler gets the edit field and the remark
		// it updates.
		remarkDialog.setOnDismissListener(new RemarkDialogDismissListener(this));
		saveButton.setOnClickListener(new RemarkSaveClickListener(this, contentEdit, remark));
		voiceButton.setOnClickListener(new VoiceInputClickListener(this));
	}

	/**
	 * Created at construction so it exists when onCreateView registers it on the list.
	 */
	ExpandableListView.OnChildClickListener childClickListener = new ChildClickListener(this);
}
