/*
 * Settings screen activity that binds each row to one click handler, fills two pickers from paired
 * resource arrays, and drives two on/off switches. It also backs up app data to a zip on external
 * storage and restores it. restoreByMode picks between resetting to defaults, restoring the local
 * zip, or a cloud download that needs a login. Cache cleanup is split across the ProgressListener
 * callbacks: onDoTask does the work and returns a map tagged with a type, and onComplete reads
 * that tag to report the result and refresh the cache size. Settings written through Config are
 * saved when the screen pauses.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.helper.CacheInfoManager;
import com.fenneLin.net.NetApi;
import com.fenneLin.sync.CloudSyncManager;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.ProgressListener;
import com.fenneLin.util.StoragePaths;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.util.ZipUtil;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BackgroundLockItemListener;
import com.fenneLin.views.CustomChoiceListener;
import com.fenneLin.views.CustomListSetupView;
import com.fenneLin.views.CustomSingleChoice;
import com.fenneLin.views.DrawableUtil;
import com.fenneLin.views.SlowStrechScrollView;
import com.lekan.reader.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SystemSetting extends BaseActivity implements View.OnClickListener, ProgressListener
{
	private ImageView rightButton;
	SlowStrechScrollView scrollPanel;
	AutoNightTextView versionView;
	AutoNightTextView readSettingView;
	AutoNightTextView speechSettingView;
	CustomListSetupView pageSwitchView;
	CustomListSetupView bookshelfModeView;
	CustomSingleChoice dayModeSwitch;
	CustomSingleChoice flowSwitch;
	/**
	 * Five-slot bitmap array.
	 */
	Bitmap[] bitmaps = new Bitmap[5];
	private ImageView leftButton;
	/**
	 * Mode values read by restoreByMode; MODE_NET goes to the cloud, MODE_LOCAL resets to
	 * defaults, and any other value restores the local zip.
	 */
	public static int MODE_LOCAL=1, MODE_CLEAR=2, MODE_NET=3;
	/**
	 * One listener instance is shared by both picker rows (page switch and bookshelf mode).
	 */
	BackgroundLockItemListener pageSwitchListener = new SettingItemListener(SystemSetting.this);
	public int lastSelection = -1;

	/**
	 * Builds a picker model: rid1 holds the stored integer values and rid2 the display titles,
	 * matched by position, so both arrays must have the same length and order. The item whose
	 * value equals value starts selected. For example, with values {"0","1","2"} and value 2,
	 * index is 2 and the third title is marked selected. If no value matches, index stays 0 and
	 * the first title is selected. A value string that is not an integer makes Integer.parseInt
	 * throw.
	 */
	private SettingListModel.listContent buildListModel(String title,int value,int rid1,int rid2)
	{
		SettingListModel.listContent listContent = new SettingListModel.listContent();
		listContent.subTitle = title;
		String[] pstr = getResources().getStringArray(rid1);
		int index = 0;
		for (int i=0;i<pstr.length;i++)
		{
			if (Integer.parseInt(pstr[i]) == value) 
			{
				index = i;
				break;
			}
		}
		listContent.selectedPosition = index;
		listContent.list = buildDataList(rid2);
		listContent.list.get(index).selected = true;
		return listContent;
	}
	
	/**
	 * Zips app data into a fixed backup path on external storage. Pass time <= 0 to stamp the
	 * backup with the current time. If params[0] is Boolean true, the zip is also uploaded, and
	 * ctx must then be an Activity because it is cast for the upload.
	 */
	public static void backupData(final Context ctx,final long time,final Object... params)
	{
		StoragePaths paths = StoragePaths.getInstance();
		// With no SD card the method returns before anything is written, so the stored backup
		// timestamp is left unchanged.
		if (!paths.sdAvailable)
		{
			Toast.makeText(ctx, "无法进行本地备份：SD不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		final long timestamp = time<=0?System.currentTimeMillis():time;
		// The timestamp is saved before zipping, so it is part of the prefs captured below. It is
		// written even if zipping later fails.
		Config.PutLong("syspref_backup_timestap", timestamp);
		Config.Save();
		final String dstPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.iBook_tmp123/backup/config.zip";
		// Parent of the files dir, i.e. the app's data directory; restoreData unzips into this
		// same directory.
		final String path = ctx.getFilesDir().getParent();
		List<File> fileList = new ArrayList<File>(6);
		File bindFiles = new File(path+"/files");
		// Each directory entry is added to the list ahead of the files inside it (files,
		// databases, shared_prefs), giving the zip the directory before its contents.
		fileList.add(bindFiles);
		File[] sfiles = bindFiles.listFiles(new ContentFileFilter());
		if(sfiles!=null)
		{
			for(File f:sfiles)
			{
				fileList.add(f);
			}
		}
		// These JSON files are optional; each one is added only if it exists, so a fresh install
		// still produces a backup.
		bindFiles = new File(path+"/files/ibookconfig.json");
		if(bindFiles.exists())
		{
			fileList.add(bindFiles);
		}
		bindFiles = new File(path+"/files/readtheme.json");
		if(bindFiles.exists())
		{
			fileList.add(bindFiles); 
		}
		bindFiles = new File(path+"/files/readttf.json");
		if(bindFiles.exists())
		{
			fileList.add(bindFiles);
		}
		bindFiles = new File(path+"/files/pathrecord.json");
		if(bindFiles.exists())
		{
			fileList.add(bindFiles);
		}
		bindFiles = new File(path+"/files/lastuploadordownload.json");
		if(bindFiles.exists())
		{
			fileList.add(bindFiles);
		}
		bindFiles = new File(path+"/files/themestyle.json");
		if(bindFiles.exists())
		{
			fileList.add(bindFiles);
		}
		// Database directory, found from the books database path, followed by the files that
		// DatabaseFileFilter accepts in it.
		bindFiles = new File(BooksDatabase.getInstance(ctx).getDatabasePath()).getParentFile();
		fileList.add(bindFiles);
		sfiles = bindFiles.listFiles(new DatabaseFileFilter());
		if(sfiles!=null)
		{
			for(File f:sfiles)
			{
				fileList.add(f);
			}
		}
		fileList.add(new File(path+"/shared_prefs"));
		bindFiles = new File(path+"/shared_prefs/com.fenneLin.activity_preferences.xml");
		if(bindFiles.exists())
		{
			fileList.add(bindFiles);
		}
		
		try {
			ZipUtil.zip(fileList, dstPath);
			// optionally upload the local backup to the cloud as well
			if (params.length>0&&params[0] instanceof Boolean&&(Boolean)params[0])
			{
				CloudSyncManager.getInstance().uploadBackup((Activity)ctx, dstPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ctx, "数据备份失败", Toast.LENGTH_SHORT).show();
		}
	}

	// Restores default settings, a local backup or (after login) a cloud backup, depending on the mode
	static void restoreByMode(SystemSetting setting, int mode)
	{
		// Only MODE_LOCAL yields true, which makes restoreData delete config files rather than
		// unzip. MODE_NET therefore always passes false to the cloud listener.
		boolean restoreDefault = MODE_LOCAL == mode;
		if (MODE_NET == mode && !FileSynHelper.getInstance().isLogin(setting))
		{
			// Not logged in: only the login prompt is shown, and the restore is not attempted
			// until the user acts again.
			CloudSyncManager.getInstance().showLogin(setting, false);
		}
		else if (MODE_NET == mode)
		{
			CloudSyncManager syncManager = CloudSyncManager.getInstance();
			syncManager.setRestoreListener(new SystemSettingResultListener(setting, restoreDefault));
			syncManager.downloadBackup(setting, Environment.getExternalStorageDirectory().getAbsolutePath()+"/.iBook_tmp123/backup/confignet.zip");
		}
		else
		{
			setting.restoreData(setting, restoreDefault);
		}
	}
	
	/**
	 * One unselected entry per string in the array, in array order; callers such as buildListModel
	 * mark the selection afterwards.
	 */
	public final List<SettingListModel.dataContent> buildDataList(int rid1) 
	{
		String[] titles = getResources().getStringArray(rid1);
		List<SettingListModel.dataContent> idataList = new ArrayList<SettingListModel.dataContent>();
		for (int i=0;i<titles.length;i++)
		{
			SettingListModel.dataContent dataContent = new SettingListModel.dataContent(titles[i].toString(), false);
			idataList.add(dataContent);
		}
		return idataList;
	}

	@Override
	public final void applyTheme()
	{
		 View bct = findViewById(R.id.title_text_container);
	      bct.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.titlebg, 0));
	      ((AlignedTextView) bct.findViewById(R.id.title_tv)).setTitleColor(ThemeManager.getInstance().dayColors[0].iValue);
	      this.getWindow().getDecorView().setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.clientbg));
	      this.leftButton.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.group_img_circleselector, 0));
	      this.leftButton.setImageDrawable(ThemeManager.getDrawable(R.drawable.toolbar_back));
	      this.findViewById(R.id.divider_group_one).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.style_title_empty, 0));
	      this.findViewById(R.id.divider_group_two).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.style_title_empty, 0));
	      this.findViewById(R.id.divider_group_three).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.style_title_empty, 0));
	      this.findViewById(R.id.divider_group_two).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.style_title_empty, 0));
	      this.findViewById(R.id.line_speech).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.divider, 0));
	      this.findViewById(R.id.line_flow_2).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.divider, 0));
	      this.findViewById(R.id.line_flow_3).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.divider, 0));
	      this.findViewById(R.id.line_flow).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.divider, 0));
	      this.findViewById(R.id.line_data_restore).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.divider, 0));
	      this.findViewById(R.id.line_flow_1).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.divider, 0));
	      this.findViewById(R.id.line_cache_clean).setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.divider, 0));
	      // mutate() gives this drawable its own state, so the alpha change below does not alter
	      // other users of the same resource.
	      Drawable readsetting = getResources().getDrawable(R.drawable.iocn_setting_list_arrow).mutate();
	      if(Config.ReaderSec.iNightmode)
	      {
	    	  // 153 of 255 is 60% opacity, which dims the arrow in night mode.
	    	  readsetting.setAlpha(153);
	      }
	      ((AutoNightTextView)this.findViewById(R.id.read_setting)).setCompoundDrawablesWithIntrinsicBounds(null, null, readsetting, null);
	      ((AutoNightTextView)this.findViewById(R.id.read_setting)).setDayNightColors(ThemeManager.getInstance().dayColors[2].iValue, ThemeManager.getInstance().nightColors[2].iValue);
	      ((AutoNightTextView)this.findViewById(R.id.speech_setting)).setCompoundDrawablesWithIntrinsicBounds(null, null, readsetting, null);
	      ((AutoNightTextView)this.findViewById(R.id.speech_setting)).setDayNightColors(ThemeManager.getInstance().dayColors[2].iValue, ThemeManager.getInstance().nightColors[2].iValue);
	      ((AutoNightTextView)this.findViewById(R.id.cache_clean)).setDayNightColors(ThemeManager.getInstance().dayColors[2].iValue, ThemeManager.getInstance().nightColors[2].iValue);
	      ((AutoNightTextView)this.findViewById(R.id.title_data_backup)).setDayNightColors(ThemeManager.getInstance().dayColors[2].iValue, ThemeManager.getInstance().nightColors[2].iValue);
	      ((AutoNightTextView)this.findViewById(R.id.title_data_restore)).setDayNightColors(ThemeManager.getInstance().dayColors[2].iValue, ThemeManager.getInstance().nightColors[2].iValue);
	      ((AutoNightTextView)this.findViewById(R.id.lock_setting)).setDayNightColors(ThemeManager.getInstance().dayColors[2].iValue, ThemeManager.getInstance().nightColors[2].iValue);
	      ((AutoNightTextView)this.findViewById(R.id.about)).setDayNightColors(ThemeManager.getInstance().dayColors[2].iValue, ThemeManager.getInstance().nightColors[2].iValue);
	      ((AutoNightTextView)this.findViewById(R.id.announce)).setDayNightColors(ThemeManager.getInstance().dayColors[2].iValue, ThemeManager.getInstance().nightColors[2].iValue);
	      this.versionView.setDayNightColors(ThemeManager.getInstance().dayColors[3].iValue, ThemeManager.getInstance().nightColors[3].iValue);
	      // Each row keeps its own top and bottom padding, gets the shared left margin from the
	      // dimension resource, and gets a fixed 12dp right padding.
	      int namespace = (int) getResources().getDimension(R.dimen.custom_setup_item_margin_left);
	      this.readSettingView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.listselector, 0));
	      this.readSettingView.setPadding(namespace, readSettingView.getPaddingTop(), DisplayUtil.dipToPx(12.0F), readSettingView.getPaddingBottom());
	      this.speechSettingView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.listselector, 0));
	      this.speechSettingView.setPadding(namespace, speechSettingView.getPaddingTop(), DisplayUtil.dipToPx(12.0F), speechSettingView.getPaddingBottom());
	      this.pageSwitchView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.listselector, 0));
	      this.bookshelfModeView.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.listselector, 0));
	      this.dayModeSwitch.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.listselector, 0));
	      this.flowSwitch.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.listselector, 0));
	      View disease=this.findViewById(R.id.cache_clean);
	      disease.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.listselector, 0));
	      disease.setPadding(namespace, disease.getPaddingTop(), DisplayUtil.dipToPx(12.0F), disease.getPaddingBottom());
	      disease = this.findViewById(R.id.title_data_backup);
	      disease.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.listselector, 0));
	      disease.setPadding(namespace, disease.getPaddingTop(), DisplayUtil.dipToPx(12.0F), disease.getPaddingBottom());
	      disease=this.findViewById(R.id.title_data_restore);
	      disease.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.listselector, 0));
	      disease.setPadding(namespace, disease.getPaddingTop(), DisplayUtil.dipToPx(12.0F), disease.getPaddingBottom());
	      disease=this.findViewById(R.id.about);
	      disease.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.listselector, 0));
	      disease.setPadding(namespace, disease.getPaddingTop(), DisplayUtil.dipToPx(12.0F), disease.getPaddingBottom());
	      disease=this.findViewById(R.id.announce);
	      disease.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.listselector, 0));
	      disease.setPadding(namespace, disease.getPaddingTop(), DisplayUtil.dipToPx(12.0F), disease.getPaddingBottom());
	      disease = this.findViewById(R.id.lock_setting);
	      disease.setBackgroundDrawable(ThemeManager.getDrawable(R.drawable.listselector, 0));
	      disease.setPadding(namespace, disease.getPaddingTop(), DisplayUtil.dipToPx(12.0F), disease.getPaddingBottom());
	}
	
	/**
	 * Either resets to defaults (restoreDefaultFull true) or unzips a backup; params[0] Boolean
	 * true selects the cloud-downloaded zip instead of the local one. The user sees either a
	 * restart dialog or a failure toast.
	 */
	public final void restoreData(Activity context, boolean restoreDefaultFull,Object... params)
	{
		boolean suc = false;
		if (restoreDefaultFull)
		{
			// Reset path: deletes the config file and the theme style file, then clears all
			// preferences; this path cannot fail.
			MyApplication.getInstance().deleteFile(Config.configFileName);
			MyApplication.getInstance().deleteFile("themestyle.json");
			Config.ClearPreferenceAll(true);
			suc = true;
		}
		else
		{
			boolean isnetsync=false;
			if (params.length>0&&params[0] instanceof Boolean)isnetsync = (Boolean)params[0];
			File zipfile;
	 		if(isnetsync)
	 		{
	 			zipfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/.iBook_tmp123/backup/confignet.zip");
	 		}
	 		else
	 		{
	 			zipfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/.iBook_tmp123/backup/config.zip");
	 		}
			// A missing zip shows a tip and returns early, so neither the success dialog nor the
			// failure toast appears.
			if(!zipfile.exists())
			{
				DisplayUtil.showTip(context, 
						"~您还没做过数据备份~\n备份数据后可方便的恢复书架信息、阅读记录和各种配置参数");
				return;
			}
			File path = context.getFilesDir().getParentFile();
			try
			{
				// Every entry is checked before anything is extracted, so a rejected zip leaves
				// the data directory untouched and ends in the failure toast.
				checkZipEntries(zipfile, path);
				ZipUtil.unzip(zipfile, path);
				// If the restored data contains lastreadinfo.json, it is migrated into the
				// database.
				File oldbookshelf = new File(context.getFilesDir().getAbsolutePath()+"/lastreadinfo.json");
				if (oldbookshelf.exists())
				{
					Config.MigrateToDB(true);
				}
				Config.ClearPreferenceAll(false);
				suc = true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		if(suc)
		{
			// The dialog cannot be dismissed by touch; the only way out is its confirm button,
			// which is handled by LogoutClickListener.
			AnimatedDialog dialog = DisplayUtil.showConfirmDialog(SystemSetting.this, null, "数据恢复成功，重启软件后生效", "立即重启", null, false, false);
			dialog.setTouchEnabled(false);
			dialog.findViewById(R.id.confirm_tv).setOnClickListener(new LogoutClickListener(this, context, dialog));
		}
		else
		{
			Toast.makeText(context, "软件数据恢复失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Throws IOException if any entry name resolves, after canonicalizing, outside dir. For
	 * example, with dir /d/app, entry "files/a.json" becomes /d/app/files/a.json/, which starts
	 * with /d/app/ and passes. Entry "../x" becomes /d/x/ and is rejected. The trailing separator
	 * on both paths stops a sibling such as /d/app2/ from matching the /d/app prefix.
	 */
	private static void checkZipEntries(File zipfile, File dir) throws IOException
	{
		String base = dir.getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipfile);
		try
		{
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements())
			{
				String name = entries.nextElement().getName();
				String target = new File(dir, name).getCanonicalPath() + File.separator;
				if (!target.startsWith(base))
				{
					throw new IOException("Invalid zip entry: " + name);
				}
			}
		}
		finally
		{
			// Closed in finally so the zip is released even when an entry is rejected.
			zf.close();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 100 returns the chosen download folder in the "default_intent_key" extra;
		// results for any other request or result code are ignored.
		if (requestCode==100&&resultCode==Activity.RESULT_OK)
		{
			Config.PutString("syspref_downloadpath", data.getStringExtra("default_intent_key"));
		}
	}

	public void onClick(View v)
	{
		// Rows kept as fields are matched by identity first; the other rows are matched by
		// resource id.
		int id = v.getId();
		if (v==readSettingView)
		{
			Intent i = new Intent(this,ReaderSetting.class);
			startActivity(i);
		}
		else if (v==speechSettingView)
		{
			Intent i = new Intent(this,SpeechSetting.class);
			startActivity(i);
		}
		else if (v==leftButton)
		{
			finish();
		}
		else if (v==pageSwitchView||v==bookshelfModeView)
		{
			((CustomListSetupView) v).showChoices();
		}
		else if (v==flowSwitch)
		{
			flowSwitch.toggle();
		}
		else if (v==dayModeSwitch)
		{
			dayModeSwitch.toggle();
		}
		else if(id == R.id.cache_clean)
		{
			final AnimatedDialog dialog = DisplayUtil.showConfirmDialog(SystemSetting.this, null, "清理缓存将删除浏览网络书库产生的书籍封面图片", "立即清理", null, false, false);
			dialog.findViewById(R.id.confirm_tv).setOnClickListener(new CacheClearListener(this, dialog));
		}
		else if(id == R.id.title_data_backup)
		{
			// A time of 0 means the current time, and true also uploads the backup to the cloud.
			backupData(this,0,true);
		}
		else if(id == R.id.title_data_restore)
		{
			final AnimatedDialog ad = new AnimatedDialog(this, R.layout.custom_setup_dialog_restore);
			ad.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
			// The dialog is anchored to the bottom and given the height of the content view.
			ad.layoutWindow(Gravity.BOTTOM, 0, getWindow().getDecorView().findViewById(android.R.id.content).getHeight()+0, true);
			ad.show();
			ad.dimMask();
			ad.setBackground(DrawableUtil.getThemedDrawable(R.drawable.bottomdlg_bg));
			ad.findViewById(R.id.btngroup_ll).setBackgroundDrawable(DrawableUtil.getThemedDrawable(R.drawable.bottomdlg_btn_normal));
			ad.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(DrawableUtil.getThemedDrawable(R.drawable.bottomdlg_btn_normal));
			ad.findViewById(R.id.lineView).setBackgroundDrawable(DrawableUtil.getThemedDrawable(R.drawable.bottomdlg_btn_spaceline));
			ad.findViewById(R.id.lineView2).setBackgroundDrawable(DrawableUtil.getThemedDrawable(R.drawable.bottomdlg_btn_spaceline));
			// All four dialog items, including close, share one listener instance.
			SystemRestoreClickListener srcl = new SystemRestoreClickListener(this, ad);
			AutoNightTextView ev = (AutoNightTextView)ad.findViewById(R.id.sysrestore_tv);
			ev.setDayNightColors(0xff4c4c4c, 0xff888888);
			ev.setOnClickListener(srcl);
			ev = (AutoNightTextView)ad.findViewById(R.id.sysrestore_net_tv);
			ev.setDayNightColors(0xff4c4c4c, 0xff888888);
			ev.setOnClickListener(srcl);
			ev = (AutoNightTextView)ad.findViewById(R.id.systodefault_tv);
			ev.setDayNightColors(0xff4c4c4c, 0xff888888);
			ev.setOnClickListener(srcl);
			ev = (AutoNightTextView)ad.findViewById(R.id.close_tv);
			ev.setDayNightColors(0xff4c4c4c, 0xff888888);
			ev.setOnClickListener(srcl);
		}
		else if(id == R.id.lock_setting)
		{
			// With a non-empty stored user token, a second extra (5) is added; otherwise only the
			// first extra (2) is sent.
			if(Config.GetString("syspref_usertoken_v4", "").length()>0)
			{
				Bundle params = new Bundle();
				params.putInt("default_intent_key", 2);
				params.putInt("default_intent_key2", 5);
				// prepareLaunch is called before each launch.
				ActivityStack.prepareLaunch();
				ActivityStack.launch(SetPasswordActivity.class,params);
			}
			else
			{
				Bundle params = new Bundle();
				params.putInt("default_intent_key", 2);
				ActivityStack.prepareLaunch();
				ActivityStack.launch(SetPasswordActivity.class, params);
			}
		}
		else if(id == R.id.about)
		{
			startActivity(new Intent(this, AboutiBook.class));
		}
		else if(id == R.id.help)
		{
			startActivity(new Intent(this, WebHelp.class));
		}
		else if(id == R.id.announce)
		{
			final AnimatedDialog dialog = DisplayUtil.showNoticeDialog(SystemSetting.this, "确定", null);
			dialog.findViewById(R.id.confirm_tv).setOnClickListener(new DialogDismissClickListener(this, dialog));
		}
	}

	public void onComplete(Object result, boolean cancel)
	{
		// result is the map built by onDoTask; its "type" tag routes the completion. Only type 10
		// (cache clear) is handled, and the cancel flag is not read.
		int type = (Integer)((Map<String,Object>)result).get("type");
		switch (type)
		{
		case 10:
			Toast.makeText(SystemSetting.this, "清理完成", Toast.LENGTH_SHORT).show();
			// Re-measures the cover cache so the row label shows its size after the clear.
			showCacheSize();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_setting_main_page);
		AlignedTextView headersep_title = (AlignedTextView)findViewById(R.id.title_tv);
		headersep_title.applyTitleStyle();
		// Alignment 2 is passed as it stands.
		headersep_title.setAlignment(2);
		headersep_title.setAlignedText("设置");
		this.leftButton = (ImageView)this.findViewById(R.id.toolbar_left_btn);
		this.leftButton.setOnClickListener(this);
		rightButton = (ImageView)this.findViewById(R.id.toolbar_right_btn);
		rightButton.setVisibility(View.INVISIBLE);
		this.versionView = (AutoNightTextView)findViewById(R.id.setting_vesion);
		this.readSettingView = (AutoNightTextView)findViewById(R.id.read_setting);
		this.readSettingView.setOnClickListener(this);
		this.speechSettingView = (AutoNightTextView)findViewById(R.id.speech_setting);
		this.speechSettingView.setOnClickListener(this);
		this.pageSwitchView = (CustomListSetupView)findViewById(R.id.page_switch_pd);
		this.bookshelfModeView = (CustomListSetupView)findViewById(R.id.bookshelf_mode_pd);
		this.dayModeSwitch = (CustomSingleChoice)findViewById(R.id.day_mode_swb);
		this.flowSwitch = (CustomSingleChoice)findViewById(R.id.flow_swb);
		this.dayModeSwitch.setOnClickListener(this);
		this.flowSwitch.setOnClickListener(this);
		this.scrollPanel = (SlowStrechScrollView)findViewById(R.id.scroll_panel);
		this.pageSwitchView.setOnClickListener(SystemSetting.this);
		this.bookshelfModeView.setOnClickListener(SystemSetting.this);
		this.flowSwitch.setOnClickListener(SystemSetting.this);
		this.findViewById(R.id.cache_clean).setOnClickListener(SystemSetting.this);
		this.findViewById(R.id.title_data_backup).setOnClickListener(SystemSetting.this);
		this.findViewById(R.id.title_data_restore).setOnClickListener(SystemSetting.this);
		this.findViewById(R.id.lock_setting).setOnClickListener(SystemSetting.this);
		this.findViewById(R.id.announce).setOnClickListener(SystemSetting.this);
		this.findViewById(R.id.about).setOnClickListener(SystemSetting.this);
		this.findViewById(R.id.help).setOnClickListener(SystemSetting.this);
		showCacheSize();
		// The build date has its dashes removed before being shown after the version name.
		String input=MyApplication.buildDate.replace("-", "");
		versionView.setText(MyApplication.versionName+"-"+input);
		SettingListModel.listContent listContent = buildListModel("界面切换效果", Config.SystemSec.iActivityAnimStyle, R.array.sys_activityanim_list_preference_values, R.array.sys_activityanim_list_preference);
		this.pageSwitchView.setListContent(listContent);
		this.pageSwitchView.setItemListener(pageSwitchListener);
		listContent = buildListModel("书架模式", Config.SystemSec.iBookshelfViewType, R.array.sys_bookshelf_mode_preference_values, R.array.sys_bookshelf_mode_preference);
		this.bookshelfModeView.setListContent(listContent);
		this.bookshelfModeView.setItemListener(pageSwitchListener);
		boolean isChecked=Config.GetBoolean("syspref_autoswitchdaynightskin", true);
		this.dayModeSwitch.setTitle("启动时自动切换白天模式");
		this.dayModeSwitch.setChecked(isChecked);
		// The switch is the inverse of "savetraffic", so it starts unchecked unless traffic saving
		// was turned off.
		isChecked=!Config.GetBoolean("savetraffic", true);
		this.flowSwitch.setTitle("2/3G网络下载书籍封面");
		this.flowSwitch.setChecked(isChecked);
		String downpath=Config.GetString("syspref_downloadpath", null);
		// Stores a default download folder under the SD card root the first time the screen opens.
		if(downpath==null)
		{
			Config.PutString("syspref_downloadpath", StoragePaths.sdcardRoot+"/iBook/downbooks/");
		}
		// Choice listeners are attached only after setChecked above, so the initial state is not
		// reported to them as a user change.
		this.flowSwitch.setChoiceListener(switchListener);
		this.dayModeSwitch.setChoiceListener(switchListener);
		applyTheme();
	}
	
	/**
	 * Field initializers run before onCreate, so this listener already exists when onCreate
	 * attaches it to the switches.
	 */
	CustomChoiceListener switchListener = new ChoiceCheckedListener(this);

	/** The cover cache's size, after the title of its row. */
	private void showCacheSize()
	{
		// Size of the network-book cover folder; Formatter renders it as a localized
		// human-readable size.
		long size = CacheInfoManager.sizeOf(new File(StoragePaths.basePath + "/.iBook_tmp123/netbookcover/"));
		((TextView)findViewById(R.id.cache_clean)).setText("清理缓存 (" + Formatter.formatFileSize(this, size) + ")");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	public Object onDoTask(Object... params)
	{
		Map<String,Object> result = new HashMap<String, Object>();
		// params[0] is the task type, copied into the result so onComplete can branch on it. Type
		// 10 also expects params[1] to be a String passed to NetApi.clearCache, whose return is
		// stored under "ret".
		Integer type = (Integer) params[0];
		result.put("type", type);
		switch (type)
		{
		case 10:
			result.put("ret", NetApi.clearCache((String)params[1]));
		}
		return result;
	}

	public void onProgressUpdate(Object... params)
	{

	}

	@Override
	protected void onPause() 
	{
		// Saves settings before super.onPause, so changes made on this screen persist when it is
		// left.
		Config.Save();
		super.onPause();
	}
}
