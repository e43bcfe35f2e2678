/*
 * A full-size WebView with JavaScript enabled shows one URL, and a page's file chooser is routed
 * through the host activity. setData must be called before the dialog is shown, because onCreate
 * loads mUrl and the chooser uses mActivity. The one pending chooser callback is the shared state:
 * onShowFileChooser stores it and starts the picker, and the activity must forward its
 * onActivityResult here so the callback gets its answer and is cleared.
 */
package com.brimemex.smdl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A dialog showing a web page in a WebView. A page's file chooser opens the system picker, whose
 * answer comes back through onActivityResult.
 */
public class WebViewActivity extends Dialog {
    /**
     * This code marks the picker's result among all the results the host activity forwards.
     */
    private static final int REQUEST_FILE_CHOOSER = 5104;

    private Activity mActivity;
    private String mUrl;
    private ValueCallback<Uri[]> mFilePathCallback;

    public WebViewActivity(Context context) {
        super(context);
    }

    public void setData(Activity activity, String url) {
        mActivity = activity;
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // WebView needs every chooser callback answered once, so a callback still waiting
                // is cancelled with null before it is replaced.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                mActivity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
                // Returning true tells WebView that this code will answer the callback.
                return true;
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(mUrl);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or any result arriving when no chooser is pending, are
        // ignored, so the activity can forward every result here.
        if (requestCode != REQUEST_FILE_CHOOSER || mFilePathCallback == null) {
            return;
        }
        // Only the single Uri in data.getData() is used. A cancel, missing data or a missing Uri
        // answers null, which WebView treats as no file chosen.
        Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        mFilePathCallback.onReceiveValue(picked == null ? null : new Uri[]{picked});
        // The callback is cleared so a later result with the same code cannot answer a finished
        // chooser.
        mFilePathCallback = null;
    }
}
