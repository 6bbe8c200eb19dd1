/*
 * Full-screen web page on the Tencent X5 engine. jumpH5Activity puts the title and URL into the
 * starting intent; initToolbar shows the title in white beside a back icon whose tap goes through
 * onBackPressed, and onCreate enables JavaScript and DOM storage and loads the URL. Back walks the
 * page's history first and only leaves the screen when there is none, and onDestroy releases the
 * web view.
 */
package com.selbelia.afc.component.webx5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.selbelia.afc.R;
import com.selbelia.afc.base.SanyAFCBaseActivity;
import com.selbelia.afc.component.toolbar.BackAndTitleContentAction;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * 网页（X5 内核）：标题栏显示 TITLE，页面加载 URL，页内链接留在本页打开。
 */
public class H5Activity extends SanyAFCBaseActivity {

    public static final String TITLE = "TITLE";
    public static final String URL = "URL";

    private WebView mWebView;

    public static void jumpH5Activity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, H5Activity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void initToolbar(CommonTitleBar commonTitleBar) {
        super.initToolbar(commonTitleBar);
        commonTitleBar.setBackgroundResource(R.drawable.app_title_bg);
        BackAndTitleContentAction leftAction = new BackAndTitleContentAction(mActivity);
        commonTitleBar.setLeftView(leftAction.inflateContentView());
        String title = getIntent().getStringExtra(TITLE);
        // A missing title is shown as an empty string.
        leftAction.setTitle(title == null ? "" : title);
        leftAction.setTitleTextColor(Color.parseColor("#FFFFFF"));
        leftAction.setNavigationIcon(R.drawable.back_white);
        leftAction.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed makes the toolbar's back icon walk page history just
                // like the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_layout);
        mWebView = (WebView) findViewById(R.id.h5_web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same view and true is returned, so links never
                // leave for another browser.
                view.loadUrl(url);
                return true;
            }
        });
        String url = getIntent().getStringExtra(URL);
        // Without a URL the page stays blank and no error is raised.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // mWebView is null until onCreate sets it, so back then falls through to the normal
        // behavior.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The web view is destroyed before super.onDestroy so its resources are released while
            // the activity is still being torn down.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
