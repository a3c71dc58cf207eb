/*
 * Hosts the game page in full screen and links it to the ad SDK. onCreate stores the activity in a
 * static field, loads the game into the H5GameWebView and starts the SDK. Other classes reach the
 * activity through getInstance, to start activities and to call page functions with callJS. File
 * chooser results come back here and go on to the WebView's chrome client.
 */
package com.prirara.game.forge;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.prirara.game.forge.h5game.H5GameWebView;
import com.prirara.game.sdk.MagicGameSdk;

public class MainActivity extends AppCompatActivity {

    private static MainActivity mainActivity;

    private H5GameWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Stays null until onCreate runs. getInstance returns this static reference.
        mainActivity = this;
        webView = findViewById(R.id.webView);
        webView.loadGame();

        MagicGameSdk.getInstance().initSdk(this);
    }

    /**
     * Hands each result on to the WebView's chrome client, which answers the page's file chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.getChromeClient().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a javascript: URL in which each argument goes through toString, is wrapped in single
     * quotes and is separated by commas. For example, callJS("f", 1, "a") loads
     * "javascript:f('1','a')". A null argument throws on toString.
     */
    public void callJS(String methodName, Object... params) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("javascript:").append(methodName).append("(");
        for (int i = 0; i < params.length; i++) {
            paramBuilder.append("'").append(params[i].toString()).append("'");
            if (i < (params.length - 1)) {
                paramBuilder.append(",");
            }
        }
        paramBuilder.append(")");
        String jsBridge = paramBuilder.toString();
        webView.loadUrl(jsBridge);
    }

    public static MainActivity getInstance() {
        return mainActivity;
    }
}
