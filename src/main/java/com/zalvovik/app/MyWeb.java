package com.zalvovik.app;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * Builds the WebView that previews a local page: its scripts run, it may load files beside it
 * (js/jq.js), and links open inside the view.
 */
public class MyWeb {
	public WebView wb;
	public MyWeb(Context context) {
		wb=new WebView(context);
		// The page fills mylayout.
		wb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		WebSettings settings=wb.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		// A plain WebViewClient keeps every link in this view instead of handing it to a browser.
		wb.setWebViewClient(new WebViewClient());
	}
}
