/*
 * Answers the game page's JavaScript dialogs and file inputs. A prompt() from the page acts as a
 * command channel to MagicGameSdk for interstitial, rewarded and banner ads, and a reward calls
 * back into the page through MainActivity.callJS. For a file input it keeps the page's callback
 * and starts an image chooser from MainActivity. When the activity result is passed back through
 * onActivityResult, it hands the chosen URIs to that callback and clears it. Alerts are confirmed
 * without showing anything.
 */
package com.prirara.game.forge.h5game;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.prirara.game.forge.MainActivity;
import com.prirara.game.sdk.MagicGameSdk;
import com.prirara.game.sdk.base.IAdsCallBack;

public class H5GameWebChromeClient extends WebChromeClient {

    public static final int REQUEST_CODE_ADDRESS=7998;
    public static final int FILE_CHOOSER_RESULT_CODE=7999;

    /**
     * Pending callback from the openFileChooser path, which takes a single URI. It is null when
     * nothing is waiting.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser, which takes an array of URIs.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            // Confirming at once and returning true means no alert dialog appears and the page's
            // script carries on.
            result.confirm();
        } catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, final String message, final String defaultValue, JsPromptResult result) {
        Log.d("H5Game", "onJsPrompt message:" + message + " defaultValue:" + defaultValue);
        try {
            // The prompt text is the command name. Unknown names and openRateGame do nothing but
            // are still confirmed.
            switch (message) {
                case "showInterstitialAd": {
                    MagicGameSdk.getInstance().showInterstitialAd();
                } break ;
                case "showRewardVideoAd" : {
                    MagicGameSdk.getInstance().showRewardVideoAd(new IAdsCallBack() {
                        @Override
                        public void onOpen() {
                        }

                        @Override
                        public void onRewarded() {
                            // Calls the page with the string '1' once the SDK reports a reward;
                            // onOpen does nothing.
                            MainActivity.getInstance().callJS("window.sdk.onRewardVideoAdCallBack", 1);
                        }
                    });
                } break ;
                case "showBannerAd" : {
                    MagicGameSdk.getInstance().showBannerAd();
                } break ;
                case "hideBannerAd" : {
                    MagicGameSdk.getInstance().hideBannerAd();
                } break ;
                case "openRateGame" : {
                } break ;
                default: {
                } break ;
            }
            // Each command that runs without an exception answers with an empty string, so the
            // page's prompt() returns "" whatever the command.
            result.confirm("");
        } catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Keeps the page's callback and opens an image chooser; the choice comes back through
     * onActivityResult.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        uploadMessageAboveL = filePathCallback;
        openImageChooserActivity();
        return true;
    }

    /**
     * The form that WebViews before Android 5 call for a file input.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        uploadMessage = valueCallback;
        openImageChooserActivity();
    }

    private void openImageChooserActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        MainActivity.getInstance().startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Gives null to whichever callback is pending, checking the single-URI one first, and clears
     * it so it is not answered twice.
     */
    private void openImageFaild() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }else if(uploadMessageAboveL != null){
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    /**
     * For the chooser's request code, a cancelled or empty result still answers the pending
     * callback, with null. Any other request code also clears the pending callback with null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==FILE_CHOOSER_RESULT_CODE){
            Uri uri=null;
            if(data!=null && resultCode==Activity.RESULT_OK){
                uri=data.getData();
            }
            if(uploadMessageAboveL!=null){
                Uri[] uris=null;
                if(resultCode==Activity.RESULT_OK && data!=null){
                    String dataStr=data.getDataString();
                    ClipData clipData = data.getClipData();
                    // With several selections the ClipData items fill the array, but a non-null
                    // data string then replaces it with a one-element array. For example, a single
                    // picked image gives {Uri.parse(dataStr)}.
                    if (clipData != null) {
                        uris = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            uris[i] = item.getUri();
                        }
                    }
                    if (dataStr != null) {
                        uris=new Uri[] {Uri.parse(dataStr)};
                    }
                }
                uploadMessageAboveL.onReceiveValue(uris);
                // Cleared after answering, so a later result cannot reach the same callback.
                uploadMessageAboveL = null;
            } else if(uploadMessage!=null){
                uploadMessage.onReceiveValue(uri);
                uploadMessage = null;
            }
        } else {
            openImageFaild();
        }
    }
}
