/*
 * Collects a bar topic and posts it as a form to the book-share host. publish() first checks that
 * a user is signed in. If a shared book still waits to be uploaded, publish() starts that upload
 * and stops there; onSynFilish then marks the upload done (state 2) and calls publish() again,
 * while onSynFail gives the send button back. The server's reply arrives in OnNewDataArrived,
 * where the base class handles a 401 first; on status 0 the new id is returned and the screen
 * closes. The send button stays disabled from the start of a send or upload until one of these
 * callbacks ends it.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookbar.BookBarPublisher;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.syn.InforSyn;
import com.google.gson.JsonObject;
import com.lekan.reader.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Writes a topic into a bar ("default_intent_key": the publish args): its kind as coloured
 * label, the book it is about, a title, the text and an optional picture. Sending needs a signed
 * in user; the new topic's id comes back as "topicid" with RESULT_OK.
 */
public class BookBarBookSharePublish extends BookBarBaseActivity implements View.OnClickListener, FileSynHelper.FileSynDelegate {
	/**
	 * EVENT_PUBLISH ties the server's reply to this request; PICK_PICTURE is the request code for
	 * the picture picker.
	 */
	static final int EVENT_PUBLISH = 714, PICK_PICTURE = 301;
	BookShareMeta.MBookBarPublishArgs args;
	private EditText titleEdit, contentEdit;
	private TextView sendButton;
	private ImageView pictureView;
	/**
	 * The path picked in PictureBrowser; while it is null no picture is chosen and the "picture"
	 * field is sent empty.
	 */
	private String picturePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithBack(R.layout.bookbar_publish);
		// Missing args are replaced by an empty set, so the fields read below keep their default
		// null or 0 values.
		args = (BookShareMeta.MBookBarPublishArgs) getIntent().getSerializableExtra("default_intent_key");
		if (args == null) {
			args = new BookShareMeta.MBookBarPublishArgs();
		}
		sendButton = (TextView) findViewById(R.id.publish_send_tv);
		sendButton.setOnClickListener(this);
		TextView kind = (TextView) findViewById(R.id.publish_type_tv);
		kind.setText(TextUtils.isEmpty(args.iTypeStr) ? "话题" : args.iTypeStr);
		// A colour of 0 keeps the layout's own background.
		if (args.iStrColor != 0) {
			kind.setBackgroundColor(args.iStrColor);
		}
		TextView book = (TextView) findViewById(R.id.publish_book_tv);
		// Book-title marks already in the name are stripped, so the name is wrapped exactly once:
		// "《Name》" and "Name" both show as "《Name》".
		book.setText(TextUtils.isEmpty(args.iBookName) ? "" : "《" + args.iBookName.replaceAll("《|》", "") + "》");
		book.setVisibility(TextUtils.isEmpty(args.iBookName) ? View.GONE : View.VISIBLE);
		titleEdit = (EditText) findViewById(R.id.publish_title_et);
		contentEdit = (EditText) findViewById(R.id.publish_content_et);
		if (!TextUtils.isEmpty(args.iDefNotes)) {
			contentEdit.setText(args.iDefNotes);
		}
		pictureView = (ImageView) findViewById(R.id.publish_picture_iv);
		pictureView.setOnClickListener(this);
		applyTheme();
	}

	@Override
	public void onClick(View v) {
		if (v == pictureView) {
			startActivityForResult(new Intent(this, PictureBrowser.class), PICK_PICTURE);
		} else if (v == sendButton) {
			publish();
		}
	}

	private void publish() {
		// When no user is signed in, the sign-in screen opens with LOGIN_REQUEST and nothing is
		// sent.
		if (!InforSyn.getInstance().isLogin(this)) {
			FileSynHelper.getInstance().login(this, "all", LOGIN_REQUEST);
			return;
		}
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入标题或内容", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(title)) {
			// With no title, the content's first 20 chars take its place: a 50-char text gives a
			// 20-char title, and shorter text is used whole.
			title = content.length() > 20 ? content.substring(0, 20) : content;
		}
		FileSynHelper.BookSynTask upload = BookSharePublishManager.getInstance().getCurrentUploadBook();
		sendButton.setEnabled(false);
		// State 2 means the upload is done. onSynFilish sets that state and calls publish() again,
		// which then goes on to the send below.
		if (upload != null && upload.state != 2) {
			// The shared book's file goes to the cloud first; the topic follows once it is there.
			BookSharePublishManager.getInstance().uploadCurrentBook(this);
			return;
		}
		// The "cloud" field carries the uploaded book's remote path, or stays empty when no book
		// is shared.
		BookStoreManager.getInstance().send(BookShareAPI.HOST + "/bar/topic/publish", EVENT_PUBLISH, this,
				new BookStoreManager.Parser() {
					public Object parse(JsonObject answer, List<Object> params) {
						// The reply's "id" is the new topic's id, or 0 when it is absent; it
						// arrives as data in OnNewDataArrived.
						return answer.has("id") ? answer.get("id").getAsLong() : 0L;
					}
				},
				"user", String.valueOf(InforSyn.getInstance().getUser().getUserId()),
				"name", InforSyn.getInstance().getUser().getNickName(),
				"forum", String.valueOf(args.iForumId), "type", String.valueOf(args.iType),
				"typeName", args.iTypeStr == null ? "" : args.iTypeStr, "title", title, "content", content,
				"book", args.iBookName == null ? "" : args.iBookName, "bid", String.valueOf(args.iBid),
				"bookStore", String.valueOf(args.iBookStore), "cloud", upload != null ? upload.book.getRemoteFullPath() : "",
				"cloudUser", FileSynHelper.getInstance().getBaiduUserName(),
				"picture", picturePath == null ? "" : encodePicture(picturePath));
	}

	/** The picture as Base64 text for the form (empty when it cannot be read). */
	static String encodePicture(String path) {
		// Any failure, such as a missing file or a read error, gives empty text, so the topic is
		// still sent without a picture.
		try {
			InputStream in = new FileInputStream(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				BookFileUtil.copy(in, out);
				return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public boolean OnNewDataArrived(int event, int status, Object data, Object... params) {
		// The base class runs first so a 401 starts sign-in. The send button is enabled again for
		// every publish reply, whether it was handled or not.
		boolean handled = super.OnNewDataArrived(event, status, data, params);
		if (event == EVENT_PUBLISH) {
			sendButton.setEnabled(true);
		}
		// True is returned for every event; only an unhandled publish reply on a live screen goes
		// on to the status check.
		if (handled || isFinishing() || event != EVENT_PUBLISH) {
			return true;
		}
		if (status == 0) {
			Toast.makeText(this, "发表成功", Toast.LENGTH_SHORT).show();
			// The pending upload is cleared so a later topic does not pick it up again.
			BookSharePublishManager.getInstance().setCurrentUploadBook(null);
			BookBarPublisher.getInstance().published(true);
			// data is the Long from the parser above; the caller reads it back as "topicid".
			setResult(RESULT_OK, new Intent().putExtra("topicid", (Long) data));
			finish();
		} else {
			Toast.makeText(this, "发表失败，请重试", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	/** The upload of the shared book ended: the topic is sent, or the send button comes back. */
	@Override
	public void onSynFilish(FileSynHelper.BookSynTask task) {
		FileSynHelper.BookSynTask upload = BookSharePublishManager.getInstance().getCurrentUploadBook();
		// Only the task for the pending book counts; the book objects are compared by identity.
		if (upload != null && task.book == upload.book) {
			upload.state = 2;
			publish();
		}
	}

	@Override
	public void onSynFail(FileSynHelper.BookSynTask task) {
		FileSynHelper.BookSynTask upload = BookSharePublishManager.getInstance().getCurrentUploadBook();
		if (upload != null && task.book == upload.book) {
			sendButton.setEnabled(true);
			Toast.makeText(this, "书籍上传失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FileSynHelper.getInstance().removeDelegate(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picture changes only after a successful pick that returns data; the picker gives its
		// file path as "path".
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null) {
			picturePath = data.getStringExtra("path");
			pictureView.setImageDrawable(android.graphics.drawable.Drawable.createFromPath(picturePath));
		}
	}
}
