package com.fenneLin.activityComm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.config.Config;
import com.fenneLin.data.DataListener;
import com.fenneLin.headline.HeadlineListener;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpSigner;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.reader.ChapterMapper;
import com.fenneLin.reader.ChapterResolver;
import com.fenneLin.reader.PrimaryPager;
import com.fenneLin.reader.SecondaryPager;
import com.fenneLin.reader.SerialChapterResolver;
import com.fenneLin.reader.TextBook;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.util.PageCursor;
import com.fenneLin.util.ProgressListener;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.PageScrollListener;
import com.fenneLin.views.TouchListener;
import com.lekan.reader.R;

@SuppressLint("NewApi")
public class TextReader extends BookAnimActivity implements View.OnClickListener,View.OnTouchListener, DataListener, HeadlineListener, HttpCallback,DataArrivedListener,ProgressListener, TouchListener, PageScrollListener{
	public boolean flagN=false;
	boolean hasSync=false;
	private static TextReader instance;
	static int pendingOpenCount;
	int readerMode;
	PageCursor readerSettings;
	int totalPages=-1;
	private TextView paramTipView;

	static Handler handler;
	int bookStoreType=0;
	Dialog inputDialog=null;

	private void showTip(final int pageIndex,final String dstUri) {
		jumpToPage(pageIndex, dstUri, new boolean[0]);
	}

    private void applyLineSpace(int iLineSpace,boolean fuzzy,boolean isOnTouch) {
		int tmp=0;
		if(!fuzzy)
		{
			// An absolute value is stored exactly as given, with no clamping.
			tmp=iLineSpace;
		}
		else if(!(iLineSpace==0&&(Config.ReaderSec.iLineSpace<4||Config.ReaderSec.iLineSpace>60)))
		{
			tmp=Config.ReaderSec.iLineSpace+iLineSpace;
			// A relative change is clamped to 4..60. For example, a current value of 58 plus 5
			// gives 63, which is stored as 60.
			tmp=tmp>=4?tmp>60?60:tmp:4;
		}
		else
		{
			// no valid line space yet: pick a default by screen density
			switch (DisplayUtil.getDensityDpi()) {
			case 240:
				tmp=12;
				break;
			case 160:
				tmp=10;
				break;
			case 120:
				tmp=8;
				break;
			default:
				tmp=15;
				break;
			}
		}
		// The global setting and the current theme style are kept equal.
		Config.ReaderSec.iLineSpace=tmp;
		Config.ReaderSec.iCurrThemeStyle.iLineSpace=tmp;
		readerView.setLineSpace(Config.ReaderSec.iLineSpace);
		// Only touch-driven changes relayout at once.
		if(isOnTouch)
			readerView.relayout();
	}


	private void showTipBar(int status,String... strings) {
		// Missing strings default to empty text.
		String s1=strings.length>0?strings[0]:"";
		String s2=strings.length>1?strings[1]:"";
		LinearLayout tiplayout=(LinearLayout) paramTipView.getParent();
		TextView tipTitle=(TextView) tiplayout.findViewById(R.id.param_tiptitle_tv);
		android.view.ViewGroup.LayoutParams lp = tiplayout.getLayoutParams();
		int iPadding;
		// A status of -1 hides the bar and resets padding and line spacing, but only if the bar is
		// showing.
		if(status==-1)
		{
			if(tiplayout.getVisibility() == View.VISIBLE)
			{
				tiplayout.setVisibility(View.GONE);
				paramTipView.setLineSpacing(0, 1);
				tiplayout.setPadding(0, 0, 0, 0);
				tiplayout.setAnimation(ThemeManager.getInstance().hideAnimation);
			}
		}
		else if(status==3)
		{
			lp.width=DisplayUtil.dpToPx(300.0F);
			lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
			tipTitle.setLineSpacing(0, 1.2f);
			iPadding=DisplayUtil.dpToPx(20.0F);
			tiplayout.setPadding(2*iPadding, iPadding, 2*iPadding, iPadding);
			tipTitle.setText(s2);
			paramTipView.setText(s1);
			tiplayout.setAnimation(ThemeManager.getInstance().showAnimation);
			tiplayout.setVisibility(View.VISIBLE);
		}
		else
		{
			// Other statuses show a 100dp square. s1 is the title, hidden when empty, and s2 is
			// the body.
			lp.width=lp.height=DisplayUtil.dpToPx(100.0F);
			paramTipView.setText(s2);
			if(s1.length()>0)
			{
				tipTitle.setText(s1);
				tipTitle.setVisibility(View.VISIBLE);
			}
			else
			{
				tipTitle.setVisibility(View.GONE);
			}
			if(tiplayout.getVisibility() != View.VISIBLE)
			{
				tiplayout.setVisibility(View.VISIBLE);
				tiplayout.setAnimation(ThemeManager.getInstance().showAnimation);
			}
		}
	}
	
	private void showRemarkDialog(final long curPage,final String annoStr){
		inputDialog=new Dialog(this, R.style.customdlg_style_dim);
		inputDialog.setContentView(R.layout.dlg_sendquestion);
		inputDialog.setCanceledOnTouchOutside(true);
		TextView titleTV = (TextView) inputDialog.findViewById(R.id.title_tv);
		titleTV.setText("笔记备注");
		View searchPanel=inputDialog.findViewById(R.id.search_panel);
		View titleET=inputDialog.findViewById(R.id.title_et);
		titleET.setVisibility(View.GONE);
		View spliter = inputDialog.findViewById(R.id.vert_spbar);
		spliter.setVisibility(View.GONE);
		final EditText contentEt=(EditText) inputDialog.findViewById(R.id.content_et);
		contentEt.setHint("请输入阅读备注");
		if(c.a.a.e.a_2.a(annoStr))
		{
			contentEt.setText(annoStr);
		}
        Window window = inputDialog.getWindow();
        View v = window.getDecorView();
        v.setBackgroundDrawable(ThemeManager.getThemedDrawable(R.drawable.read_titlebg,new int[]{0}));
		if (Config.ReaderSec.iNightmode) {
			searchPanel.setBackgroundResource(R.drawable.edit_bg_night);
			contentEt.setTextColor(getResources().getColor(R.color.custom_edit_text_color_night));
			contentEt.setHintTextColor(getResources().getColor(R.color.custom_edit_text_hint_color_night));
		}
		else {
			searchPanel.setBackgroundResource(R.drawable.edit_bg);
			contentEt.setTextColor(getResources().getColor(R.color.custom_edit_text_color));
			contentEt.setHintTextColor(getResources().getColor(R.color.custom_edit_text_hint_color));
		}
		final ImageView voicesearchIv=(ImageView) inputDialog.findViewById(R.id.voicesearch_iv);
		final TextView saveTv=(TextView) inputDialog.findViewById(R.id.send_tv);
		saveTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.remark_save, 0, 0, 0);
		saveTv.setCompoundDrawablePadding(DisplayUtil.dipToPx(this,4.0F));
		
		saveTv.setText("保存");
        final WindowManager.LayoutParams wl = window.getAttributes();
        wl.width=WindowManager.LayoutParams.MATCH_PARENT;
        wl.height=WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity=Gravity.TOP;

        wl.x=0;
        wl.y=0;
        wl.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.scalefrom_up_anim);
        inputDialog.show();
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// Dismiss and cancel both clear the field, so a new dialog can be created later.
				if (inputDialog != null) {
					inputDialog = null;
				}
			}
		});
        inputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        	public void onCancel(DialogInterface dialog) {
    			if (inputDialog != null) {
    				inputDialog = null;
    			}
        	}
        });
        saveTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String annoStr=contentEt.getText().toString();
				// A failed save is ignored, and the dialog still closes.
				try {
					if(readerView.noteStore!=null)
						readerView.noteStore.updateRemark(curPage,annoStr);
				} catch (Exception e) {
				}
				inputDialog.dismiss();
			}
		});
        voicesearchIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				inputDialog.dismiss();
			}
		});
	}

	public static void openReader(Bundle opt)
	{
		// Any pending open count is reset on every call.
		pendingOpenCount=0;
		ActivityStack.prepare();
		TextReader ins=(TextReader) ActivityStack.findActivity(TextReader.class);
		if(ins==null||instance==null)
		{
			if(opt!=null)
			{
				ActivityStack.prepare();
				// The rect-based open is used only when the "openrect" extra is present.
				boolean hasRect=opt.getParcelable("openrect")!=null?true:false;
				if(hasRect)
					ActivityStack.openFromRect(TextReader.class,opt);
				else
					ActivityStack.openWithExtras(TextReader.class,opt);
			}
			else
			{
				ActivityStack.prepare();
				ActivityStack.openActivity(TextReader.class);
			}
		}
		else
		{
			// If the running instance cannot restart, the request is dropped and nothing opens.
			if(ins.canRestart())
			{
				if(!ins.isFinishing())
					ins.finish();
				// reopen after the running instance has finished
				Message mes=handler.obtainMessage(0, opt);
				handler.sendMessageDelayed(mes, 20);
			}
		}
	}

	// Jumps to a relative position (0..1) of the book, by the way the current reader mode locates content
	static void seekToProgress(TextReader reader, double progress)
	{
		if(reader.readerMode==2)
		{
			Object[] location=ChapterMapper.getInstance().locate(progress);
			if(location!=null)
			{
				reader.jumpToPage(((Integer) location[0]).intValue(), (Double) location[1], new boolean[0]);
			}
		}
		else if(reader.readerMode==4)
		{
			// Page index runs 0..totalPages-1. For example, 200 pages at progress 0.5 gives
			// (int)99.5 = 99.
			int page=(int) ((reader.totalPages-1)*progress);
			if(reader.bookStoreType==3)
				SecondaryPager.getInstance().gotoPage(page, false);
			else
				PrimaryPager.getInstance().gotoPage(page, false);
		}
		else if(reader.readerMode==3)
		{
			// Exactly 1.0 is nudged to 0.9999 so the resolver lands inside the last chapter.
			// offset[0] is read after resolveChapter, so any value the resolver leaves there is
			// what gets passed on.
			double[] offset={progress>=1.0?progress-0.0001:progress};
			reader.jumpToPage(ChapterResolver.getInstance().resolveChapter(offset), Double.valueOf(offset[0]), new boolean[0]);
		}
		else if(reader.readerMode!=10&&reader.readerMode!=11)
		{
			// Maps progress onto half the total length. For example, a length of 10000 at progress
			// 0.3 gives 1500. At the end it backs off 100 from the computed position.
			int position=(int) (TextBook.getInstance().getTotalLength()*progress/2.0);
			reader.scrollToOffset(progress>=1.0?position-100:position, 0);
		}
		else
		{
			// Same as the mode 3 branch: 1.0 becomes 0.9999, and offset[0] is read back after
			// resolveChapter.
			double[] offset={progress>=1.0?progress-0.0001:progress};
			reader.jumpToPage(SerialChapterResolver.getInstance().resolveChapter(offset), Double.valueOf(offset[0]), new boolean[0]);
		}
	}

	static void sendSignedRequest(TextReader reader, int kind, String key, int id, String text, int option)
	{
		try {
			// The same timestamp is both signed and sent, so the two must match.
			String timestamp=String.valueOf(System.currentTimeMillis());
			// The signature covers user id, client id, client version, device info and timestamp,
			// in that order.
			String sign=HttpSigner.sign(""+InforSyn.getInstance().getUser().getUserId()+MyApplication.clientId
					+MyApplication.clientVersion+DisplayUtil.getDeviceInfo()+timestamp);
			// Any failure while building or submitting the request is swallowed.
			BookstoreApi.getInstance().submit(new SubmitCallback(reader), key, id, sign, timestamp, kind, null, null, text, option, 0, null, null);
		} catch (Exception e) {
		}
	}
	
}
