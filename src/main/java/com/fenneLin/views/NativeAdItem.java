package com.fenneLin.views;

import android.graphics.Bitmap;

import com.fenneLin.image.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A native ad as the ad server gives it (getNativeAd): texts, picture, where a click goes, and
 * where it came from (adSource 1: an ad network's SDK, else the app's own ad server).
 */
public class NativeAdItem {
	public String title;
	public String description;
	public String imageUrl;
	/** 1: a text ad without picture. */
	public int adType;
	public int adSource;
	private String adKey;
	private String url;
	private String adUrl;
	private String adParam;
	private transient Object adData;
	private transient Bitmap image;

	public NativeAdItem(String adKey) {
		this.adKey = adKey;
	}

	/** One ad of the server's answer. */
	public static NativeAdItem fromJson(JSONObject o) {
		NativeAdItem ad = new NativeAdItem(o.optString("adKey", null));
		ad.title = o.optString("title", "");
		ad.description = o.optString("description", "");
		ad.imageUrl = o.optString("imageUrl", null);
		ad.adType = o.optInt("adType", 0);
		ad.adSource = o.optInt("adSource", 0);
		ad.url = o.optString("url", null);
		ad.adUrl = o.optString("adUrl", ad.url);
		JSONObject params = o.optJSONObject("params");
		ad.adParam = params != null ? params.toString() : null;
		return ad;
	}

	/** The ads of a getNativeAd answer ({"code":0,"data":[...]}); empty when none came. */
	public static ArrayList<NativeAdItem> listFromJson(String json) {
		ArrayList<NativeAdItem> ads = new ArrayList<NativeAdItem>();
		try {
			JSONArray data = new JSONObject(json).optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				ads.add(fromJson(data.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ads;
	}

	/** The slot (ad channel code) the ad fills. */
	public String getAdKey() {
		return adKey;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/** Where a click is recorded and sent on. */
	public String getUrl() {
		return url;
	}

	/** The page the ad leads to. */
	public String getAdUrl() {
		return adUrl;
	}

	/** The ad's parameters (JSON) for its page. */
	public String getAdParam() {
		return adParam;
	}

	/** An ad network's own ad object, when the ad came from an SDK. */
	public Object getAdData() {
		return adData;
	}

	/** The picture, once the app's image loader has it (null before). */
	public Bitmap getImageBitmap() {
		if (image == null && imageUrl != null) {
			image = ImageLoader.getInstance().getCachedBitmap(imageUrl, 0, new int[1]);
		}
		return image;
	}

}
