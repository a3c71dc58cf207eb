/*
 * Launches MainActivity through the package's launcher intent under Robolectric, then checks the
 * window flags, the WebView setup, the first SDK call, and the file-chooser round trip between the
 * page's WebChromeClient and the activity's results. launch() is public and static so other test
 * classes start the activity the same way. The chooser tests pass list::add as the page's
 * callback, so each answer the client delivers lands in a list that can be counted and inspected.
 */
package com.prirara.game.forge;

import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prirara.game.forge.h5game.H5GameWebChromeClient;
import com.prirara.game.forge.h5game.H5GameWebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final Uri PHOTO = Uri.parse("content://media/1");

    /** Starts the activity that the launcher intent names, as a user's launcher would. */
    public static MainActivity launch() {
        // Fails early if the manifest's launcher entry names another activity; setup() then takes
        // the activity through create, start and resume.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void launchLoadsTheGameFullScreen() {
        MainActivity activity = launch();
        int flags = activity.getWindow().getAttributes().flags;
        // The window may carry other flags too, so only these two bits are masked out before
        // comparing; with just FLAG_FULLSCREEN set, the masked value would differ and the check
        // fails.
        assertEquals(FLAG_FULLSCREEN | FLAG_KEEP_SCREEN_ON, flags & (FLAG_FULLSCREEN | FLAG_KEEP_SCREEN_ON));
        H5GameWebView webView = activity.findViewById(R.id.webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("file:///android_asset/game/index.html", shadowOf(webView).getLastLoadedUrl());
        // The SDK logs each call under this tag, and initSdk must be its first call, made with
        // this very activity.
        assertEquals("initSdk " + activity, ShadowLog.getLogsForTag("MagicGameSdk").get(0).msg);
    }

    @Test
    public void fileChooserHandsTheChosenUriToThePage() {
        MainActivity activity = launch();
        H5GameWebView webView = activity.findViewById(R.id.webView);
        List<Uri[]> answers = new ArrayList<>();
        // The client answers through answers::add; the file-chooser params are passed as null
        // because the test never reads them.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(H5GameWebChromeClient.FILE_CHOOSER_RESULT_CODE, chooser.requestCode);
        // The result is delivered to the activity, and the URI showing up in answers proves it was
        // passed on to the chrome client.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(PHOTO));
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{PHOTO}, answers.get(0));
    }

    @Test
    public void fileChooserAnswersNullOnCancelNoDataOrAnotherRequest() {
        H5GameWebChromeClient client = ((H5GameWebView) launch().findViewById(R.id.webView)).getChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        // Three requests get one answer each: a canceled result, an OK result with no intent, and
        // an OK result under another request code. All three must come back as null, not as an
        // empty array.
        client.onShowFileChooser(null, answers::add, null);
        client.onActivityResult(H5GameWebChromeClient.FILE_CHOOSER_RESULT_CODE, Activity.RESULT_CANCELED, new Intent().setData(PHOTO));
        client.onShowFileChooser(null, answers::add, null);
        client.onActivityResult(H5GameWebChromeClient.FILE_CHOOSER_RESULT_CODE, Activity.RESULT_OK, null);
        client.onShowFileChooser(null, answers::add, null);
        client.onActivityResult(H5GameWebChromeClient.REQUEST_CODE_ADDRESS, Activity.RESULT_OK, new Intent().setData(PHOTO));
        assertEquals(3, answers.size());
        answers.forEach(uris -> assertNull(uris));
    }

    @Test
    public void fileChooserHandsOnClipDataAndTheSingleUriCallback() {
        H5GameWebChromeClient client = ((H5GameWebView) launch().findViewById(R.id.webView)).getChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        client.onShowFileChooser(null, answers::add, null);
        Uri other = Uri.parse("content://media/2");
        // Two items, PHOTO then other, must come back as one array in that order.
        ClipData clip = ClipData.newRawUri("", PHOTO);
        clip.addItem(new ClipData.Item(other));
        Intent data = new Intent();
        data.setClipData(clip);
        client.onActivityResult(H5GameWebChromeClient.FILE_CHOOSER_RESULT_CODE, Activity.RESULT_OK, data);
        assertArrayEquals(new Uri[]{PHOTO, other}, answers.get(0));
        List<Uri> single = new ArrayList<>();
        // The older single-URI form takes a ValueCallback of Uri and receives the data URI alone.
        client.openFileChooser(single::add, "image/*", "");
        client.onActivityResult(H5GameWebChromeClient.FILE_CHOOSER_RESULT_CODE, Activity.RESULT_OK, new Intent().setData(other));
        assertEquals(List.of(other), single);
    }
}
