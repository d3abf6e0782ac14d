package com.fenneLin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.activityComm.WizardLocal;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.util.StoragePaths;
import com.lekan.server.ReaderServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The app's start on this machine (README, "Start"): starts the stand-in server, builds the
 * application the manifest names, launches the launcher activity and follows each activity a
 * screen starts until one stays, printing every screen's class and visible texts; the first-run
 * guide is answered as a user would. PNGs of the main screen (store page, shelf page, menu) go
 * to target/start/. Not part of the test run (its name is no *Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	static final File OUT = new File("target/start");

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		ReaderServer server = ReaderServer.startForApp();
		ServerApiUtil.release();
		System.out.println("stand-in server at " + server.url());
		Application app = RuntimeEnvironment.getApplication();
		// The native graphics start on this thread (a picture written and read back), before the
		// image loader's threads decode.
		File warm = new File(app.getCacheDir(), "warm.png");
		FileOutputStream warmOut = new FileOutputStream(warm);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, warmOut);
		warmOut.close();
		android.graphics.BitmapFactory.decodeFile(warm.getPath());
		System.out.println("application: " + app.getClass().getName());
		// The device has its storage card in, and the user allows what the start screen asks for.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StoragePaths.getInstance().release();
		StoragePaths.init();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
		Intent intent = new Intent(launch).setClassName(app, launchers.get(0).activityInfo.name);
		Activity screen = null;
		while (intent != null) {
			screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			settle();
			print(screen);
			intent = shadowOf(screen).getNextStartedActivity();
			if (intent == null && screen instanceof WizardLocal)
				intent = answerGuide((WizardLocal) screen);
		}
		OUT.mkdirs();
		save(screen, "main.png");
		if (screen instanceof MainSlidingActivity) {
			// The user swipes to each page and slides the menu out.
			MainSlidingActivity main = (MainSlidingActivity) screen;
			String[] pages = {"store.png", "shelf.png"};
			for (int page = 0; page < pages.length; page++) {
				main.mainViewPager.setCurrentItem(page, false);
				settle();
				System.out.println("page " + page + ":");
				print(screen);
				save(screen, pages[page]);
			}
			main.mainViewPager.setCurrentItem(0, false);
			main.toggleMenu();
			settle();
			System.out.println("menu:");
			print(screen);
			save(screen, "menu.png");
		}
		System.out.println("PNGs in " + OUT.getAbsolutePath());
		server.stop();
	}

	/** Lets posted work and the screen's timers (splash delay, answers of the server) run. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The guide's last page: picks the first three tags and taps its button, as a user would. */
	static Intent answerGuide(WizardLocal wizard) throws InterruptedException {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) wizard.findViewById(com.lekan.reader.R.id.wizard_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		settle();
		ViewGroup tags = (ViewGroup) wizard.findViewById(com.lekan.reader.R.id.wizard_tags_kf);
		StringBuilder picked = new StringBuilder();
		for (int i = 0; i < Math.min(3, tags.getChildCount()); i++) {
			tags.getChildAt(i).performClick();
			picked.append(((TextView) tags.getChildAt(i)).getText()).append(' ');
		}
		System.out.println("  (user picks: " + picked + "and taps the start button)");
		wizard.findViewById(com.lekan.reader.R.id.wizard_next_btn).performClick();
		settle();
		return shadowOf(wizard).getNextStartedActivity();
	}

	static void print(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("screen: " + screen.getClass().getName());
		System.out.println("  texts:" + texts);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			StringBuilder dialogTexts = new StringBuilder();
			collect(dialog.getWindow().getDecorView(), dialogTexts);
			System.out.println("  dialog over it:" + dialogTexts);
		}
	}

	static void collect(View view, StringBuilder texts) {
		if (!view.isShown())
			return;
		// Only what lies on the screen counts (a pager keeps its other pages laid out beside it).
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new android.graphics.Rect()))
			texts.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	static void endLayoutAnimations(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (group.getLayoutAnimation() != null)
					group.getChildAt(i).clearAnimation();
				endLayoutAnimations(group.getChildAt(i));
			}
		}
	}

	static void save(Activity screen, String name) throws Exception {
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Nothing draws the window here, so a list's fade-in that this first draw starts would
		// stay at its first frame (transparent): it is ended, as on a device, and drawn again.
		endLayoutAnimations(root);
		bitmap.eraseColor(0);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(OUT, name));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
