/*
 * Swaps in the header view that matches the kind of post just loaded, then sets the page title.
 * When the detail object arrives, onDetailLoaded picks a header class from detail.iType. It keeps
 * the current header if it already has that class; otherwise it detaches the old one and inflates
 * a new one, or calls initHeaderView on the first load. It then binds the detail, sets the
 * expanded state and shows or hides the LeiTai bar. All the state it uses (headerView,
 * detailListener, titleView, customTitle, forumId) lives in BookBarDetailBaseActivity.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.fenneLin.bookshare.BookShareMeta.MbookSmallBarTopicDetail;
import com.fenneLin.views.BookBarActiveDetailHeader;
import com.fenneLin.views.BookBarAskBookDetailHeader;
import com.fenneLin.views.BookBarBookCommentDetailHeader;
import com.fenneLin.views.BookBarBookDetailHeader;
import com.fenneLin.views.BookBarBookLeiTailHeader;
import com.fenneLin.views.BookBarBookListDetailHeader;
import com.fenneLin.views.BookBarDetailBaseView;
import com.fenneLin.views.BookBarTopicDetailHeader;
import com.fenneLin.views.LeiTaiCallback;
import com.lekan.reader.R;
import common.lang.util.text.StringUtil;

public class Activity_ShuBar_Active_Detail extends BookBarDetailBaseActivity {

	/**
	 * Only delegates to the base theme; final stops subclasses from changing it.
	 */
	@Override
	public final void applyTheme() {
		super.applyTheme();
	}

	@Override
	protected final void onDetailLoaded(Object obj) {
		// The base handling runs first, before any header is chosen or bound.
		super.onDetailLoaded(obj);
		// obj must be an MbookSmallBarTopicDetail; any other type fails here with
		// ClassCastException, and null fails at the iType read.
		MbookSmallBarTopicDetail detail = (MbookSmallBarTopicDetail) obj;
		// Each branch follows one pattern: reuse a header of the right class so repeated loads
		// keep the same view, else replace it.
		if (detail.iType == 2) {
			BookBarBookDetailHeader bbdh = null;
			if (headerView!=null) {
				if (headerView instanceof BookBarBookDetailHeader) {
					bbdh = (BookBarBookDetailHeader) headerView;
				}
				else {
					// detachHeaderView runs while headerView still refers to the old view; only
					// after that is the field pointed at the new one and attached.
					detachHeaderView();
					// Inflated with a null root, so the header has no parent until
					// attachHeaderView or initHeaderView places it.
					bbdh = (BookBarBookDetailHeader) LayoutInflater.from(this).inflate(
							R.layout.activity_shuba_book_detail_header, null);
					headerView=bbdh;
					attachHeaderView();
				}
			}
			else {
				bbdh = (BookBarBookDetailHeader) LayoutInflater.from(this).inflate(
						R.layout.activity_shuba_book_detail_header, null);
				headerView=bbdh;
				// First load: initHeaderView sets up the header instead of attachHeaderView.
				initHeaderView(headerView);
			}
			// The listener is set before bindDetail; expanded is the opposite of compact, so a
			// compact layout shows the collapsed header.
			bbdh.setDetailListener(detailListener);
			bbdh.bindDetail(detail, 0);
			bbdh.setExpanded(!isCompact());
			showLeiTaiBar(false);
		}
		else if (detail.iType == 4) {
			// Type 4 uses the ask-book header, with the same reuse-or-replace steps.
			BookBarAskBookDetailHeader bbdh = null;
			if (headerView!=null) {
				if (headerView instanceof BookBarAskBookDetailHeader) {
					bbdh = (BookBarAskBookDetailHeader) headerView;
				}
				else {
					detachHeaderView();
					bbdh = (BookBarAskBookDetailHeader) LayoutInflater.from(this).inflate(
							R.layout.activity_shuba_askbook_detail_header, null);
					headerView=bbdh;
					attachHeaderView();
				}
			}
			else {
				bbdh = (BookBarAskBookDetailHeader) LayoutInflater.from(this).inflate(
						R.layout.activity_shuba_askbook_detail_header, null);
				headerView=bbdh;
				initHeaderView(headerView);
			}
			bbdh.setDetailListener(detailListener);
			bbdh.bindDetail(detail, 0);
			bbdh.setExpanded(!isCompact());
			showLeiTaiBar(false);
		}
		else if (detail.iType == 5) {
			// Type 5 uses the book-list header.
			BookBarBookListDetailHeader bbdh = null;
			if (headerView!=null) {
				if (headerView instanceof BookBarBookListDetailHeader) {
					bbdh = (BookBarBookListDetailHeader) headerView;
				}
				else {
					detachHeaderView();
					bbdh = (BookBarBookListDetailHeader) LayoutInflater.from(this).inflate(
							R.layout.activity_shuba_booklist_detail_header, null);
					headerView=bbdh;
					attachHeaderView();
				}
			}
			else {
				bbdh = (BookBarBookListDetailHeader) LayoutInflater.from(this).inflate(
						R.layout.activity_shuba_booklist_detail_header, null);
				headerView=bbdh;
				initHeaderView(headerView);
			}
			bbdh.setDetailListener(detailListener);
			bbdh.bindDetail(detail, 0);
			bbdh.setExpanded(!isCompact());
			showLeiTaiBar(false);
		}
		else if (detail.iType == 6) {
			// Type 6 uses the active-detail header.
			BookBarActiveDetailHeader bbdh = null;
			if (headerView!=null) {
				if (headerView instanceof BookBarActiveDetailHeader) {
					bbdh = (BookBarActiveDetailHeader) headerView;
				}
				else {
					detachHeaderView();
					bbdh = (BookBarActiveDetailHeader) LayoutInflater.from(this).inflate(
							R.layout.activity_shuba_active_detail_header, null);
					headerView=bbdh;
					attachHeaderView();
				}
			}
			else {
				bbdh = (BookBarActiveDetailHeader) LayoutInflater.from(this).inflate(
						R.layout.activity_shuba_active_detail_header, null);
				headerView=bbdh;
				initHeaderView(headerView);
			}
			bbdh.setDetailListener(detailListener);
			bbdh.bindDetail(detail, 0);
			bbdh.setExpanded(!isCompact());
			showLeiTaiBar(false);
		}
		else if (detail.iType == 7) {
			// Type 7 uses the book-comment header.
			BookBarBookCommentDetailHeader bbdh = null;
			if (headerView!=null) {
				if (headerView instanceof BookBarBookCommentDetailHeader) {
					bbdh = (BookBarBookCommentDetailHeader) headerView;
				}
				else {
					detachHeaderView();
					bbdh = (BookBarBookCommentDetailHeader) LayoutInflater.from(this).inflate(
							R.layout.activity_shuba_book_comment_detail_header, null);
					headerView=bbdh;
					attachHeaderView();
				}
			}
			else {
				bbdh = (BookBarBookCommentDetailHeader) LayoutInflater.from(this).inflate(
						R.layout.activity_shuba_book_comment_detail_header, null);
				headerView=bbdh;
				initHeaderView(headerView);
			}
			bbdh.setDetailListener(detailListener);
			bbdh.bindDetail(detail, 0);
			bbdh.setExpanded(!isCompact());
			showLeiTaiBar(false);
		}
		else if (detail.iType == 8) {
			// Type 8 is the only branch that passes viewCallback to the header and shows the
			// LeiTai bar.
			BookBarBookLeiTailHeader bbdh = null;
			if (headerView!=null) {
				if (headerView instanceof BookBarBookLeiTailHeader) {
					bbdh = (BookBarBookLeiTailHeader) headerView;
				}
				else {
					detachHeaderView();
					bbdh = (BookBarBookLeiTailHeader) LayoutInflater.from(this).inflate(
							R.layout.activity_shuba_leitai_header, null);
					headerView=bbdh;
					attachHeaderView();
				}
			}
			else {
				bbdh = (BookBarBookLeiTailHeader) LayoutInflater.from(this).inflate(
						R.layout.activity_shuba_leitai_header, null);
				headerView=bbdh;
				initHeaderView(headerView);
			}
			// The LeiTai callback is attached before the detail is bound.
			bbdh.setLeiTaiCallback(viewCallback);
			bbdh.setDetailListener(detailListener);
			bbdh.bindDetail(detail, 0);
			bbdh.setExpanded(!isCompact());
			showLeiTaiBar(true);
		}
		else if (detail.iType == 3 || detail.iType == 9) {
			BookBarTopicDetailHeader bbdh = null;
			if (headerView!=null) {
				if (headerView instanceof BookBarTopicDetailHeader) {
					bbdh = (BookBarTopicDetailHeader) headerView;
				}
				else {
					detachHeaderView();
					bbdh = (BookBarTopicDetailHeader) LayoutInflater.from(this).inflate(
							R.layout.activity_shuba_topic_detail_header, null);
					headerView=bbdh;
					attachHeaderView();
				}
			}
			else {
				bbdh = (BookBarTopicDetailHeader) LayoutInflater.from(this).inflate(
						R.layout.activity_shuba_topic_detail_header, null);
				// setHostActivity is called only on this path, when no header existed before.
				bbdh.setHostActivity(this);
				headerView=bbdh;
				initHeaderView(headerView);
			}
			bbdh.setDetailListener(detailListener);
			bbdh.bindDetail(detail, 0);
			bbdh.setExpanded(!isCompact());
			showLeiTaiBar(false);
		}
		else {
			BookBarTopicDetailHeader bbdh = null;
			if (headerView!=null) {
				if (headerView instanceof BookBarTopicDetailHeader) {
					bbdh = (BookBarTopicDetailHeader) headerView;
				}
				else {
					detachHeaderView();
					bbdh = (BookBarTopicDetailHeader) LayoutInflater.from(this).inflate(
							R.layout.activity_shuba_topic_detail_header, null);
					headerView=bbdh;
					attachHeaderView();
				}
			}
			else {
				bbdh = (BookBarTopicDetailHeader) LayoutInflater.from(this).inflate(
						R.layout.activity_shuba_topic_detail_header, null);
				headerView=bbdh;
				initHeaderView(headerView);
			}
			bbdh.setDetailListener(detailListener);
			bbdh.bindDetail(detail, 0);
			bbdh.setExpanded(!isCompact());
			showLeiTaiBar(false);
		}
		// A non-empty customTitle always wins; otherwise the title is built from the detail, e.g.
		// iTypeName "Topic" and iForumName "Books" give "Topic－Books" with a full-width dash.
		if (!StringUtil.isEmpty(customTitle)) {
			titleView.setAlignedText(customTitle);
		}
		else {
			// this forum shows the topic title alone
			if (forumId==244538) {
				titleView.setAlignedText(detail.iTitle);
			}
			else {
				titleView.setAlignedText(detail.iTypeName+"－"+detail.iForumName);
			}
		}
		// Every header class above is cast to BookBarDetailBaseView here, so each must extend it.
		if (isHeaderRefreshNeeded()) {
			((BookBarDetailBaseView)headerView).refreshContent();
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
        // The content view must be set before initViews looks up its views.
        setContentView(R.layout.activity_shuba_active_detail);      
        initViews();
        // Calls the base theme directly; this class's override would only delegate to it anyway.
        super.applyTheme();
	}
	
	/**
	 * Created when the activity object is constructed, before onCreate, and bound to this
	 * activity.
	 */
	LeiTaiCallback viewCallback = new ActiveDetailListener(Activity_ShuBar_Active_Detail.this);
}
