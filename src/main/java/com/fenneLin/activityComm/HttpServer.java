/*
 * Starts a TransferServer in onCreate that writes into the import directory and reports through
 * ServerMessageHandler, which holds this activity only by a WeakReference. A ServerStopReceiver is
 * registered for ACTION_STOP for the life of the activity. The stop button, or onDestroy, closes
 * the server. receiver is null when the server failed to start or was stopped. The address shown
 * is the first non-loopback IPv4 address found, plus the port the server reports.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.http.HttpMessageData;
import com.fenneLin.http.TransferServer;
import com.lekan.reader.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Books sent over Wi-Fi: while this screen is open a small HTTP server on the phone serves an
 * upload form; each file a browser sends is saved in the import folder and put on the shelf.
 */
public class HttpServer extends BaseActivity {
	public static final String ACTION_STOP = "com.lekan.reader.action.STOP_HTTP_SERVER";
	static final int PORT = 8090;
	TransferServer receiver;
	private final ServerMessageHandler handler = new ServerMessageHandler();
	private ServerStopReceiver stopReceiver;
	private ArrayAdapter<String> received;
	private int groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_transfer);
		// Without the extra, Integer.MAX_VALUE is passed as the group to import into.
		groupId = getIntent().getIntExtra("default_intent_key", Integer.MAX_VALUE);
		handler.server = new WeakReference<HttpServer>(this);
		received = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.wifi_files_lv)).setAdapter(received);
		findViewById(R.id.wifi_stop_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopServer(HttpServer.this);
			}
		});
		TextView address = (TextView) findViewById(R.id.wifi_address_tv);
		try {
			receiver = TransferServer.start(PORT, new File(BookFileUtil.getImportDir()), handler);
			address.setText("在电脑浏览器中打开 http://" + localAddress() + ":" + receiver.getPort());
		} catch (IOException e) {
			address.setText("无法启动传书服务: " + e.getMessage());
		}
		stopReceiver = new ServerStopReceiver(this);
		registerReceiver(stopReceiver, new IntentFilter(ACTION_STOP));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(stopReceiver);
		if (receiver != null) {
			// After stopServer the field is null, so the server is not closed twice.
			receiver.close();
		}
		super.onDestroy();
	}

	/** A message of the server, on the main thread: a received book goes on the shelf. */
	void dispatch(HttpMessageData data) {
		if (data == null) {
			return;
		}
		// States other than RECEIVED and FAILED are ignored.
		if (data.state == HttpMessageData.RECEIVED) {
			// A file is imported only when its name is a book file; other received files are just
			// listed.
			boolean added = BookFileUtil.isBookFile(data.fileName) && Fileman.importBook(data.path, groupId);
			received.add(data.fileName + "  " + BookFileUtil.formatFileSize(data.size) + (added ? "  已加入书架" : ""));
			if (added) {
				MyApplication.refreshBookshelf();
			}
		} else if (data.state == HttpMessageData.FAILED) {
			Toast.makeText(this, "接收失败: " + data.fileName, Toast.LENGTH_SHORT).show();
		}
	}

	static void stopServer(HttpServer server) {
		if (server.receiver != null) {
			server.receiver.close();
			server.receiver = null;
		}
		server.finish();
	}

	static String localAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
						return a.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The loopback address is the fallback when no other IPv4 address exists or the lookup
		// throws, for example when no interfaces are returned.
		return "127.0.0.1";
	}
}
