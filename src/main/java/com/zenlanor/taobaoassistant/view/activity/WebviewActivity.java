/*
 * Displays the URL passed in the start intent in a WebView with JavaScript enabled, keeping every
 * followed link inside that same view. start puts the URL into the EXTRA_URL extra, and onCreate
 * reads it back once the views are wired. The chrome client copies each page title into the title
 * bar. The on-screen back button and the system back key both go through onBackPressed, which
 * steps back through the WebView history and closes the activity only when no history is left.
 * MobclickAgent page timing brackets each resume and pause.
 */
package com.zenlanor.taobaoassistant.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenlanor.taobaoassistant.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows a web page inside the app. Links open in the same view, the title bar follows the page
 * title, and back walks the page history before closing.
 */
public class WebviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key shared by start and onCreate. CommodityDetailTest reads the extra by the literal "URL",
     * so changing this value breaks that test.
     */
    private static final String EXTRA_URL = "URL";

    private WebView webView;
    private TextView titleText;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        findViewById(R.id.ib_back).setOnClickListener(this);
        titleText = findViewById(R.id.tv_title);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps the navigation in this WebView, so
                // the link is not handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleText.setText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name, so each visible period
        // forms one pair.
        MobclickAgent.onPageStart("网页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("网页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
