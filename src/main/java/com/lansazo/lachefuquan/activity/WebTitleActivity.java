/*
 * Renders the HTML text saved in BaseSetting under "detail" in a WebView with JavaScript enabled,
 * instead of loading a URL.
 */
package com.lansazo.lachefuquan.activity;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseActivity;
import com.lansazo.lachefuquan.base.BaseSetting;

public class WebTitleActivity extends BaseActivity {
    WebView webView;
    String detail;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview);

        initview();

    }

    private void initview() {
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // mContext is not assigned here, so it comes from BaseActivity; "detail" must be saved
        // before this screen starts.
        detail = BaseSetting.getInstance(mContext).getValue("detail");

        webView.loadDataWithBaseURL("", detail, "", "UTF-8", "");
    }
}
