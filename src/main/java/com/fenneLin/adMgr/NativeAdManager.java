/*
 * Every fetch goes through load, which sends a GET for a slot code with the extras [-1, -1,
 * listener, code]; onComplete reads that array back to route the answer. Answers carrying a slot
 * code cache the first ad and go to a SlotListener; shorter extras go to an H5AdCallback as raw
 * JSON or to a NativeAdCallback as a Parcelable item. adViews and visible hold each slot's picture
 * view and wanted visibility, so setAdVisible works before or after the picture is placed.
 */
package com.fenneLin.adMgr;

import android.app.Activity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.fenneLin.config.Config;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.GameWebView;
import com.fenneLin.views.NativeAdItem;
import com.lekan.reader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches ads from the ad server (getNativeAd), keeps the last one of each slot, shows them
 * (opening an ad, or placing its picture over a web page) and answers the requests NativeAdUtil
 * makes. The request's extras hold the callback at index 2.
 */
final class NativeAdManager implements HttpCallback {
	/**
	 * The last ad of each slot; a later null answer never replaces it and nothing clears it.
	 */
	private final Map<String, NativeAdItem> ads = new HashMap<String, NativeAdItem>();
	private final Map<String, View> adViews = new HashMap<String, View>();
	private final Map<String, Boolean> visible = new HashMap<String, Boolean>();

	/** Loaded ads of a slot, kept for showing. */
	interface SlotListener {
		void onSlotLoaded(String adChannelCode, NativeAdItem ad);
	}

	private void load(String adChannelCode, SlotListener listener) {
		String url = Config.getAdBaseUrl() + "/api/ad/ad/getNativeAd?ad_channal_code=" + adChannelCode;
		HttpManager2.getInstance().execute(new HttpRequest(0, url, HttpMethod.METHOD_GET, this,
				new Object[]{-1, -1, listener, adChannelCode}));
	}

	final void preloadAd(String adChannelCode) {
		// With no listener the answer only fills the cache.
		load(adChannelCode, null);
	}

	final void showNativeAd(final Activity activity, String adChannelCode) {
		NativeAdItem ad = ads.get(adChannelCode);
		// A cached ad opens at once without a request; otherwise it is loaded and opened only if
		// the activity is still running.
		if (ad != null) {
			open(activity, ad);
			return;
		}
		load(adChannelCode, new SlotListener() {
			@Override
			public void onSlotLoaded(String code, NativeAdItem loaded) {
				if (loaded != null && !activity.isFinishing()) {
					open(activity, loaded);
				}
			}
		});
	}

	private static void open(Activity activity, NativeAdItem ad) {
		// An ad with no URL does nothing when opened.
		if (ad.getUrl() != null) {
			GameWebView.HandleAdClick(activity, ad.getUrl(), ad.getTitle(), 0, 0, 0, 0, false, null);
		}
	}

	/** Puts the slot's picture over the page at x, y (page pixels), width by height. */
	final void showWebViewAd(final CommonWebView webView, final String adChannelCode, final int x, final int y,
			final int width, final int height) {
		// Placement always makes a fresh request rather than using the cache, though the answer
		// still refreshes the cache.
		load(adChannelCode, new SlotListener() {
			@Override
			public void onSlotLoaded(final String code, final NativeAdItem ad) {
				if (ad != null && ad.getImageUrl() != null) {
					placeAd(webView, code, ad, x, y, width, height);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void placeAd(final CommonWebView webView, String code, final NativeAdItem ad, int x, int y, int width, int height) {
		// A slot keeps at most one picture on the page, so the old one is removed first.
		View old = adViews.remove(code);
		if (old != null) {
			webView.removeView(old);
		}
		ImageView view = new ImageView(webView.getContext());
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setTag(R.id.tag_first, ad.getImageUrl());
		ImageLoader.getInstance().load(view, false);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.getContext() instanceof Activity) {
					open((Activity) webView.getContext(), ad);
				}
			}
		});
		// No stored choice means visible; e.g. an earlier setAdVisible(code, false) keeps a later
		// picture GONE.
		Boolean shown = visible.get(code);
		view.setVisibility(shown == null || shown ? View.VISIBLE : View.GONE);
		webView.addView(view, new AbsoluteLayout.LayoutParams(width, height, x, y));
		adViews.put(code, view);
	}

	final void setAdVisible(String adChannelCode, boolean isVisible) {
		// Stored even when no view exists yet, so placeAd applies it later.
		visible.put(adChannelCode, isVisible);
		View view = adViews.get(adChannelCode);
		if (view != null) {
			view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onUpdate(int id, int done, int total, Object tag) {
	}

	@Override
	public void onComplete(int id, int result, Object data, Object tag) {
		Object[] extras = (Object[]) tag;
		Object callback = extras[2];
		// body is null unless the status is 200 and the data is a String.
		String body = result == 200 && data instanceof String ? (String) data : null;
		// A web-page callback is simply not called when the request fails.
		if (callback instanceof H5AdCallback) {
			if (body != null) {
				((H5AdCallback) callback).onAdLoaded(body);
			}
			return;
		}
		// A failure gives an empty list and so a null ad; only the first item is used.
		ArrayList<NativeAdItem> list = body != null ? NativeAdItem.listFromJson(body) : new ArrayList<NativeAdItem>();
		NativeAdItem ad = list.isEmpty() ? null : list.get(0);
		// Only requests made by load carry the slot code at index 3.
		if (extras.length > 3) {
			String code = (String) extras[3];
			// A null ad leaves the slot's cached ad in place.
			if (ad != null) {
				ads.put(code, ad);
			}
			if (callback instanceof SlotListener) {
				((SlotListener) callback).onSlotLoaded(code, ad);
			}
		} else if (callback instanceof NativeAdCallback) {
			((NativeAdCallback) callback).onAdLoaded(ad != null ? toParcel(ad, body) : null);
		}
	}

	/** The ad as the Parcelable item handed between screens; brand and app name name the ad network. */
	private static NativeAdUtil.MNativeAdItem toParcel(NativeAdItem ad, String body) {
		NativeAdUtil.MNativeAdItem item = new NativeAdUtil.MNativeAdItem();
		item.setTitle(ad.getTitle());
		item.setDescription(ad.description);
		item.setImageUrl(ad.getImageUrl());
		item.setClickUrl(ad.getUrl());
		item.setType(ad.adType);
		try {
			// These three fields come from the first element of "data"; a parse failure leaves
			// them unset, but the item is still returned.
			org.json.JSONObject first = new org.json.JSONObject(body).getJSONArray("data").getJSONObject(0);
			item.setBrandName(first.optString("network", ""));
			item.setAppName(first.optString("appId", ""));
			item.setIconUrl(first.optString("iconUrl", null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
}
