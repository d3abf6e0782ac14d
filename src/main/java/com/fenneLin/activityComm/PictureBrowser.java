/*
 * Lets the user choose one picture from a folder. onCreate fills paths with listPictures, then
 * gives the Gallery a PictureAdapter and a PictureSelectedListener, both built with this page. The
 * fields paths, selectedPath and previewView are package-visible so those helpers can use them. OK
 * sends the result only while selectedPath is set.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lekan.reader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a picture on the device (newest first, from the folder given as "dir", else the camera
 * folder): the strip shows them, the chosen one is previewed, and OK returns its path as "path".
 */
public class PictureBrowser extends Activity implements View.OnClickListener {
	List<String> paths = new ArrayList<String>();
	String selectedPath;
	View previewView;
	private TextView okButton;

	/**
	 * Returns an empty list when dir is null or listFiles gives null, for example when the path is
	 * not a readable directory.
	 */
	static List<String> listPictures(File dir) {
		List<String> found = new ArrayList<String>();
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return found;
		}
		// The sort puts the largest lastModified first and happens before filtering, so the list
		// keeps the newest-first order.
		Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		for (File f : files) {
			// Lower-casing lets "IMG.JPG" match ".jpg".
			String name = f.getName().toLowerCase();
			// Only regular files with one of the four extensions are kept. Subfolders are skipped
			// and not searched.
			if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif"))) {
				found.add(f.getPath());
			}
		}
		return found;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_browser);
		String dir = getIntent().getStringExtra("dir");
		paths = listPictures(dir != null ? new File(dir)
				: new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"));
		previewView = findViewById(R.id.preview_iv);
		okButton = (TextView) findViewById(R.id.ok_btn);
		okButton.setOnClickListener(this);
		findViewById(R.id.toolbar_left_btn).setOnClickListener(this);
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new PictureAdapter(this, this));
		gallery.setOnItemSelectedListener(new PictureSelectedListener(this));
		// selectedPath is still null here, so OK starts disabled and shows the prompt text.
		updatePreview();
	}

	/** OK is offered once a picture is chosen. */
	void updatePreview() {
		okButton.setEnabled(selectedPath != null);
		okButton.setText(selectedPath != null ? "确定" : "请选择图片");
	}

	@Override
	public void onClick(View v) {
		if (v == okButton && selectedPath != null) {
			setResult(RESULT_OK, new Intent().putExtra("path", selectedPath));
			finish();
		} else if (v.getId() == R.id.toolbar_left_btn) {
			// Back returns RESULT_CANCELED with no Intent, so the caller gets no path.
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
