package com.fenneLin.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;

import java.io.File;
import java.util.List;

/**
 * Lets the user change a book's cover: covers found on the network by the book's name, a
 * photo, or a picture from the gallery (cropped by the shelf into the crop file).
 */
public class CoverPicker implements View.OnClickListener {
	private final Activity activity;
	private CoverPickListener pickListener;
	private CoverPickerCallback callback;
	private BookShelfItem item;
	private Dialog dialog;
	private ImageView targetView;
	private TextView statusView;
	private LinearLayout coverList;
	private Button photoButton, galleryButton;

	public CoverPicker(Activity activity) {
		this.activity = activity;
	}

	public void setPickListener(CoverPickListener l) {
		pickListener = l;
	}

	public void setCallback(CoverPickerCallback c) {
		callback = c;
	}

	public File getTempFile() {
		return new File(activity.getCacheDir(), "cover_tmp.jpg");
	}

	public File getCropFile() {
		return new File(activity.getCacheDir(), "cover_crop.jpg");
	}

	public File getTargetFile() {
		File dir = new File(activity.getFilesDir(), "covers");
		dir.mkdirs();
		return new File(dir, (item == null ? 0L : item.iId) + ".jpg");
	}

	public boolean hasCropped() {
		return getCropFile().length() > 0;
	}

	public boolean hasPhoto() {
		return getTempFile().length() > 0;
	}

	public View getTargetView() {
		return targetView;
	}

	/** Shows the picker for the book and asks for its network covers. */
	public void show(BookShelfItem item) {
		this.item = item;
		getCropFile().delete();
		getTempFile().delete();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		targetView = new ImageView(activity);
		root.addView(targetView, new LinearLayout.LayoutParams(240, 320));
		statusView = new TextView(activity);
		root.addView(statusView);
		coverList = new LinearLayout(activity);
		coverList.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(coverList);
		root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1f));
		photoButton = new Button(activity);
		photoButton.setText("拍照");
		photoButton.setOnClickListener(this);
		galleryButton = new Button(activity);
		galleryButton.setText("从相册选择");
		galleryButton.setOnClickListener(this);
		root.addView(photoButton);
		root.addView(galleryButton);
		dialog = new Dialog(activity);
		dialog.setTitle(item.iName);
		dialog.setContentView(root, new ViewGroup.LayoutParams(-1, -1));
		dialog.show();
		onDownloadProgress();
		if (callback != null) {
			callback.onRequestCovers(item);
		}
	}

	public void open(BookShelfItem item) {
		show(item);
	}

	public void onDownloadProgress() {
		if (statusView != null) {
			statusView.setText("正在查找封面...");
		}
	}

	public void setResult(String message) {
		if (statusView != null) {
			statusView.setText(message.length() > 0 ? message : "没有找到封面");
		}
	}

	/** Lists the found covers (their urls); picking one makes it the book's cover. */
	public void setCovers(List covers) {
		if (coverList == null) {
			return;
		}
		coverList.removeAllViews();
		if (covers == null || covers.isEmpty()) {
			setResult("");
			return;
		}
		statusView.setText("找到" + covers.size() + "个封面");
		for (Object cover : covers) {
			TextView row = new TextView(activity);
			row.setText(String.valueOf(cover));
			row.setTag(String.valueOf(cover));
			row.setPadding(8, 16, 8, 16);
			row.setOnClickListener(this);
			coverList.addView(row);
		}
	}

	/** Type 1 is a picture file of this device, 2 a network cover. */
	public void applyCover(String path, int coverType) {
		if (item == null) {
			return;
		}
		item.iCoverType = coverType;
		item.iCoverPath = path;
		Config.UpdateReadRecord(item.iId, path);
		if (callback != null) {
			callback.onCoverApplied(item, path);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == photoButton || v == galleryButton) {
			if (pickListener != null) {
				pickListener.onPick(v == photoButton ? 1 : 2, targetView);
			}
		} else if (v.getTag() instanceof String) {
			applyCover((String) v.getTag(), 2);
		}
	}
}
