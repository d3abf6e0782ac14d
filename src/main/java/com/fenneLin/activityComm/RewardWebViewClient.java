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
		if (host.pageFinished) {
			String domain = RewardWebFragment.getBaseDomain(url);
			if (host.currentHost != null && host.currentHost.equalsIgnoreCase(domain)) { //返回主页面
				if (host.activeTouchIds.size() > 0) {
					if (TextUtils.isEmpty(host.adClickCounts))
						host.adClickCounts = String.valueOf(host.activeTouchIds.size());
					else
						host.adClickCounts += ("," + host.activeTouchIds.size());
				}
				if (host.paused) {
					long duration = host.lastTouchTime + (System.currentTimeMillis() - host.firstTouchTime) / 1000;
					if (TextUtils.isEmpty(host.adDurations))
						host.adDurations = String.valueOf(duration);
					else
						host.adDurations += ("," + duration);
				}
				host.lastTouchTime = 0;
				host.resetProgress();
				host.progressAngle = 0;
				host.resetRewardViews();
				
				if (null != host.h5Reader) {
					host.h5Reader.progressView.setProgress(0f);
					host.h5Reader.progressView.setVisibility(View.INVISIBLE);
					host.h5Reader.floatButton.setVisibility(View.GONE);
				}
				host.targetAngle = 0;
				host.resetTracking();
				if (host.rewardMode == 1) {
					int count = Config.GetInt("extra_reward_count", 0);
					if (count > 0) {
						host.hideFloatingPanel();
					}
				} else if (host.rewardGranted && host.monitorMode == 1) {
					if (host.rewardAmount > 0)
						host.rewardAmount = Math.abs(System.currentTimeMillis() - host.rewardAmount) / 1000;
					if (!host.detectMode.equalsIgnoreCase("FORCE")) {
						if (host.rewardAmount > host.durationSeconds)
							host.rewardStyle = 1;
						else
							host.rewardStyle = 2;
					} else if (host.rewardAmount > host.durationSeconds && host.activeTouchIds.size() >= host.segmentCount)
						host.rewardStyle = 1;
					else
						host.rewardStyle = 2;
					if (host.rewardStyle == 1) {//完成转出去的任务,增加金币
						int coins = Config.GetInt("hascoin", -1);
						System.currentTimeMillis();
						host.reportRewardEvent(coins, host.bookId, host.chapterId, "闯关默认书名", String.valueOf(host.activeTouchIds.size()), String.valueOf(host.durationSeconds), "1", host.extraKey);
						host.waitingForLogin = true;
					} else if (host.rewardStyle == 2) {//未完成任务,继续赚阅读币
						if (!host.detectMode.equalsIgnoreCase("FORCE")) {
							int count = Config.GetInt("monitor_mode_tips_count", 0);
							if (count >= OnlineParams.iShowAdPromptCount)
								Config.PutInt("monitor_mode_tips_count", OnlineParams.iShowAdPromptCount - 1);
						}
						if (null != host.h5Reader) {
							host.h5Reader.panel.setVisibility(View.VISIBLE);
						}
						host.collapsePanel();
						host.applyPanelSkin();
						host.onRewardStarted();
					}
					host.rewardAmount = 0;
				}
				host.rewardGranted = false;
				host.trackingEnabled = false;
				host.dismissed = false;
				host.loadFailed = false;
				host.paused = false;
				host.activeTouchIds.clear();
				if (host.waitingForLogin) {
					host.adClickCounts = "";
					host.adDurations = "";
					host.waitingForLogin = false;
				}
			} else { //打开了主页面以外的页面
				host.activeTouchIds.add(domain);
				host.paused = true;
				if (host.activeTouchIds.size() <= host.segmentCount && host.segmentsSeen != host.activeTouchIds.size()) {
					host.scheduleRewardCheck();
				} else if (host.activeTouchIds.size() == 1) {
					host.rootView.postDelayed(new AddUrlRunnable(this), host.timeoutSeconds * 1000);
				}
				if (null != host.h5Reader && null != host.h5Reader.panel && View.VISIBLE == host.h5Reader.panel.getVisibility()) {
					if (host.monitorMode == 1) {
						if (host.trackingEnabled) {
							if (!host.loadFailed) {
								String title = Config.GetString("reward_desc", "继续免费读小说");
								host.rewardAmount = System.currentTimeMillis();
								host.loadFailed = true;
								host.collapsePanel();
								host.showPanelWithText(true, "浏览并参与广告" + host.durationSeconds + "秒", title);
								float angles = host.durationSeconds * 1000.0F / 360.0F;
								host.checkIntervalMs = (int) Math.round(angles + 0.5F);
								host.progressAngle = 0;
								if (Math.abs(host.webView.getContentHeight() * host.webView.getScale() - (host.webView.getHeight() + host.webView.getScrollY())) < (200 + 1))
									host.targetAngle = 360;
								else
									host.targetAngle = 120;
								host.prepareReadProgress();
								if (null != host.h5Reader) {
									host.h5Reader.progressView.setProgress(0f);
									host.h5Reader.progressView.setVisibility(View.VISIBLE);
								}
								host.startReadThread();
							}
						} else if (!host.dismissed) {
							host.dismissed = true;
							host.messageHandler.removeMessages(10000);
							host.collapsePanel();
							host.showPanelWithText(false, "选择广告后点击查看详情", Config.GetString("reward_desc", "继续免费读小说"));
						}
					} else {
						int count = Config.GetInt("reward_opend_count", 0);
						if (count <= 2)
							host.showPanelWithText(false, host.rewardHint, "滑动页面浏览广告");
						else
							host.showContinueTip(host.rewardHint, "滑动页面浏览广告");
					}
				} else if (host.monitorMode == 1) {
					if (host.rewardGranted && !host.dismissed) {
						host.rewardAmount = System.currentTimeMillis();
						host.dismissed = true;
					}
				}
			}
		}
		host.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
		if (host.hasInsert || url.equalsIgnoreCase(host.lastUrl)) {
			host.lastUrl = url;
			String injectJs = String.format("http://api.novelapp.example/api/js?type=%d&id=%d&product_id=%d", host.insertType, host.insertId, MyApplication.secondaryPort);
			view.loadUrl("javascript:var el=document.createElement('script');el.src='" + injectJs + "';document.body.appendChild(el);");
			host.hasInsert = false;
		}
		if (host.pendingReload && url.equalsIgnoreCase(host.pageUrl)) {
			view.post(new LoadUrlRunnable(this, view, url));
			host.pendingReload = false;
		}
		if (host.listener != null) {
			WebPageListener listener = host.listener;
			host.onWebPageFinished();
			listener.onError(host.titleEmpty ? view.getTitle():"");
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (host.paused) {
			host.lastTouchTime += (System.currentTimeMillis() - host.firstTouchTime) / 1000;
		}
		if (host.activeTouchIds.size() <= 1) {
			host.resetRewardViews();
		}
		if (host.currentHost != null) {
			String domain = RewardWebFragment.getBaseDomain(url);
			if (!host.currentHost.equalsIgnoreCase(domain)) { // 从主页面打开另一个页面
				if (!host.rewardGranted && host.activeTouchIds.size() == 0) {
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
										host.h5Reader.panel.setVisibility(View.VISIBLE);
									}
								}
							} else {
								if (host.rewardMode == 0) {
									host.h5Reader.panel.setVisibility(View.VISIBLE);
								}
							}
						} else {
							if (host.rewardMode == 0) {
								host.h5Reader.panel.setVisibility(View.VISIBLE);
							}
						}
					}
					host.rewardGranted = true;
					if (host.monitorMode != 1) {
						host.setRewardVisible(false);
						host.targetAngle += 30;
						if (!host.rewarding) {
							host.startRewardTimer();
						}
					}
				} else if (!host.trackingEnabled && host.activeTouchIds.size() == 1) {
					host.trackingEnabled = true;
					if (host.monitorMode != 1) {
						host.targetAngle += 30;
						if (!host.rewarding) {
							host.startRewardTimer();
						}
					}
				}
			}
		}
		host.firstTouchTime = System.currentTimeMillis();
		host.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = true;
		if (url.startsWith("quest://")) {
			RewardWebFragment.startApkDownload(host.hostActivity, url);
		} else if (url.startsWith("market://")) {
			RewardWebFragment.openInBrowser(host.hostActivity, url);
		} else if (url.startsWith("http://sso.readingsite.example/post_signin")) {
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
			}
			PersonalCenterFragment pcf = PersonalCenterFragment.getInstance();
			if (pcf != null) {
				pcf.onLoginSuccess(true);
			}
			FileSynHelper.MLoginObserver obser = FileSynHelper.getInstance().getLoginOvserver();
			if (obser != null) {
				obser.OnLogin(true);
			}
			host.webView.goBack();
		} else if (!host.handleCustomUrl(url)) {
			if (host.pageFinished) {
				host.webView.report2Web();
			}
			result = super.shouldOverrideUrlLoading(view, url);
		}
		return result;
	}

}
