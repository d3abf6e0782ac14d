/*
 * Shows and edits the signed-in user's profile. onCreate wires the views and calls refresh, which
 * reads the user from InforSyn and the stored age tag from ProfileSyncManager, and marks the
 * matching tag view. Tapping the nickname row opens an input dialog whose confirm leads to
 * submitInput, which sends the name through BookStoreManager2. The answer comes back to
 * OnNewDataArrived as request 100117, which stores the name and refreshes. The save button stores
 * the chosen age tag. PlayerHolder is attached in onCreate and detached in onDestroy.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookStoreManager2;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.entity.User;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.service.ProfileSyncManager;
import com.fenneLin.syn.InforSyn;
import com.lekan.reader.R;

/**
 * The user's profile: avatar, nickname (changed through the server) and the age tag ("80后"...,
 * kept as its number, -1 when not chosen).
 */
public class Activity_UserDetail extends BaseActivity implements View.OnClickListener, DataArrivedListener {
	/**
	 * The chosen age number; null means no tag is chosen yet, and saving is refused.
	 */
	Integer selectedValue;
	View selectedView;
	ImageView avatarView;
	private TextView nickView;
	private ViewGroup tagGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail);
		((TextView) findViewById(R.id.setting_title_tv)).setText("个人资料");
		findViewById(R.id.toolbar_left_btn).setOnClickListener(this);
		avatarView = (ImageView) findViewById(R.id.user_avatar_iv);
		nickView = (TextView) findViewById(R.id.user_nick_tv);
		findViewById(R.id.user_nick_rl).setOnClickListener(this);
		findViewById(R.id.user_save_btn).setOnClickListener(this);
		tagGroup = (ViewGroup) findViewById(R.id.user_tags_ll);
		View.OnClickListener tagListener = new UserDetailTagClickListener(this);
		for (int i = 0; i < tagGroup.getChildCount(); i++)
			tagGroup.getChildAt(i).setOnClickListener(tagListener);
		PlayerHolder.attach(this);
		refresh();
	}

	final void refresh() {
		User user = InforSyn.getInstance().getUser();
		String nick = user == null ? null : user.getNickName();
		// No user, or an empty nickname, shows 匿名用户.
		nickView.setText(nick == null || nick.length() == 0 ? "匿名用户" : nick);
		avatarView.setImageResource(InforSyn.getInstance().isLogin(this) ? R.drawable.user_head_icon_def : R.drawable.user_head_icon_logout);
		int tag = ProfileSyncManager.getInstance().getAgeTag();
		for (int i = 0; i < tagGroup.getChildCount(); i++) {
			TextView tagView = (TextView) tagGroup.getChildAt(i);
			String label = tagView.getText().toString();
			// Each label must be a number followed by one character; for example "80后" parses to
			// 80 and is compared with the stored tag.
			boolean on = Integer.parseInt(label.substring(0, label.length() - 1)) == tag;
			tagView.setSelected(on);
			// Only a match sets selectedView and selectedValue; with tag -1 or no match they keep
			// their earlier values.
			if (on) {
				selectedView = tagView;
				selectedValue = tag;
			}
		}
	}

	static void submitInput(Activity_UserDetail detail, String nickname) {
		BookStoreManager2.getInstance().modifyNickName(detail, nickname);
	}

	private void showNicknameInput() {
		AnimatedDialog dialog = new AnimatedDialog(this, R.layout.user_detail_input);
		dialog.layoutWindow(Gravity.TOP, 0, WindowManager.LayoutParams.WRAP_CONTENT, true);
		dialog.show();
		EditText edit = (EditText) dialog.findViewById(R.id.user_input_et);
		// Starts from the shown text, so an anonymous user finds 匿名用户 prefilled.
		edit.setText(nickView.getText());
		edit.setOnFocusChangeListener(new UserDetailFocusListener(this, edit));
		dialog.findViewById(R.id.user_input_ok).setOnClickListener(new UserDetailInputConfirmListener(this, edit, dialog));
		edit.requestFocus();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.user_nick_rl) {
			showNicknameInput();
		} else if (id == R.id.user_save_btn) {
			// Saving stores only the age tag, through ProfileSyncManager; the nickname goes
			// through the server separately.
			if (selectedValue == null) {
				Toast.makeText(this, "请选择年龄段", Toast.LENGTH_SHORT).show();
			} else {
				ProfileSyncManager.getInstance().saveAgeTag(selectedValue);
				Toast.makeText(this, "资料已保存", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.toolbar_left_btn) {
			finish();
		}
	}

	/** Request 100117: the server took the nickname (data) or refused it. */
	@Override
	public final boolean OnNewDataArrived(int requestCode, int resultCode, Object data, Object... args) {
		// Any other request is reported as not handled, and so is this one after it is processed.
		if (requestCode != 100117 || isFinishing())
			return false;
		if (resultCode == 0) {
			User user = InforSyn.getInstance().getUser();
			// data is the accepted nickname; it is written into the current user and stored back
			// through setUser.
			user.setNickName(data.toString());
			InforSyn.getInstance().setUser(user);
			refresh();
			// The personal center is refreshed too when an instance exists.
			if (PersonalCenterFragment.getInstance() != null)
				PersonalCenterFragment.getInstance().refreshAll();
			Toast.makeText(this, "修改昵称成功", Toast.LENGTH_SHORT).show();
		} else {
			// A result of Integer.MAX_VALUE with data shows that data as the message; any other
			// failure shows a generic one.
			Toast.makeText(this, resultCode == Integer.MAX_VALUE && data != null ? data.toString() : "修改昵称失败", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		PlayerHolder.detach(this);
		super.onDestroy();
	}
}
