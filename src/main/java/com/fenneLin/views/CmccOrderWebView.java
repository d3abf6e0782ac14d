package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The partner store's order page. Its listener hears the page load and the payment's success, which
 * is read from the address the page goes to (the success key of the vt9 or the other order kind).
 */
public class CmccOrderWebView extends WebView {
    public CmccOrderListener iListener;
    /** Whether the order is of the vt9 kind (its success address differs). */
    public boolean iIsVt9;
    /** The HTML of the page last loaded, as the page's script hands it over. */
    String iSource;

    public CmccOrderWebView(Context context) {
        this(context, null);
    }

    public CmccOrderWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new OrderWebViewClient(this));
        setWebChromeClient(new OrderWebChromeClient(this));
        addJavascriptInterface(new SourceReceiver(), "local_obj");
    }

    final class SourceReceiver {
        @JavascriptInterface
        public void showSource(String html) {
            iSource = html;
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        if (!url.startsWith("javascript:")) post(new Vt9SuccessCheckRunnable(this, url));
    }
}
