/*
 * Starts a publish screen from the bar page's post buttons, building MBookBarPublishArgs from the
 * tapped button and the bar's forum id and creator name. Each case fills title, colour and type
 * and picks the target activity. The shared tail then bundles the args under "default_intent_key",
 * starts the activity through ActivityStack and hides the panel.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.ThemeManager;
import com.lekan.reader.R;

final class SmallBarPublishClickListener implements View.OnClickListener {
    final Activity_StarShareTopic_SmallBar bar;
    /**
     * title, color and type are overwritten by every case that reaches the launch; originalType
     * stays 1.
     */
    String title;
    int color;
    int type;
    int originalType;
    SmallBarPublishClickListener(Activity_StarShareTopic_SmallBar smallBar) {
        this.bar = smallBar;
        this.title = "书籍";
        this.color = ThemeManager.getInstance().dayColors[20].iValue;
        this.type = 3;
        this.originalType = 1;
    }

	@Override
	public final void onClick(View view) {
		// Stays 0 on every path, so iFromSrc is always 0 and the not-followed branch calls
		// requestAction with 0.
		int persist_resource_place = 0;
		Class<?> target;
		switch (view.getId()) {
		case R.id.btn_show_atnimv:
			// The floating button checks login first, calling requestAction with 1 when logged
			// out, then follow state; only followed users with role 3 or role 2 go on to publish.
			if (!InforSyn.getInstance().isLogin(this.bar)) {
				Activity_StarShareTopic_SmallBar.requestAction(this.bar, 1);
				return;
			} else if (this.bar.isFollowed) {
				if (this.bar.barInfo.iRole == 3) {
					this.title = "原创";
					this.color = ThemeManager.getInstance().dayColors[28].iValue;
					this.type = 9;
					target = BookBarBookSharePublish.class;
				} else if (this.bar.barInfo.iRole == 2) {
					this.title = "话题";
					this.color = ThemeManager.getInstance().dayColors[16].iValue;
					this.type = 3;
					target = BookBarBookSharePublish.class;
				} else {
					// Any other role only closes the panel without publishing.
					this.bar.frontPages.hidePanel();
					return;
				}
			} else {
				Activity_StarShareTopic_SmallBar.requestAction(this.bar, persist_resource_place);
				return;
			}
			break;
		case R.id.btn1_panel:
			this.title = "话题";
			this.color = ThemeManager.getInstance().dayColors[16].iValue;
			this.type = 3;
			target = BookBarBookSharePublish.class;
			break;
		// Review and share posts go through the bookshelf search screen first, while topic,
		// book-request and original posts open the publish screen directly.
		case R.id.btn2_panel:
			this.title = "书评";
			this.color = ThemeManager.getInstance().dayColors[19].iValue;
			this.type = 7;
			target = Activity_ShuBar_BookShelfSearch.class;
			break;
		case R.id.btn3_panel:
			this.title = "分享";
			this.color = ThemeManager.getInstance().dayColors[20].iValue;
			this.type = 2;
			target = Activity_ShuBar_BookShelfSearch.class;
			break;
		case R.id.btn4_panel:
			this.title = "求书";
			this.color = ThemeManager.getInstance().dayColors[18].iValue;
			this.type = 4;
			target = BookBarBookSharePublish.class;
			break;
		default:
			this.bar.frontPages.hidePanel();
			return;
		}
		BookShareMeta.MBookBarPublishArgs mBookBarPublishArgs = new BookShareMeta.MBookBarPublishArgs();
		Bundle bundle = new Bundle();
		mBookBarPublishArgs.iFromSrc = persist_resource_place;
		mBookBarPublishArgs.iForumId = this.bar.forumId;
		mBookBarPublishArgs.iCreaterStr = this.bar.creatorName;
		mBookBarPublishArgs.iTypeStr = this.title;
		mBookBarPublishArgs.iStrColor = this.color;
		mBookBarPublishArgs.iType = this.type;
		mBookBarPublishArgs.iOrginalType = this.originalType;
		bundle.putSerializable("default_intent_key", mBookBarPublishArgs);
		ActivityStack.prepare();
		ActivityStack.start(target, bundle);
		// The panel is hidden after each launch, as it is in the paths that return early.
		this.bar.frontPages.hidePanel();
	}
}
