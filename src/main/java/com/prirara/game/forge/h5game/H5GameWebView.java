package com.prirara.game.forge.h5game;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The full-screen WebView that plays the bundled game. Its requests are answered from assets by
 * H5GameWebResHelper where it can, and the page's dialogs go to H5GameWebChromeClient.
 */
public class H5GameWebView extends WebView {

    private final H5GameWebChromeClient chromeClient = new H5GameWebChromeClient();

    public H5GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(chromeClient);
        setWebViewClient(new WebViewClient() {
            // The request form of this method hands its URL on to this one.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return H5GameWebResHelper.getInstance().getReplacedWebResourceResponse(view.getContext(), url);
            }
        });
    }

    public H5GameWebChromeClient getChromeClient() {
        return chromeClient;
    }

    /**
     * Loads the bundled game page, which the helper serves from assets/game/index.html.
     */
    public void loadGame() {
        loadUrl("file:///android_asset/game/index.html");
    }
}
