package com.fenneLin.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.lekan.reader.R;

import java.io.File;
import java.util.List;

/**
 * The popup of a shelf book: change its cover with a photo (the pick listener's onEditFinished)
 * or a picture from the gallery (onEditAction, given the cover's view; the shelf crops it into the
 * crop file), or covers the shelf lists; open the book's detail (store books); upload the book to
 * the cloud drive, or, when its file is gone, the invalid-book prompt. The callback does these.
 */
public class CoverPicker implements View.OnClickListener {
	private final Activity activity;
	private ShelfActionListener pickListener;
	private ShelfUploadCallbackBase callback;
	private BookShelfItem item;
	private Dialog dialog;
	private ImageView targetView;
	private TextView statusView;
	private LinearLayout coverList;
	private Button photoButton, galleryButton, detailButton, uploadButton;

	public CoverPicker(Activity activity) {
		this.activity = activity;
	}

	public void setPickListener(ShelfActionListener l) {
		pickListener = l;
	}

	public void setCallback(ShelfUploadCallbackBase c) {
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

	/** Shows the popup for the book, its present cover in the cover's view. */
	public void show(BookShelfItem item) {
		this.item = item;
		getCropFile().delete();
		getTempFile().delete();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		targetView = new ImageView(activity);
		targetView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (item.iCoverPath != null && new File(item.iCoverPath).isFile()) {
			targetView.setImageBitmap(BitmapFactory.decodeFile(item.iCoverPath));
		} else {
			targetView.setImageResource(R.drawable.bookshelf_cover_default);
		}
		root.addView(targetView, new LinearLayout.LayoutParams(240, 320));
		statusView = new TextView(activity);
		root.addView(statusView);
		coverList = new LinearLayout(activity);
		coverList.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(coverList);
		root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1f));
		photoButton = button("拍照");
		galleryButton = button("从相册选择");
		detailButton = button("书籍详情");
		uploadButton = button("上传到云书库");
		root.addView(photoButton);
		root.addView(galleryButton);
		if (item.iBookId != null && item.iBookId.matches("[1-9]\\d*")) {
			root.addView(detailButton);
		}
		root.addView(uploadButton);
		dialog = new Dialog(activity);
		dialog.setTitle(item.iName);
		dialog.setContentView(root, new ViewGroup.LayoutParams(-1, -1));
		dialog.show();
	}

	private Button button(String text) {
		Button b = new Button(activity);
		b.setText(text);
		b.setOnClickListener(this);
		return b;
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
			callback.onDataChanged();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == photoButton && pickListener != null) {
			pickListener.onEditFinished();
		} else if (v == galleryButton && pickListener != null) {
			pickListener.onEditAction(targetView);
		} else if ((v == detailButton || v == uploadButton) && callback != null) {
			dialog.dismiss();
			if (v == detailButton) {
				callback.onReadRecord(item.iId, item.iBookId, item.iName, item.iOnlineType, item.iOnlineType);
			} else if (item.iFileFullName != null && new File(item.iFileFullName).isFile()) {
				callback.uploadToCloud(item);
			} else {
				callback.onBookClicked(item);
			}
		} else if (v.getTag() instanceof String) {
			applyCover((String) v.getTag(), 2);
		}
	}
}
