package com.fenneLin.manager;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;

import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.views.GridViewContainer;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Shows the app's shared dialogs and keeps the one on screen, so it can be closed from elsewhere. */
public final class DialogHelper {
	private static final DialogHelper instance = new DialogHelper();
	private static final String[] SHARE_NAMES = {"书吧", "微博", "微信好友", "朋友圈", "QQ", "QQ空间"};
	private static final int[] SHARE_ICONS = {R.drawable.share_icon_6, R.drawable.share_icon_1, R.drawable.share_icon_2,
			R.drawable.share_icon_3, R.drawable.share_icon_4, R.drawable.share_icon_5};
	private Dialog current;

	private DialogHelper() {
	}

	public static DialogHelper getInstance() {
		return instance;
	}

	/** Closes a dialog left open by an earlier screen. */
	public void prepare() {
		if (current != null && current.isShowing())
			current.dismiss();
		current = null;
	}

	/** A message with one action button and a cancel button; the caller sets the listener. */
	public DialogBuilder showConfirmDialog(String message, String action, Activity host) {
		DialogBuilder builder = DialogBuilder.create(host, true).setMessage(message).setButtons(action, "取消");
		current = builder.show();
		return builder;
	}

	/** The share channels slide up from the bottom; a channel shares the screen's title. */
	public AnimatedDialog showShareDialog(Activity host) {
		AnimatedDialog dialog = new AnimatedDialog(host, R.layout.custom_share_activity);
		dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
		dialog.layoutWindow(Gravity.BOTTOM, 0, host.getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), true);
		dialog.show();
		dialog.dimMask();
		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < SHARE_NAMES.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", SHARE_NAMES[i]);
			item.put("image", SHARE_ICONS[i]);
			items.add(item);
		}
		GridViewContainer container = (GridViewContainer) dialog.getContentView();
		container.setItems(items);
		container.setShareInfo(String.valueOf(host.getTitle()), String.valueOf(host.getTitle()), null);
		current = dialog;
		return dialog;
	}

	/** Closes the tracked dialog when it belongs to this activity. */
	public void dismissDialog(Activity host) {
		if (current != null && current.isShowing() && (host == null || current.getOwnerActivity() == host)) {
			current.dismiss();
			current = null;
		}
	}
}
