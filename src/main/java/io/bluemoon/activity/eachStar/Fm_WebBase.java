package io.bluemoon.activity.eachStar;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;

/**
 * A web tab: a WebView of one of the server's pages.
 */
public abstract class Fm_WebBase extends FragmentBase {
    public WebView webView;

    public Fm_WebBase() {
        super(R.layout.fm_web);
    }

    protected abstract String getUrl();

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        webView = (WebView) v.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the tab.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getUrl());
    }

    /** Brings the page back to its top. */
    public void tabReselected() {
        if (webView != null) webView.scrollTo(0, 0);
    }

    @Override
    protected FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }
}
