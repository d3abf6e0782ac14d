/*
 * Drives the personal-center screen. It has a zoomable header with the avatar, name, voucher days
 * and coin count, a fixed list of the user's own pages, and rows rebuilt from the style list the
 * book store returns. onCreateView builds the view once and reuses it, wires the clickables to
 * onClick and themes it. It then starts the profile sync, the coin query and the style request,
 * whose replies come back through OnNewDataArrived keyed by request code. Changing the avatar is a
 * chain of activity results: source panel, gallery or camera, crop, then upload, all using the
 * temporary files chosen in showAvatarSourcePanel. Login changes arrive through onLoginSuccess and
 * onLogout, and a static instance exposes the live fragment between onCreate and onDestroy.
 */
package com.fenneLin.activityComm;

import com.lekan.reader.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenneLin.account.AccountCache;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.bookstore.BookStoreManager2;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ProgressDialogFactory;
import com.fenneLin.entity.User;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.helper.ChannelManager;
import com.fenneLin.service.ProfileSyncManager;
import com.fenneLin.push.PushRouter;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.task.BookShelfRecordManager;
import com.fenneLin.task.DownloadTask;
import com.fenneLin.transfer.TransferListener;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.DrawableUtil;
import com.fenneLin.views.PersonalCenterItem;
import com.fenneLin.views.PersonalCenterItemListener;
import com.fenneLin.views.RefreshableView;
import com.fenneLin.views.ThemeApplier;
import com.fenneLin.views.ThemeableView;
import com.fenneLin.views.ZoomOverScrollView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click handler for its own views and as the data, transfer, refresh and theme
 * callback passed to the managers it calls, so replies from those managers land back in this
 * class.
 */
public final class PersonalCenterFragment extends BaseFragment implements View.OnClickListener, TransferListener, DataArrivedListener, RefreshableView, ThemeableView
{
  /**
   * Compared with userKey in onActivityResult; the camera, copy-then-crop and apply-avatar steps
   * only run when the key given to showAvatarSourcePanel equals this string.
   */
  private final String avatarDir = "/Resource/Avater/";
  /**
   * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
   * after destruction.
   */
  private static PersonalCenterFragment instance = null;
  /**
   * Menu action codes dispatched by onMenuClick; 3, 11 and 14 have no case there and fall into
   * default, and About uses the literal 8.
   */
  private final int ACTION_SETTINGS = 0; //系统设置
  private final int ACTION_EXTRA_READER = 1; //额外的阅读
  private final int ACTION_PASSWORD = 2; //设置密码
  private final int ACTION_SHARE_TOPIC = 4; //共享主题
  private final int ACTION_RESERVED_3 = 3; 
  private final int ACTION_SLIDING = 5;
  private final int ACTION_SURVEY = 6; //问卷调查
  private final int ACTION_SHOPPING = 7; //商城
  /**
   * Every row built from the server style list carries this index, whatever the style.
   */
  private final int ACTION_SUBJECT = 18; //书友荟
  private final int ACTION_ORDER = 12; //我的订单
  private final int ACTION_HISTORY = 9; //阅读历史
  private final int ACTION_LOGIN = 10;
  private final int ACTION_RESERVED_11 = 11;
  private final int ACTION_REMARK = 13; //我的笔记
  private final int ACTION_RESERVED_14 = 14;
  private final int ACTION_CLASSROOM = 16;
  private final int ACTION_SLIDING_17 = 17;
  private final int ACTION_PROFILE = 19; //个人资料
  private final int ACTION_DYNAMIC = 20; //我的空间
  
  
  /**
   * Static, so the key survives between starting an image activity and receiving its result even
   * if the fragment is recreated.
   */
  static String userKey = null;
  private ZoomOverScrollView scrollView;
  private LinearLayout userInfoPanel;
  CircleImageView userIcon;
  private AutoNightTextView userNameView;
  private ImageView settingIcon;
  private ImageView dayNightIcon;
  private AutoNightImageView voucherBg;
  private AutoNightImageView goldCoinBg;
  private AutoNightTextView voucherText;
  private AutoNightTextView goldCoinText;
  private boolean loggedIn = false;
  /**
   * Holds only the maps for the server-driven rows; it is cleared and refilled in
   * OnNewDataArrived, and the fixed rows are never added to it.
   */
  List<Map<String, Object>> menuItems = new ArrayList<Map<String,Object>>();
  LinearLayout itemContainer;
  /**
   * Used only by the fixed rows; server rows get a StoreItemClickListener instead.
   */
  PersonalCenterItemListener listener = new TabSwitchListener(this);
  /**
   * Set when the voucher page is opened so that onResume re-queries the coin count once on return.
   */
  boolean resumeRefresh = false; //是否需要在onResume的时候刷新页面
  ImageView newMsgFlag; //新消息标志
  /**
   * Shared across instances; it is created only while null and is dismissed and cleared at the
   * start of every OnNewDataArrived call, whatever the request code.
   */
  static Dialog progressDialog=null;
  /**
   * Raised from outside; onPeriodicCheck consumes it by clearing it and re-querying coins.
   */
  public static boolean needRefresh=false; //是否需要刷新
  static boolean coinTipsShown=false;
  /**
   * 解码文件，返回图片
   */
  private static Bitmap decodeFile(File f){
      // Returns null both when the file is missing and when BitmapFactory cannot decode the
      // stream, so callers check for null before using the bitmap.
      try {
          FileInputStream is = new FileInputStream(f);
          try {
              Bitmap b = BitmapFactory.decodeStream(is);
              return b;
          } finally {
              // Closing happens in finally, so the stream is released even if decoding throws; a
              // close failure is ignored because the bitmap is already built.
              try { is.close(); } catch (java.io.IOException e) {}
          }
      } catch (FileNotFoundException e) {
      		e.printStackTrace();
      }
      return null;
  }

  /**
   * Only non-null between onCreate and onDestroy.
   */
  public static PersonalCenterFragment getInstance()
  {
    return instance;
  }
  File cameraFile;
  File cropFile;
  File avatarFile;
  BookMeta.MBookStoreStyle selectedStyle;
  /**
   * The avatar is always cropped to a fixed 100 by 100 output; any other view uses its current
   * size, which is 0 by 0 if it has not been laid out yet.
   */
  private void cropImage(Uri uri, View v)
  {
  	int width, height;
  	if(v == userIcon)
  		width = height = 100;
  	else
  	{
  		width = v.getWidth();
  		height = v.getHeight();
  	}
    // The crop result is written to cropFile rather than returned in the intent, and comes back as
    // request 102, which onActivityResult handles the same way as 100.
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", width);
    intent.putExtra("aspectY", height);
    intent.putExtra("outputX", width);
    intent.putExtra("outputY", height);
    intent.putExtra("scale", true);
    intent.putExtra("scaleUpIfNeeded", true);
    intent.putExtra("output", Uri.fromFile(cropFile));
    intent.putExtra("return-data", false);
    intent.putExtra("outputFormat",
        Bitmap.CompressFormat.JPEG.toString());
    intent.putExtra("noFaceDetection", true);
    startActivityForResult(intent, 102);
  }

  /**
   * On most devices the picker is asked to crop straight into cropFile. The branch below sends a
   * plain picker with no crop extras, so the result arrives as a content URI that onActivityResult
   * copies into cameraFile and then crops.
   */
  void pickImageFromGallery(View v)
  {
  	//魅族机型只选图，不带裁剪参数
  	if(!"Meizu".equalsIgnoreCase(Build.MANUFACTURER) && !"Meizu".equalsIgnoreCase(Build.BRAND))
  	{
  		int width, height;
  		// Same size rule as cropImage: 100 by 100 for the avatar, the view's laid-out size
  		// otherwise.
  		if(v == userIcon)
  			width = height = 100;
  		else
  		{
  			width = v.getWidth();
  			height = v.getHeight();
  		}
  		Intent intent = new Intent("android.intent.action.GET_CONTENT");
  		intent.setType("image/*");
  		intent.putExtra("crop", "true");
  		intent.putExtra("aspectX", width);
  		intent.putExtra("aspectY", height);
  		intent.putExtra("outputX", width);
  		intent.putExtra("outputY", height);
  		intent.putExtra("scale", true);
  		intent.putExtra("return-data", false);
  		intent.putExtra("output", Uri.fromFile(cropFile));
  		intent.putExtra("outputFormat",
  			Bitmap.CompressFormat.JPEG.toString());
  		intent.putExtra("noFaceDetection", true);
  		startActivityForResult(intent, 100);
  	}
  	else
  		startActivityForResult(new Intent("android.intent.action.GET_CONTENT").setType("image/*"), 100);
  }

  /**
   * An empty nickname shows a toast and leaves the dialog open. Otherwise the dialog closes, the
   * shared progress dialog appears (unless the activity is finishing or one is already showing),
   * and the request goes out with this fragment as its callback.
   */
  void changeNickName(AnimatedDialog dialog, EditText nickEdit)
  {
  	if(!TextUtils.isEmpty(nickEdit.getText()))
  	{
  		dialog.dismiss();
  		if(progressDialog == null && !hostActivity.isFinishing())
  			progressDialog = ProgressDialogFactory.show(hostActivity, "正在修改昵称...", new Object[0]);
  		BookStoreManager2.getInstance().modifyNickName(this, nickEdit.getText().toString());
  	}
  	else
  		Toast.makeText(getActivity(), "用户昵称不能为空", Toast.LENGTH_SHORT).show();
  }

  /**
   * All three temporary files share one directory made from the root dir, a fixed prefix and the
   * key; with the key equal to avatarDir, for example, avatarFile becomes rootDir +
   * "/.iBook_tmp123/Resource/Avater/customlogo.jpg". The files must be set here before any image
   * activity starts, because onActivityResult and the crop intent read them.
   */
  void showAvatarSourcePanel(String key)
  {
  	userKey = key;
  	avatarFile = new File(StoragePaths.rootDir + "/.iBook_tmp123" + userKey + "customlogo.jpg");
  	// Only the parent of avatarFile is created, which is enough because cropFile and cameraFile
  	// have the same parent.
  	avatarFile.getParentFile().mkdirs();
  	cropFile = new File(StoragePaths.rootDir + "/.iBook_tmp123" + userKey + "customlogo_tmp.jpg");
  	cameraFile = new File(StoragePaths.rootDir + "/.iBook_tmp123" + userKey + "customlogo_123.jpg");
  	AnimatedDialog dialog = new AnimatedDialog(getActivity(), com.lekan.reader.R.layout.btn_panel);
  	showBottomPanel(dialog, new PicSourceClickListener(this, dialog), Boolean.FALSE, "从相册选择", "拍照", "取消");
  }

  /**
   * The camera writes its photo to cameraFile; result 101 then crops it only if that file is
   * non-empty and the key matches avatarDir.
   */
  void takePhoto()
  {
  	Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
  	intent.putExtra("output", Uri.fromFile(cameraFile));
  	startActivityForResult(intent, 101);
  }

  /**
   * itemText must hold at least three strings, one per button, and the one listener receives
   * clicks from all three. bParent true is the logged-in profile menu from onClick; false is the
   * avatar source panel.
   */
  private void showBottomPanel(AnimatedDialog dialog, final View.OnClickListener listener, Boolean bParent,
			String ... itemText)
  {
		dialog.setAnimations(com.lekan.reader.R.anim.translate_in_from_bottom, com.lekan.reader.R.anim.translate_out_to_bottom);
		// Lays the dialog against the bottom edge using the height of the activity's content view.
		dialog.layoutWindow(Gravity.BOTTOM, 0, getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), true);
		dialog.show();
		dialog.dimMask();
		dialog.setBackground(DrawableUtil.getDrawable(com.lekan.reader.R.drawable.bottomdlg_bg));
		dialog.findViewById(com.lekan.reader.R.id.btngroup_ll).setBackgroundDrawable(DrawableUtil.getDrawable(com.lekan.reader.R.drawable.bottomdlg_btn_normal));
		// In the profile menu the close group gets a shape drawable from ThemeManager; the
		// GradientDrawable cast further down depends on this branch having set that background
		// first.
		if(bParent)
			dialog.findViewById(com.lekan.reader.R.id.btnclosegroup_ll).setBackgroundDrawable(ThemeManager.getShapeDrawable
					(0, Config.ReaderSec.iNightmode ? -12500671 : -1));
		else
			dialog.findViewById(com.lekan.reader.R.id.btnclosegroup_ll).setBackgroundDrawable(DrawableUtil.getDrawable(com.lekan.reader.R.drawable.bottomdlg_btn_normal));
		dialog.findViewById(com.lekan.reader.R.id.lineView).setBackgroundDrawable(DrawableUtil.getDrawable(com.lekan.reader.R.drawable.bottomdlg_btn_spaceline));
		final AutoNightTextView btn1 = (AutoNightTextView)dialog.findViewById(com.lekan.reader.R.id.pers_take_pic_fr_file);
		btn1.setTextColors(-11776948, -7829368);
		btn1.setOnClickListener(listener);
		btn1.setText(itemText[0]);

		final AutoNightTextView btn2 = (AutoNightTextView)dialog.findViewById(com.lekan.reader.R.id.pers_take_pic_tv);
		btn2.setTextColors(-11776948, -7829368);
		btn2.setOnClickListener(listener);
		btn2.setText(itemText[1]);
		
		final AutoNightTextView btn3 = (AutoNightTextView)dialog.findViewById(com.lekan.reader.R.id.perstodefault_tv);
		btn3.setText(itemText[2]);
		// Only the profile menu recolours the third button and its group background; the other
		// panel keeps the same colours as the first two buttons.
		if(bParent)
		{
			btn3.setTextColors(-1, -2302756);
			((GradientDrawable)dialog.findViewById(com.lekan.reader.R.id.btnclosegroup_ll).getBackground()).setColor(-1162694);
		}
		else
			btn3.setTextColors(-11776948, -7829368);
		btn3.setOnClickListener(listener);
  }
  
  // The user's own pages, ahead of the rows the server's style list adds.
  private void addFixedItems(LinearLayout fixedContainer)
  {
  	// Titles and actions are parallel arrays, so both must keep the same length and order; the
  	// last entry is the About row, dispatched by onMenuClick case 8.
  	String[] titles = {"个人资料", "我的空间", "阅读历史", "我的订单", "关于"};
  	int[] actions = {ACTION_PROFILE, ACTION_DYNAMIC, ACTION_HISTORY, ACTION_ORDER, 8};
  	for(int i=0; i<titles.length; i++)
  	{
  		Map<String, Object> menuItem = new HashMap<String, Object>();
  		menuItem.put("title", titles[i]);
  		menuItem.put("index", actions[i]);
  		// The last row gets bg code 5 and the rest 3, the same codes OnNewDataArrived gives to the
  		// row that closes a group and to plain rows.
  		menuItem.put("bg", i == titles.length-1 ? 5 : 3);
  		PersonalCenterItem item = new PersonalCenterItem(getActivity());
  		item.bind(menuItem);
  		item.setItemListener(listener);
  		fixedContainer.addView(item);
  	}
  }

  /**
   * Clears the stored shuyouquan_url so it is only set again if the new list contains a matching
   * identifier, and stamps update_menu_time so onPeriodicCheck waits an hour before the next
   * request.
   */
  private void loadBookCircle()
  {
  	Config.PutString("shuyouquan_url", "");
  	Config.PutLong("update_menu_time", System.currentTimeMillis());
    BookStoreManager.getInstance().requestStyles(50L, 559, this);  
    
  }
  
  /**
   * Picks the first non-empty name in order: the synced user's nickname, then the file-sync
   * helper's user name, then the anonymous label.
   */
  private void refreshUserName()
  {
  	if(common.lang.util.text.StringUtil.isNotEmpty(InforSyn.getInstance().getUser().getNickName()))
  		userNameView.setText(InforSyn.getInstance().getUser().getNickName());
  	else if(common.lang.util.text.StringUtil.isNotEmpty(FileSynHelper.getInstance().getBaiduUserName()))
  		userNameView.setText(FileSynHelper.getInstance().getBaiduUserName());
  	else
  		userNameView.setText("匿名用户");
  }

  /**
   * Does nothing if the main sliding activity has no live instance or no pay_url is stored; any
   * exception while launching is swallowed.
   */
  private void openPayPage()
  {
  	try 
  	{
			if(MainSlidingActivity.getInstance() != null)
			{
				String payUrl = Config.GetString("pay_url", "");
				if(!TextUtils.isEmpty(payUrl))
				{	
					Intent surveyIntent=new Intent(hostActivity, SurveyWebView.class);
					surveyIntent.putExtra("url", payUrl);
					ActivityStack.getInstance().launch(surveyIntent);
				}
			}
		} 
  	catch (Exception e) {}
  }
  
  /**
   * Replies are sorted first by resultCode, then by requestCode: 559 is the style list, 100125 the
   * coin count and 100117 the nickname change. Code 0 is success. Codes equal to
   * Activity.RESULT_OK or Integer.MAX_VALUE take the failure paths, which show "0" coins or an
   * error toast. Always returns false.
   */
  @Override
  public final boolean OnNewDataArrived(int requestCode, int resultCode, Object data,
  		Object... args) 
  {
		if(progressDialog != null)
		{
  		progressDialog.dismiss();
  		progressDialog=null;
		}
		if(resultCode == 0)
		{
			if(requestCode == 559)
			{
				if(data != null)
				{
					try {
						ArrayList<BookMeta.MBookStoreStyle> styles = 
							(ArrayList<BookMeta.MBookStoreStyle>)data;
						// An empty list does not clear the container, so the previously built rows
						// stay on screen.
						if(styles.size() > 0)
						{	
							menuItems.clear();
							itemContainer.removeAllViews();
						}
						Map<String, Object> menuItem;
						Map<Integer, String> defIconPos = new HashMap<Integer, String>();
						int count = styles.size();
						//类型31之前的一项和最后一项标记为-99
						for(int j=0; j<count; j++)
						{
							BookMeta.MBookStoreStyle style = styles.get(j);
							if(style!=null && style.styleType==31)
							{
								if(j-1>=0)
								{
									styles.get(j-1).bgFlag=-99;
								}
							}
							if(j==count-1)
							{
								styles.get(j).bgFlag=-99;
							}
						}
						for(int j=0; j<count; j++)
						{
							final BookMeta.MBookStoreStyle style = styles.get(j);
							if(style == null)
								continue;
							// A style whose identifier contains shuyouquan stores its url, title
							// and summary in Config and posts a task to the UI queue through
							// userIcon; it still gets a row like every other style.
							if(!TextUtils.isEmpty(style.identifier) && style.identifier.contains("shuyouquan"))
							{
								Config.PutString("shuyouquan_url", style.url);
								Config.PutString("shuyouquan_title", style.title);
								Config.PutString("shuyouquan_des", style.summary);
								userIcon.post(new PlayerStopTask(this));
							}
							menuItem=new HashMap<String, Object>();
							menuItems.add(menuItem);
							menuItem.put("title", style.title);
							if(style.bgFlag==-99)
							{
								menuItem.put("bg", 5);
							}
							else
							{	
								menuItem.put("bg", style.styleType== 31?4:3);
							}
							menuItem.put("index", ACTION_SUBJECT);
							menuItem.put("summary", style.summary);
							menuItem.put("image_url", style.imageUrl);
							final PersonalCenterItem item = new PersonalCenterItem(getActivity());
							item.bind(menuItem);
							item.setItemListener(new StoreItemClickListener(this));
							// Type-31 rows are left without a tag, so the store click listener
							// gets no style object from them.
							if(style.styleType!=31)
							{
								item.setTag(style);
							}
							itemContainer.addView(item);
						}
					} catch (Exception e) {
					}
				}
			}
			else if(requestCode== 100125)
			{

				// A null payload throws inside the try and falls back to showing "0".
				try {
					String result=data.toString();
					goldCoinText.setText(result);
				} catch (Exception e) {
					goldCoinText.setText("0");
				}
			}
			else if(requestCode== 100117)
			{
				// The new nickname is written into the cached user object and stored back before
				// the header is redrawn, so refreshUserName reads the new value.
				User user=InforSyn.getInstance().getUser();
				user.setNickName(data.toString());
				InforSyn.getInstance().setUser(user);
				refreshUserName();
				Toast.makeText(getActivity(), "修改昵称成功", Toast.LENGTH_SHORT).show();
			}
		}
		else if(resultCode==Activity.RESULT_OK)
		{
			if(requestCode== 100125)
			{
				goldCoinText.setText("0");
			}
			else if(requestCode== 100117)
			{
				Toast.makeText(getActivity(), "修改昵称失败", Toast.LENGTH_SHORT).show();
			}
		}
		else if(resultCode==Integer.MAX_VALUE)
		{
			if(requestCode== 100117)
			{
				if(data!=null)
				{
					Toast.makeText(getActivity(), data.toString(), Toast.LENGTH_SHORT).show();
				}
			}
			else if(requestCode== 100125)
			{

				goldCoinText.setText("0");
			}
		}
  	return false;
  }

  public final void onMenuClick(int index) {
    switch (index) {
    // With a stored token the password screen also receives a second key of 5; without one it gets
    // only the first key.
    case ACTION_PASSWORD:
    	if(Config.GetString("syspref_usertoken_v4", "").length()>0)
    	{
    		Bundle b2 = new Bundle();
    		b2.putInt("default_intent_key", 2);
    		b2.putInt("default_intent_key2", 5);
    		ActivityStack.getInstance().launchWithArgs(SetPasswordActivity.class, b2);
    	}
      else
      {	
    	Bundle b2 = new Bundle();
      	b2.putInt("default_intent_key", 2);
      	ActivityStack.getInstance().launchWithArgs(SetPasswordActivity.class, b2);
      }
      break;
    case ACTION_SETTINGS:
      startActivity(new Intent(hostActivity, SystemSetting.class));
      break;
    case ACTION_EXTRA_READER:
      startActivity(new Intent(hostActivity, ExtraReader.class));
      break;
    case ACTION_SLIDING:
      MainSlidingActivity.getInstance().dispatchSlidingChanged(true);
      break;
    case ACTION_SHARE_TOPIC:
    	startActivity(new Intent(hostActivity,  Activity_StarShareTopicTask.class));
      
      break;
    case ACTION_ORDER:
      startActivity(new Intent(hostActivity, Activity_MyOrder.class));
      break;
    case ACTION_HISTORY:
      startActivity(new Intent(hostActivity, MyReadHistory.class));
      break;
    case 8:
      startActivity(new Intent(hostActivity, AboutiBook.class));
      break;
    // When logged in this opens the vouchers page and arms resumeRefresh. Otherwise it starts
    // login with request 103, whose result also opens the vouchers page.
    case ACTION_LOGIN:
      if(InforSyn.getInstance().isLogin(hostActivity))
      {
    	  resumeRefresh=true;
    	  DisplayUtil.showVouchers();
      }
      else
      {
    	  FileSynHelper.getInstance().login(this, "all", 103);
      }
      break;
    case ACTION_SURVEY:
    	Bundle b = new Bundle();
    	b.putString("url", "https://m.bookportal.example/");
    	ActivityStack.getInstance().launchWithArgs(SurveyWebView.class, b);
      break;
    case ACTION_SHOPPING:
			  ActivityStack.getInstance().launchSingleTop(ShoppingMallWebView.class);
	      break;
    case ACTION_CLASSROOM:
    	Intent stopIntent =new Intent(hostActivity,  Activity_Subject.class);
		stopIntent.putExtra("id", "1619");
		stopIntent.putExtra("title", "书香课堂");
		startActivity(stopIntent);
    	break;
    // The subject page with id 51 opens directly when logged in; otherwise login runs first with
    // request 105, and onActivityResult opens the same page.
    case ACTION_SUBJECT:
		  if(InforSyn.getInstance().isLogin(hostActivity))
		  {
			  
			  Intent intent =new Intent(hostActivity,  Activity_Subject.class);
			  intent.putExtra("id", "51");
			  hostActivity.startActivity(intent);
		  }
		  else
		  {
			  FileSynHelper.getInstance().login(this, "all", 105);
	      }
	      break;
    case ACTION_SLIDING_17:
		MainSlidingActivity.getInstance().dispatchSlidingChanged(true);
		break;
	case ACTION_REMARK://我的笔记
		startActivity(new Intent(hostActivity,  MyBookRemark.class));
		break;
	case ACTION_PROFILE:
		startActivity(new Intent(hostActivity, Activity_UserDetail.class));
		break;
	case ACTION_DYNAMIC:
		startActivity(new Intent(hostActivity, MyDynamicActivity.class));
		break;
    default:
      break;
    }
  }

  /**
   * force true sets explicit theme colours on the three toolbar buttons and the user name; false
   * lets ThemeApplier walk the whole root view instead. The rest is applied either way, ending
   * with refreshVoucher for the badge and voucher text.
   */
  @Override
  public final void applyTheme(boolean force) 
  {
  	//背景
  	rootView.setBackgroundDrawable(ThemeManager.getDrawable(com.lekan.reader.R.drawable.clientbg, new int[0]));
  	rootView.findViewById(com.lekan.reader.R.id.parentLl).setBackgroundDrawable(ThemeManager.getDrawable(com.lekan.reader.R.drawable.person_clientbg));
  	//用户信息
  	refreshAvatar();
  	refreshUserName();
  	//分割线
  	Drawable drw =	ThemeManager.getTintedDrawable(com.lekan.reader.R.drawable.vertical_line, ThemeManager.getInstance().colors[8].iValue);
  	rootView.findViewById(com.lekan.reader.R.id.vert_spbar_fl1).setBackgroundDrawable(drw);
  	rootView.findViewById(com.lekan.reader.R.id.vert_spbar_fl2).setBackgroundDrawable(drw);
  	final AutoNightTextView btn2 = (AutoNightTextView)rootView.findViewById(com.lekan.reader.R.id.chargemoneyTv);
  	btn2.resetColors();
  	final AutoNightTextView btn3 = (AutoNightTextView)rootView.findViewById(com.lekan.reader.R.id.myOrderTv);
  	btn3.resetColors();
  	final AutoNightTextView btn4 = (AutoNightTextView)rootView.findViewById(com.lekan.reader.R.id.myreadhistoryTV);
  	btn4.resetColors();
  	if(force)
  	{
  		btn2.setThemeColors(ThemeManager.getInstance().colors[8], ThemeManager.getInstance().pressedColors[8]);
  		btn3.setThemeColors(ThemeManager.getInstance().colors[8], ThemeManager.getInstance().pressedColors[8]);
  		btn4.setThemeColors(ThemeManager.getInstance().colors[8], ThemeManager.getInstance().pressedColors[8]);
  		userNameView.setThemeColors(ThemeManager.getInstance().colors[7], ThemeManager.getInstance().pressedColors[7]);
  	}
  	else
  	{
  		ThemeApplier.apply(rootView);
  	}
  	
  	settingIcon.setImageDrawable(ThemeManager.getTintedDrawable(com.lekan.reader.R.drawable.setting, ThemeManager.getInstance().colors[4].iValue));
  	settingIcon.setBackgroundDrawable(ThemeManager.getDrawable(com.lekan.reader.R.drawable.myspace_icon_bg, new int[0]));
  	// The two branches differ only in the day or night icon; both give the notes button the same
  	// drawable.
  	if(Config.ReaderSec.iNightmode)
  	{
  		dayNightIcon.setImageDrawable(ThemeManager.getTintedDrawable(com.lekan.reader.R.drawable.myspace_icon_day, ThemeManager.getInstance().colors[4].iValue));
  		dayNightIcon.setBackgroundDrawable(ThemeManager.getDrawable(com.lekan.reader.R.drawable.myspace_icon_bg, new int[0]));
  		drw=ThemeManager.getDrawable(com.lekan.reader.R.drawable.persontool_wdbj);
  		btn4.setCompoundDrawablesWithIntrinsicBounds(null, drw, null, null);
  	}
  	else
  	{
  		dayNightIcon.setImageDrawable(ThemeManager.getTintedDrawable(com.lekan.reader.R.drawable.myspace_icon_night, ThemeManager.getInstance().colors[4].iValue));
  		dayNightIcon.setBackgroundDrawable(ThemeManager.getDrawable(com.lekan.reader.R.drawable.myspace_icon_bg, new int[0]));
  		drw=ThemeManager.getDrawable(com.lekan.reader.R.drawable.persontool_wdbj);
  		btn4.setCompoundDrawablesWithIntrinsicBounds(null, drw, null, null);
  	}
  	
  	btn4.setText("我的笔记");
  	
  	drw=ThemeManager.getDrawable(com.lekan.reader.R.drawable.persontool_msg);
  	btn3.setCompoundDrawablesWithIntrinsicBounds(null, drw, null, null);
  	
  	drw=ThemeManager.getDrawable(com.lekan.reader.R.drawable.persontool_skin);
  	btn2.setCompoundDrawablesWithIntrinsicBounds(null, drw, null, null);
  	newMsgFlag.setImageDrawable(ThemeManager.getDrawable(com.lekan.reader.R.drawable.pc_redpoint));
  	// title background
  	scrollView.setHeaderBackground(ThemeManager.getDrawable(com.lekan.reader.R.drawable.personal_title_bg, new int[0]));
  	//用户头像
  	userIcon.setBorderColor(ThemeManager.getInstance().colors[0].iValue);
  	//设置板块列表的状态
  	userInfoPanel.invalidate();
  	userIcon.invalidate();
  	// Only PersonalCenterItem children are re-themed, so other views added to the container keep
  	// their old colours.
  	final int count = itemContainer.getChildCount();
  	for(int i=0; i<count; i++)
  	{
  		final View child = itemContainer.getChildAt(i);
  		if(child instanceof PersonalCenterItem)
  			((PersonalCenterItem)child).applyTheme();
  	}
  	voucherBg.setImageDrawable(ThemeManager.getDrawable(com.lekan.reader.R.drawable.sq, new int[0]));
  	goldCoinBg.setImageDrawable(ThemeManager.getDrawable(com.lekan.reader.R.drawable.jb, new int[0]));
  	voucherText.setThemeColors(ThemeManager.getInstance().colors[0], ThemeManager.getInstance().pressedColors[0]);
  	goldCoinText.setThemeColors(ThemeManager.getInstance().colors[0], ThemeManager.getInstance().pressedColors[0]);
  	refreshVoucher();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance = this;
  }
  
  @Override
  public final void onComplete(DownloadTask task) 
  {
  	
  }

  @Override
  public final void onUploadUpdate(DownloadTask task) {}
  
  /**
   * Does nothing unless silent is true. A successful login refreshes the profile, header, forum
   * state, account cache, sharing service, push registration, coins, channel data and the player
   * view, then shows a toast.
   */
  public final void onLoginSuccess(boolean silent) 
	{
	  if(silent)
		{
			loggedIn=true;
			BookStoreManager2.getInstance().refreshUserProfile(new NoopDataCallback(this));
			refreshAvatar();
			refreshUserName();
			if(ForumStateHolder.getInstance() != null)
				ForumStateHolder.getInstance().refresh();
			AccountCache.clear();
			if(FileSynHelper.getInstance().isLogin(hostActivity))
				ResetSharingService.start(hostActivity);
			PushRouter.getInstance().register(hostActivity);
			BookStoreManager2.getInstance().queryGoldCoins(this);
			// The pending flag is a string. When it is "true" it is reset and a session refresh
			// runs after two seconds; otherwise the channel manager refreshes at once. The sync
			// that follows runs in both cases.
			if("true".equalsIgnoreCase(CommonLogin.loginPending))
			{
				CommonLogin.loginPending="false";
				rootView.postDelayed(new SessionRefreshTask(this), 2000L);
			}
			else
			{
				ChannelManager.getInstance().refresh();
			}

			ChannelManager.getInstance().sync(false,null);
			if(PlayerHolder.getInstance() != null)
				PlayerHolder.getInstance().refresh();
			
			Toast.makeText(hostActivity, "登录成功", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Repeats most of the login refresh, but stops the sharing service instead of starting it, and
	 * re-registers push so it follows the logged-out state.
	 */
	public final void onLogout() 
	{
		loggedIn=false;
		refreshAvatar();
		refreshUserName();
		if(ForumStateHolder.getInstance() != null)
			ForumStateHolder.getInstance().refresh();
		AccountCache.clear();
		ResetSharingService.stop(hostActivity);
		PushRouter.getInstance().register(hostActivity);
		BookStoreManager2.getInstance().queryGoldCoins(this);
		ChannelManager.getInstance().refresh();
		ChannelManager.getInstance().sync(false,null);
		if(PlayerHolder.getInstance() != null)
			PlayerHolder.getInstance().refresh();
	}
	
	/**
	 * Only failure is handled: the toast is shown and refreshAvatar replaces the locally shown
	 * bitmap with the stored portrait or a default image.
	 */
	public final void onAvatarUploaded(boolean ok) 
	{
		if(!ok)
		{
			Toast.makeText(getActivity(), "头像修改失败", Toast.LENGTH_SHORT).show();
			refreshAvatar();
		}
	}
	
	public final void refreshAll()
	{
		refreshAvatar();
		refreshUserName();
	}
	
	@Override
	public final void onDownloadUpdate(DownloadTask task) 
	{
		
	}

	@Override
	public final void onFail(DownloadTask task) 
	{
		
	}
	
	@Override
	public final void onPeriodicCheck() 
	{
		// If the stamp is missing the default is the current time, so the elapsed time is 0 and no
		// reload happens; after 3600 × 1000 ms (one hour) the style list is requested again.
		final long updateMenuTime = Config.GetLong("update_menu_time", System.currentTimeMillis());
		if((System.currentTimeMillis() - updateMenuTime) > 3600*1000)
			loadBookCircle();
		if(needRefresh)
  	{
  		needRefresh=false;
  		BookStoreManager2.getInstance().queryGoldCoins(this);
  	}
	}
	
	/**
	 * Logged in, the badge is cleared and set to SVIP for user level 12 or the other label for 13,
	 * then a delayed task runs one second later. Logged out, the avatar shows a login label and
	 * the name reverts to the anonymous label.
	 */
	public final void refreshVoucher()
	{
		voucherText.setText(ChannelManager.voucherDays+"天");
		if(userIcon != null)
		{
			if(InforSyn.getInstance().isLogin(hostActivity))
	  	{
	  		userIcon.clearBadge();
	  		if(ChannelManager.getInstance().getUserLevel()== 12)
	  			userIcon.setBadge("SVIP");
	  		else if(ChannelManager.getInstance().getUserLevel()== 13)
	  			userIcon.setBadge("圈主");
	  		
	  		userIcon.postDelayed(new BadgeUpdateTask(this), 1000L);
	  	}
	  	else
	  	{
	  		userIcon.clearBadge();
	  		userIcon.showLabel(0xFFB9B9B9, "登录",ThemeManager.getInstance().colors[4].iValue);
	  		userNameView.setText("匿名用户");
	  	}
			userIcon.invalidate();
		}
	}
	
	@Override
	public final void refreshAvatar()
	{
		// Tells the main sliding activity to refresh too, if it exists, before picking an image: a
		// non-empty portrait URL wins, then the logged-in default, then the logged-out one.
		if(MainSlidingActivity.getInstance() != null)
			MainSlidingActivity.getInstance().dispatchRefresh();
		
		if(common.lang.util.text.StringUtil.isNotEmpty(InforSyn.getInstance().getUser().getPortrait()))
			com.fenneLin.image.ImageLoader.getInstance().load(InforSyn.getInstance().getUser().getPortrait(), userIcon);
		else if(InforSyn.getInstance().isLogin(hostActivity))
			userIcon.setImageDrawable(ThemeManager.getDrawable(com.lekan.reader.R.drawable.user_head_icon_def, new int[0]));
	  else
	  	userIcon.setImageDrawable(ThemeManager.getDrawable(com.lekan.reader.R.drawable.user_head_icon_logout, new int[0]));
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		// From API 19 the header row is pushed down by the stored status-bar height so it does not
		// sit under the status bar.
		if(Build.VERSION.SDK_INT >= 19)
		{
		    LinearLayout rl = (LinearLayout)rootView.findViewById(com.lekan.reader.R.id.UserIconLl);
			((LinearLayout.LayoutParams)rl.getLayoutParams()).topMargin += StoragePaths.statusBarHeight;
		}
	}
	
	@Override
	public final void onResume()
	{
        super.onResume();
        if(resumeRefresh)
        {
        	resumeRefresh=false;
        	BookStoreManager2.getInstance().queryGoldCoins(this);
        }
	}
	
	public final void setNewMsgVisibility(int visibility)
	{
		newMsgFlag.setVisibility(visibility);
	}

	@Override
	public final boolean isViewReady() 
	{
		// The view counts as ready once onCreateView has inflated rootView; it is never reset to
		// null in this class.
		return rootView!=null;
	}
	
  @Override
  public final void onActivityResult(final int requestCode, final int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed activities are ignored for every request code.
    if (resultCode != Activity.RESULT_OK)
    {
    	return;
    }
    switch (requestCode) {
	  // 106 reopens the style picked earlier, 107 opens the pay page after login, and 103 and 105
	  // finish the login-first paths from onMenuClick and onClick.
	  case  106:
		  if(selectedStyle!=null)
		  BookStoreStyleBaseFragment.openStyle(hostActivity, selectedStyle,Integer.MAX_VALUE);
		  break;  
	  case  107:
	      openPayPage();
	  	break;
      case 101:
    	  // A photo is cropped only if the camera wrote a non-empty file and the key matches
    	  // avatarDir; otherwise the result is dropped.
    	  if(cameraFile.exists() && (cameraFile.length() > 0) && userKey.equals(avatarDir))
    	  {
    	    cropImage(Uri.fromFile(cameraFile), userIcon);
    	  }
          break;

        case 100:
        case 102:
        {
        	// A non-empty cropFile means the crop succeeded: it is renamed to avatarFile, decoded,
        	// shown in both avatar views and uploaded, and cameraFile is deleted. After the rename
        	// cropFile no longer exists, so the next result starts clean.
        	if(cropFile.exists() && (cropFile.length() > 0))
        	{
        		cropFile.renameTo(avatarFile);
	    		Bitmap bitmap = decodeFile(avatarFile);
	  			if(bitmap != null)
	  			{
						String avatarPath=avatarFile.getAbsolutePath();
	  				if(userKey.equals(avatarDir))
	  				{	
	  					userIcon.setImageBitmap(bitmap);
	  					if(PlayerHolder.getInstance()!=null&&PlayerHolder.getInstance().getAvatarView()!=null)
	  						PlayerHolder.getInstance().getAvatarView().setImageBitmap(bitmap);
	  					InforSynHelper.getInstance().uploadUserAvatar(avatarPath);
	  				}
	  				cameraFile.delete();
        		}
        	}
        	else
        	{	
	        	// Reached when the picker returned an uncropped image, as on the plain-picker
	        	// branch. The URI's content is copied into cameraFile and then sent through
	        	// cropImage, which comes back as 102. Any failure here is swallowed.
	        	Uri uri = data.getData();
	          ContentResolver cr = getActivity().getContentResolver(); 
	          try {
	  	          InputStream is = cr.openInputStream(uri);
	    					boolean success;
	    					try {
	    						success = BookFileUtil.saveStream(is,cameraFile);
	    					} finally {
	    						is.close();
	    					}
	    					if(success && userKey.equals(avatarDir))
	    					{	
	    						cropImage(Uri.fromFile(cameraFile),userIcon);
	    					}
	  					} 
	          catch (Exception e) {
	  				}
        	}
        }
        break;
      
        case 103:
        	DisplayUtil.showVouchers();
        break;

        case 105:
    		Intent intent =new Intent(hostActivity,  Activity_Subject.class);
    		intent.putExtra("id", "51");
    		hostActivity.startActivity(intent);
    		break;
    }
  }

  @Override
  public final void onClick(View v) 
  {
    // Clicks are matched by view identity first, then by id; rootView also has this listener, and
    // its own clicks match no branch, so they are absorbed.
    final View iconView = userIcon;
    if(v == iconView)
	  {
		  // Logged in, the icon opens the profile menu (avatar, nickname, logout); logged out, it
		  // starts login with request -1, which onActivityResult does not handle.
		  if(loggedIn)
		  {	
			  AnimatedDialog dialog=new AnimatedDialog(getActivity(), com.lekan.reader.R.layout.btn_panel);
				showBottomPanel(dialog, new ProfileDialogClickListener(this, dialog), Boolean.TRUE,"修改头像","修改昵称","退出登录");
		  }
		  else
	     FileSynHelper.getInstance().login(this, "all", -1);
	  }
	  else if(v == settingIcon)
	  {
		  startActivity(new Intent(hostActivity, SystemSetting.class));
	  }
	  else if(v==dayNightIcon)
	  {
		  MyApplication.getInstance();
		MyApplication.switchNightMode(true);
	  }
	  else if(v == voucherBg)
	  {
		  if(InforSyn.getInstance().isLogin(hostActivity))
		  {
			  resumeRefresh=true;
			  DisplayUtil.showVouchers();
		  }
		  else
		  {
		    	
			  FileSynHelper.getInstance().login(this, "all", 103);
		  }
	  }
	  else if(v == goldCoinBg)
	  {
		  // Coins open the pay page only when hascoin is above zero; the default -1 means not
		  // enabled and shows a toast. If not logged in, login runs first with request 107.
		  if(Config.GetInt("hascoin", -1)>0)
		  {
			  if(InforSyn.getInstance().isLogin(hostActivity))
			  	openPayPage();
			  else
			  	FileSynHelper.getInstance().login(this, "all", 107);
		  }
		  else
			  Toast.makeText(hostActivity, "阅读奖励还未开启", Toast.LENGTH_SHORT).show();
	  }
	  else 
	  {
		  int id=v.getId();
		  if(id==com.lekan.reader.R.id.msgCenterRl)
		  {
			  Bundle b = new Bundle();
			  ActivityStack.getInstance().launchForResult(hostActivity, Activity_StarShareTopicPersonalNotifies.class, 200, b);
		  }
		  else if(id==com.lekan.reader.R.id.myreadhistoryTV)
		  {
			  startActivity(new Intent(hostActivity, MyBookRemark.class));
		  }
		  else if(id==com.lekan.reader.R.id.chargemoneyTv)
		  {
			  startActivity(new Intent(hostActivity, ExtraReader.class));
			   
		  }
	  }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) 
  {
  	// The view is built once and reused; before it is returned again it is detached from its old
  	// parent, because Android will not add a view that already has a parent.
  	if(rootView != null)
  	{
  		if(rootView.getParent() != null)
  			((ViewGroup)rootView.getParent()).removeView(rootView);
  		return rootView;
  	}
    // Every field that applyTheme and the click handlers use is looked up below before
    // applyTheme(true) runs, so those lookups must stay ahead of it.
    rootView = inflater.inflate(com.lekan.reader.R.layout.personal_center_layout, null);
    rootView.setClickable(true);
    BookShelfRecordManager.getInstance().addListener(this);
    userInfoPanel = (LinearLayout)rootView.findViewById(com.lekan.reader.R.id.UserInfoPannel);
    scrollView = (ZoomOverScrollView)rootView.findViewById(com.lekan.reader.R.id.scroll_panel);
    scrollView.enableZoom();
    View backView = rootView.findViewById(com.lekan.reader.R.id.backview_ll);
    final View backImageView = rootView.findViewById(com.lekan.reader.R.id.backview_iv);
    scrollView.setZoomViews(backView, backImageView);
    scrollView.setHeaderView(userInfoPanel);
    settingIcon = (ImageView)rootView.findViewById(com.lekan.reader.R.id.yueli_iv);
    dayNightIcon = (ImageView)rootView.findViewById(com.lekan.reader.R.id.day_night_iv);
    voucherBg = (AutoNightImageView)rootView.findViewById(com.lekan.reader.R.id.book_voucher_bg);
    goldCoinBg = (AutoNightImageView)rootView.findViewById(com.lekan.reader.R.id.gold_coin_bg);
    voucherText = (AutoNightTextView)rootView.findViewById(com.lekan.reader.R.id.book_voucher_tv);
    goldCoinText = (AutoNightTextView)rootView.findViewById(com.lekan.reader.R.id.gold_coin_tv);
    userIcon = (CircleImageView)rootView.findViewById(com.lekan.reader.R.id.UserIconImV);
    userIcon.setImageResource(com.lekan.reader.R.drawable.user_head_icon_logout);
    userIcon.setShadowStyle(3);
    userNameView = (AutoNightTextView)rootView.findViewById(com.lekan.reader.R.id.UserNameTV);
    // loggedIn starts from the stored login state; after this only onLoginSuccess and onLogout
    // change it.
    if(InforSyn.getInstance().isLogin(hostActivity))
    {
    	loggedIn=true;
    	InforSynHelper.getInstance().updateUserAvatar();
    }
    else
    	loggedIn=false;
    
    itemContainer = (LinearLayout)rootView.findViewById(com.lekan.reader.R.id.container);
    addFixedItems((LinearLayout)rootView.findViewById(com.lekan.reader.R.id.fixed_container));
    newMsgFlag = (ImageView)rootView.findViewById(com.lekan.reader.R.id.newmsgFlagIv);
    //默认不可见
    newMsgFlag.setVisibility(View.INVISIBLE);
    
    rootView.findViewById(com.lekan.reader.R.id.chargemoneyTv).setOnClickListener(this);
    rootView.findViewById(com.lekan.reader.R.id.msgCenterRl).setOnClickListener(this);
    rootView.findViewById(com.lekan.reader.R.id.myreadhistoryTV).setOnClickListener(this);
    settingIcon.setOnClickListener(this);
    dayNightIcon.setOnClickListener(this);
    rootView.setOnClickListener(this);
    userIcon.setOnClickListener(this);
    voucherBg.setOnClickListener(this);
    goldCoinBg.setOnClickListener(this);
    // After theming, the profile sync runs, a service refresh is scheduled two seconds later,
    // coins are queried and the style list is requested, with replies arriving in
    // OnNewDataArrived.
    applyTheme(true);
    ProfileSyncManager.getInstance().sync();
    rootView.postDelayed(new ServiceRefreshTask(this), 2000L);
    BookStoreManager2.getInstance().queryGoldCoins(this);
    loadBookCircle();
    return rootView;
  }
  
  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Clears the static reference so getInstance stops returning this fragment once it is
    // destroyed.
    instance = null;
  }
}
