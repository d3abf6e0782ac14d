/*
 * Tracks each trip from the main page out to outside ad pages and turns it into reward progress; a
 * page counts as the main page when its base domain matches the fragment's currentHost.
 * onPageStarted banks reading time, and on the first and second outbound navigation it shows the
 * progress UI and raises the target angle. onPageFinished either records an outside page and
 * prompts the user or starts the timed browse, or, on return to the main page, logs counts and
 * durations, judges the reward and resets the per-trip state. shouldOverrideUrlLoading handles
 * special schemes and the sign-in callback before any default loading happens.
 */
package com.fenneLin.activityComm;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baiduoauth.UrlUtil;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.entity.User;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.BaseWebViewClient;

final class RewardWebViewClient extends BaseWebViewClient {
	final RewardWebFragment host;
	RewardWebViewClient(RewardWebFragment f) {
		host = f;
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		// The tracking block runs only once pageFinished is true, and pageFinished is set at the
		// end of this method when a listener exists, so earlier page finishes are not counted as
		// trips.
		if (host.pageFinished) {
			String domain = RewardWebFragment.getBaseDomain(url);
			if (host.currentHost != null && host.currentHost.equalsIgnoreCase(domain)) { //返回主页面
				// Page counts per trip accumulate as a comma-separated list; e.g. trips of 2 pages
				// and then 1 page give "2,1".
				if (host.visitedUrls.size() > 0) {
					if (TextUtils.isEmpty(host.adClickCounts))
						host.adClickCounts = String.valueOf(host.visitedUrls.size());
					else
						host.adClickCounts += ("," + host.visitedUrls.size());
				}
				if (host.adShown) {
					// Trip duration in seconds is the seconds already banked by onPageStarted plus
					// the time since the last page start; e.g. 12 banked plus 8000 ms gives 20.
					long duration = host.readEndTime + (System.currentTimeMillis() - host.readStartTime) / 1000;
					if (TextUtils.isEmpty(host.adDurations))
						host.adDurations = String.valueOf(duration);
					else
						host.adDurations += ("," + duration);
				}
				// Everything that drives the progress circle is zeroed here, so the next trip
				// starts from an empty circle with no target.
				host.readEndTime = 0;
				RewardWebFragment.stopRewarding(host);
				host.progressAngle = 0;
				RewardWebFragment.togglePanel(host, false);
				
				if (null != host.h5Reader) {
					host.h5Reader.progressView.setProgress(0f);
					host.h5Reader.progressView.setVisibility(View.INVISIBLE);
					host.h5Reader.virtualSuspView.setVisibility(View.GONE);
				}
				host.targetAngle = 0;
				RewardWebFragment.resetSegmentsSeen(host);
				// In rewardMode 1 with extra rewards remaining, the floating panel is only hidden
				// and no reward is judged here.
				if (host.rewardMode == 1) {
					int count = Config.GetInt("extra_reward_count", 0);
					if (count > 0) {
						host.hideFloatingPanel();
					}
				} else if (host.touched && host.monitorMode == 1) {
					// Until this point rewardAmount holds the browse start time in ms; here it
					// becomes the elapsed seconds, and a zero start stays zero.
					if (host.rewardAmount > 0)
						host.rewardAmount = Math.abs(System.currentTimeMillis() - host.rewardAmount) / 1000;
					// Outside FORCE mode only the elapsed time counts; in FORCE mode the trip must
					// also reach segmentCount pages. E.g. with durationSeconds 30, 40 s elapsed
					// and 1 page of 2 gives style 1 normally but style 2 under FORCE.
					if (!host.detectMode.equalsIgnoreCase("FORCE")) {
						if (host.rewardAmount > host.durationSeconds)
							host.rewardStyle = 1;
						else
							host.rewardStyle = 2;
					} else if (host.rewardAmount > host.durationSeconds && host.visitedUrls.size() >= host.segmentCount)
						host.rewardStyle = 1;
					else
						host.rewardStyle = 2;
					if (host.rewardStyle == 1) {//完成转出去的任务,增加金币
						int coins = Config.GetInt("hascoin", -1);
						System.currentTimeMillis();
						host.reportRewardEvent(coins, host.bookId, host.chapterId, "闯关默认书名", String.valueOf(host.visitedUrls.size()), String.valueOf(host.durationSeconds), "1", host.extraKey);
						host.waitingForLogin = true;
					} else if (host.rewardStyle == 2) {//未完成任务,继续赚阅读币
						// Capping the tips counter just below iShowAdPromptCount matters because
						// onPageStarted hides the panel outside FORCE mode once the counter
						// reaches that value.
						if (!host.detectMode.equalsIgnoreCase("FORCE")) {
							int count = Config.GetInt("monitor_mode_tips_count", 0);
							if (count >= OnlineParams.iShowAdPromptCount)
								Config.PutInt("monitor_mode_tips_count", OnlineParams.iShowAdPromptCount - 1);
						}
						// A failed trip shows the progress layout again, restyles the panel and
						// restarts the reward timer.
						if (null != host.h5Reader) {
							host.h5Reader.progressLayout.setVisibility(View.VISIBLE);
						}
						host.collapsePanel();
						host.applyPanelSkin();
						host.startRewardTimer();
					}
					host.rewardAmount = 0;
				}
				// These per-trip flags and the visited list are reset on every return to the main
				// page, whatever the outcome.
				host.touched = false;
				host.taskToggled = false;
				host.rewardDone = false;
				host.scrolledToBottom = false;
				host.adShown = false;
				host.visitedUrls.clear();
				// Counts and durations carry over between trips until a reward report sets
				// waitingForLogin.
				if (host.waitingForLogin) {
					host.adClickCounts = "";
					host.adDurations = "";
					host.waitingForLogin = false;
				}
			} else { //打开了主页面以外的页面
				host.visitedUrls.add(domain);
				host.adShown = true;
				// Scroll progress is recomputed only for the first segmentCount pages, and only
				// when segmentsSeen differs from the page count; otherwise a single recorded page
				// gets a delayed second entry after timeoutSeconds.
				if (host.visitedUrls.size() <= host.segmentCount && host.segmentsSeen != host.visitedUrls.size()) {
					RewardWebFragment.computeScrollProgress(host);
				} else if (host.visitedUrls.size() == 1) {
					host.rootView.postDelayed(new AddUrlRunnable(this), host.timeoutSeconds * 1000);
				}
				if (null != host.h5Reader && null != host.h5Reader.progressLayout && View.VISIBLE == host.h5Reader.progressLayout.getVisibility()) {
					if (host.monitorMode == 1) {
						// In monitor mode the timed browse starts on the second outbound
						// navigation (taskToggled is set in onPageStarted); on the first one the
						// user is only told to pick an ad.
						if (host.taskToggled) {
							if (!host.scrolledToBottom) {
								String title = Config.GetString("reward_desc", "继续免费读小说");
								host.rewardAmount = System.currentTimeMillis();
								host.scrolledToBottom = true;
								host.collapsePanel();
								RewardWebFragment.expandPanelWithText(host, true, "浏览并参与广告" + host.durationSeconds + "秒", title);
								// The tick interval is chosen so that 360 one-degree ticks last
								// durationSeconds; e.g. 30 s gives 30000/360 = 83.3, plus 0.5
								// rounds to 84 ms.
								float angles = host.durationSeconds * 1000.0F / 360.0F;
								host.checkIntervalMs = (int) Math.round(angles + 0.5F);
								host.progressAngle = 0;
								// A page whose content height times scale is within 200 px of its
								// height plus scroll offset gets the full 360-degree target; any
								// other page gets 120.
								if (Math.abs(host.webView.getContentHeight() * host.webView.getScale() - (host.webView.getHeight() + host.webView.getScrollY())) < (200 + 1))
									host.targetAngle = 360;
								else
									host.targetAngle = 120;
								RewardWebFragment.resetCurrentSegment(host);
								if (null != host.h5Reader) {
									host.h5Reader.progressView.setProgress(0f);
									host.h5Reader.progressView.setVisibility(View.VISIBLE);
								}
								RewardWebFragment.startMonitorTimer(host);
							}
						} else if (!host.rewardDone) {
							host.rewardDone = true;
							host.handler.removeMessages(10000);
							host.collapsePanel();
							RewardWebFragment.expandPanelWithText(host, false, "选择广告后点击查看详情", Config.GetString("reward_desc", "继续免费读小说"));
						}
					} else {
						// Outside monitor mode, the first three openings (count 0 to 2) expand the
						// panel with the hint, and later openings collapse and reopen it.
						int count = Config.GetInt("reward_opend_count", 0);
						if (count <= 2)
							RewardWebFragment.expandPanelWithText(host, false, host.rewardHint, "滑动页面浏览广告");
						else
							RewardWebFragment.collapseAndReopen(host, host.rewardHint, "滑动页面浏览广告");
					}
				} else if (host.monitorMode == 1) {
					// With the progress layout hidden, the browse start time is recorded once per
					// trip, after the first outbound navigation.
					if (host.touched && !host.rewardDone) {
						host.rewardAmount = System.currentTimeMillis();
						host.rewardDone = true;
					}
				}
			}
		}
		host.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
		// A script is appended to the page when an insert is pending or the same URL finishes
		// again; its address carries insertType, insertId and the secondary port as query values.
		if (host.hasInsert || url.equalsIgnoreCase(host.lastUrl)) {
			host.lastUrl = url;
			String injectJs = String.format("http://api.novelapp.example/api/js?type=%d&id=%d&product_id=%d", host.insertType, host.insertId, MyApplication.secondaryPort);
			view.loadUrl("javascript:var el=document.createElement('script');el.src='" + injectJs + "';document.body.appendChild(el);");
			host.hasInsert = false;
		}
		// A pending reload of the fragment's own page is posted rather than run inline, and the
		// flag is cleared so the reload happens once.
		if (host.pendingReload && url.equalsIgnoreCase(host.pageUrl)) {
			view.post(new LoadUrlRunnable(this, view, url));
			host.pendingReload = false;
		}
		if (host.listener != null) {
			WebPageListener listener = host.listener;
			host.pageFinished = true;
			// The listener receives the page title when the fragment had none of its own, and an
			// empty string otherwise.
			listener.onError(host.titleEmpty ? view.getTitle():"");
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Time on an ad page is banked in whole seconds before the next page starts, so
		// onPageFinished only has to add the final stretch.
		if (host.adShown) {
			host.readEndTime += (System.currentTimeMillis() - host.readStartTime) / 1000;
		}
		if (host.visitedUrls.size() <= 1) {
			RewardWebFragment.togglePanel(host, false);
		}
		if (host.currentHost != null) {
			String domain = RewardWebFragment.getBaseDomain(url);
			if (!host.currentHost.equalsIgnoreCase(domain)) { // 从主页面打开另一个页面
				// This branch is the first outbound navigation of a trip: nothing has been touched
				// yet and no outside page has been recorded.
				if (!host.touched && host.visitedUrls.size() == 0) {
					// The progress layout is shown only in rewardMode 0; the panel is hidden
					// instead when the config flag is set while in the foreground, or in monitor
					// mode outside FORCE once the tips counter reaches iShowAdPromptCount.
					if (Config.GetBoolean("taskondlgwithcontinueread", false) && !host.inBackground) {
						host.hideFloatingPanel();
					} else {
						if (host.monitorMode == 1) {
							int count = Config.GetInt("monitor_mode_tips_count", 0);
							if (count >= OnlineParams.iShowAdPromptCount) {
								if (!host.detectMode.equalsIgnoreCase("FORCE")) {
									host.hideFloatingPanel();
								} else {
									if (host.rewardMode == 0) {
										host.h5Reader.progressLayout.setVisibility(View.VISIBLE);
									}
								}
							} else {
								if (host.rewardMode == 0) {
									host.h5Reader.progressLayout.setVisibility(View.VISIBLE);
								}
							}
						} else {
							if (host.rewardMode == 0) {
								host.h5Reader.progressLayout.setVisibility(View.VISIBLE);
							}
						}
					}
					host.touched = true;
					// Outside monitor mode, each of the first two outbound navigations adds 30
					// degrees to the target and starts the timer if it is idle; e.g. two
					// navigations give a 60-degree target.
					if (host.monitorMode != 1) {
						RewardWebFragment.togglePanel(host, false);
						host.targetAngle += 30;
						if (!host.rewarding) {
							host.startRewardTimer();
						}
					}
				} else if (!host.taskToggled && host.visitedUrls.size() == 1) {
					host.taskToggled = true;
					if (host.monitorMode != 1) {
						host.targetAngle += 30;
						if (!host.rewarding) {
							host.startRewardTimer();
						}
					}
				}
			}
		}
		// The start time is reset on every page start, main or outside, so banked time is always
		// measured from the latest page.
		host.readStartTime = System.currentTimeMillis();
		host.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The result defaults to true, so special URLs, and any URL the fragment claims through
		// shouldOverrideUrl, are not loaded by the web view.
		boolean result = true;
		if (url.startsWith("quest://")) {
			RewardWebFragment.startDownloadTask(host.activity, url);
		} else if (url.startsWith("market://")) {
			RewardWebFragment.openMarket(host.activity, url);
		} else if (url.startsWith("http://sso.readingsite.example/post_signin")) {
			// The sign-in callback's query is decoded into a user; if user_id or gender is missing
			// or not numeric, parsing throws and the web view simply goes back.
			Bundle params = UrlUtil.decodeUrl(Uri.parse(url).getEncodedQuery());
			try {
				User user = new User();
				user.setUserId(Long.parseLong(params.getString("user_id")));
				user.setUserName(params.getString("username"));
				user.setSessionKey(params.getString("ibk_sso_token"));
				user.setGender(Integer.parseInt(params.getString("gender")));
				user.setNickName(params.getString("display_name"));
				user.setPortrait(params.getString("image_url"));
				user.setProvider(params.getString("provider"));
				InforSyn.getInstance().setUser(user);
			} catch (Exception e) {
				host.webView.goBack();
				return result;
			}
			// After a successful parse, the personal center and the file sync login observer, when
			// present, are told the login succeeded, and then the web view leaves the callback
			// page.
			PersonalCenterFragment pcf = PersonalCenterFragment.getInstance();
			if (pcf != null) {
				pcf.onLoginSuccess(true);
			}
			FileSynHelper.MLoginObserver obser = FileSynHelper.getInstance().getLoginOvserver();
			if (obser != null) {
				obser.OnLogin(true);
			}
			host.webView.goBack();
		} else if (!host.shouldOverrideUrl(url)) {
			// Once a page has finished, ordinary navigations are reported to the page before the
			// default handling decides the result.
			if (host.pageFinished) {
				host.webView.report2Web();
			}
			result = super.shouldOverrideUrlLoading(view, url);
		}
		return result;
	}

}
