/*
 * Shows a search result page in a WebView for a keyword and URL passed as intent extras. initView
 * reads the keyword and url that initData takes from the intent, so initData has to have run
 * first. Tapping the search bar opens SearchKeyAct for a result, and a returned keyword and URL
 * are loaded into this same WebView. Loads started by setLoadUrl and by link clicks first append a
 * marker to the user agent. A progress bar follows page loads, downloads go to other apps, and
 * JavaScript alerts are confirmed without a dialog.
 */
package com.fennelin.todayhotwords.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.todayhotwords.FennelinBaseActivity;
import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.utils.NotificationUtils;

/**
 * 通过WebView加载搜索数据
 */
@SuppressLint("SetJavaScriptEnabled")
public class SearchWebViewAct extends FennelinBaseActivity implements View.OnClickListener {

    private String keyword;
    private String url;

    /**
     * Request code that onActivityResult checks to recognize replies from SearchKeyAct.
     */
    private static final int rCode = 1987;
    /**
     * Marker appended to the WebView's user agent string, with the leading semicolon separating it
     * from the existing text.
     */
    private static final String FENNELIN_CLIENT_HOT = ";fennelin_client_hot";
    private RelativeLayout rlSearch;
    private WebView webView;
    private TextView tvKeyword;
    private ImageButton ibtnRefresh, ibtnGoback, ibtnGoforward, ibtnClose;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_webview);
    }

    @Override
    protected void onResume() {
        NotificationUtils.getInstance(getApplicationContext()).refreshNotification(getApplicationContext());
        super.onResume();
    }

    @Override
    protected void initView() {
        tvKeyword = (TextView) findViewById(R.id.tv_keyword);
        webView = (WebView) findViewById(R.id.webview);
        pb = (ProgressBar) findViewById(R.id.pb);
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        ibtnClose = (ImageButton) findViewById(R.id.ibtn_close);
        ibtnRefresh = (ImageButton) findViewById(R.id.ibtn_refresh);
        ibtnGoback = (ImageButton) findViewById(R.id.ibtn_goback);
        ibtnGoforward = (ImageButton) findViewById(R.id.ibtn_goforward);

        // keyword and url already hold the intent extras here because initData reads them.
        tvKeyword.setText(keyword);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport together with overview mode lays pages out at their own width and zooms
        // out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        setLoadUrl(url);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        keyword = intent.getStringExtra("keyword");
        url = intent.getStringExtra("url");
    }

    @Override
    protected void setListener() {
        rlSearch.setOnClickListener(this);
        ibtnClose.setOnClickListener(this);
        ibtnRefresh.setOnClickListener(this);
        ibtnGoback.setOnClickListener(this);
        ibtnGoforward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
                Intent intent = new Intent(this, SearchKeyAct.class);
                // Passing this class's simple name makes SearchKeyAct return its keyword and URL
                // as a result instead of starting another page.
                intent.putExtra("className", this.getClass().getSimpleName());
                startActivityForResult(intent, rCode);
                break;
            case R.id.ibtn_close:
                finish();
                break;
            case R.id.ibtn_goback:
                webView.goBack();
                break;
            case R.id.ibtn_goforward:
                webView.goForward();
                break;
            case R.id.ibtn_refresh:
                webView.reload();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled SearchKeyAct sends no data, so the current page stays; resultCode itself is
        // not checked.
        if (data != null) {
            if (requestCode == rCode) {
                keyword = data.getStringExtra("keyword");
                url = data.getStringExtra("url");
                tvKeyword.setText(keyword);
                // The new URL loads in the same WebView, so the previous page stays in its back
                // history.
                setLoadUrl(url);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;
        // Back steps through the WebView history first and closes the screen only when there is
        // nothing to go back to; every other key returns false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            returnValue = true;
        }
        return returnValue;
    }

    private void setLoadUrl(String url) {
        // The user agent is updated before loadUrl so the first request carries the marker; the
        // three clients are replaced with new instances on every call.
        setUserAgent(webView);
        webView.loadUrl(url);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new HelloWebViewClient());
        webView.setDownloadListener(new MyWebViewDownLoadListener());
    }

    private void setUserAgent(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        // The contains check stops repeated calls from appending the marker more than once.
        if (!userAgent.contains(FENNELIN_CLIENT_HOT)) {
            userAgent = new StringBuffer(userAgent).append(FENNELIN_CLIENT_HOT).toString();
            webSettings.setUserAgentString(userAgent);
        }
    }

    /**
     * web客户端，监听网页的事件
     */
    private class HelloWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            // Progress is copied from the WebView for each loaded resource, between the 1 set at
            // page start and the 100 set at page finish.
            pb.setProgress(view.getProgress());
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pb.setProgress(1);
            pb.setVisibility(ProgressBar.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pb.setProgress(100);
            pb.setVisibility(ProgressBar.INVISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Clicked links load inside this WebView with the marker user agent, and returning
            // true tells the WebView the navigation was handled here.
            setUserAgent(view);
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * 处理浏览器的下载事件
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {

            // Downloads are not handled in the WebView; the URL is passed to whatever app handles
            // ACTION_VIEW. When none does, the download is dropped.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 覆盖window.alert()，直接确认而不弹窗
     */
    private final class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // confirm() resolves the alert as if the user pressed OK, and returning true stops the
            // WebView from showing its own dialog.
            result.confirm();
            return true;
        }
    }
}
