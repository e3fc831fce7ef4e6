/*
 * Keeps one shared helper that builds a full-size, top-aligned WebView and remembers the last one
 * it built. The view has JavaScript, DOM storage, file access, wide viewport, zoom and multiple
 * windows enabled. initWeb creates and stores the view, and getWebView returns it, or null before
 * the first initWeb.
 */
package com.syvitia.android.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewHelper {
	private static WebViewHelper helper;
	private WebView mWebView; // 内容区域的WebView

	/**
	 * Created on the first call and shared by all later callers.
	 */
	public static WebViewHelper getInstance() {
		if (helper == null) {
			helper = new WebViewHelper();
		}
		return helper;
	}

	private WebView getNewWebView(Context context) {
		WebView webView = new WebView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.TOP;
		webView.setLayoutParams(params);
		initWebView(webView);
		return webView;
	}

	private void initWebView(WebView view) {
		view.setDrawingCacheEnabled(false);
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setFocusableInTouchMode(true);
		WebSettings setting = view.getSettings();
		setting.setAllowFileAccess(true);
		// 是否支持本地存储
		setting.setDomStorageEnabled(true);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		setting.setBlockNetworkImage(true); // 把图片加载放在最后来加载渲染
		setting.setLoadWithOverviewMode(true);
		// 打开页面时， 自适应屏幕：这是由于WebView内部有一个缩放机制，当某些内容超出WebView可展示范围时，
		// 默认以降低页面比例的方式来将内容压缩展示，这会使你页面中的内容显示的很小，这与用户预期中的放大展示是背道而驰的，所以为了防止这一点，
		// 这时在创建WebView的时候将其属性useWideViewPort设置为true
		setting.setUseWideViewPort(true);
		//支持缩放
		setting.setSupportZoom(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setSupportMultipleWindows(true);
		// 能够执行Javascript脚本
		setting.setJavaScriptEnabled(true);
		view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 让WebView请求得到焦点
		view.requestFocus();
		
		// Remote debugging of web content is switched on only for debuggable builds on KITKAT and
		// later; this static setting applies to every WebView in the process.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

		// CookieManager is process-wide, so accepting cookies here affects every WebView in the
		// app. Mixed content mode and third-party cookies need LOLLIPOP and are set for this
		// view's settings only.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			cookieManager.setAcceptThirdPartyCookies(view, true);
		}
	}

	public WebView getWebView() {
		return mWebView;
	}

	/**
	 * Each call builds a new view and replaces the stored one; the previous view is neither
	 * detached nor destroyed here.
	 */
	public WebView initWeb(Context context) {
		// 创建显示的WebView
		mWebView = getNewWebView(context);

		return mWebView;
	}
}
