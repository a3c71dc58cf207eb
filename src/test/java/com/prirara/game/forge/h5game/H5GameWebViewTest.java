/*
 * Each test launches the activity afresh and calls the WebViewClient and WebChromeClient installed
 * on its WebView, so requests and JS prompts go through the same objects the page would reach. The
 * SDK's log under its tag shows which ad calls were made. The shadow's last loaded URL shows what
 * was sent back to the page.
 */
package com.prirara.game.forge.h5game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.prirara.game.forge.MainActivity;
import com.prirara.game.forge.MainActivityTest;
import com.prirara.game.forge.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Drives the page-to-app jobs through the clients that the launched activity's WebView uses. */
@RunWith(RobolectricTestRunner.class)
public class H5GameWebViewTest {

    private MainActivity activity;
    private WebView webView;
    private WebChromeClient chromeClient;

    @Before
    public void setUp() {
        activity = MainActivityTest.launch();
        webView = activity.findViewById(R.id.webView);
        chromeClient = shadowOf(webView).getWebChromeClient();
    }

    private WebResourceResponse request(String url) {
        // Uses the String-URL form of shouldInterceptRequest, which the view's client overrides.
        return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, url);
    }

    @Test
    public void gameFilesAreServedFromAssets() throws Exception {
        WebResourceResponse page = request("file:///android_asset/game/index.html");
        assertEquals("text/html", page.getMimeType());
        assertArrayEquals(activity.getAssets().open("game/index.html").readAllBytes(), page.getData().readAllBytes());
        // Any version above zero, whether in the query at any position or in a version/ path
        // segment, must not be served from assets; a null response leaves the load to the WebView.
        assertNull(request("https://cdn.test/game/index.html?v=1"));
        assertNull(request("https://cdn.test/game/index.html?t=2&v=1"));
        assertNull(request("https://cdn.test/game/index.html?v=1&t=2"));
        // A non-numeric v counts as version 0, so the asset is served.
        assertEquals("text/html", request("https://cdn.test/game/index.html?v=abc").getMimeType());
        assertNull(request("https://cdn.test/version/1/game/index.html"));
        // A missing asset or a path outside game/ also yields null.
        assertNull(request("https://cdn.test/game/missing.png"));
        assertNull(request("https://cdn.test/other/index.html"));
    }

    @Test
    public void pageCommandsReachTheSdkAndAreAnsweredEmpty() {
        for (String command : new String[]{"showInterstitialAd", "showBannerAd", "hideBannerAd", "openRateGame", "unknown"}) {
            JsPromptResult result = new JsPromptResult(r -> { });
            // Every command, known or not, is claimed as handled and confirmed with an empty
            // string.
            assertTrue(chromeClient.onJsPrompt(webView, "", command, "", result));
            assertEquals("", result.getStringResult());
        }
        List<String> sdkCalls = ShadowLog.getLogsForTag("MagicGameSdk").stream().map(log -> log.msg).collect(Collectors.toList());
        // openRateGame and unknown commands make no SDK call, and initSdk from the launch stays
        // first.
        assertEquals(List.of("initSdk " + activity, "showInterstitialAd", "showBannerAd", "hideBannerAd"), sdkCalls);
        // None of these commands loads anything into the page.
        assertEquals("file:///android_asset/game/index.html", shadowOf(webView).getLastLoadedUrl());

        JsPromptResult unanswered = new JsPromptResult(r -> { });
        // A null message is still claimed as handled, but the result is left unconfirmed.
        assertTrue(chromeClient.onJsPrompt(webView, "", null, "", unanswered));
        assertFalse(unanswered.getResult());
    }

    @Test
    public void rewardVideoCallsThePageBack() {
        JsPromptResult result = new JsPromptResult(r -> { });
        chromeClient.onJsPrompt(webView, "", "showRewardVideoAd", "", result);
        // The SDK reports the reward at once, and the client answers the page by loading this
        // javascript: URL with '1'.
        assertEquals("javascript:window.sdk.onRewardVideoAdCallBack('1')", shadowOf(webView).getLastLoadedUrl());
        assertEquals("", result.getStringResult());
    }

    @Test
    public void alertIsConfirmedWithNoDialog() {
        JsResult result = new JsResult(r -> { });
        assertTrue(chromeClient.onJsAlert(webView, "", "hello", result));
        assertTrue(result.getResult());
        // The alert is confirmed at once and no dialog is shown.
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
