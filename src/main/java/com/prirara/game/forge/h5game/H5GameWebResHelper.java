/*
 * Maps a URL the game WebView requests onto a file in the app's assets and wraps that file in a
 * WebResourceResponse. getReplacedWebResourceResponse asks getLocalResourcePath for an asset path
 * and an extension. That method rejects URLs whose version from getFileVer is above
 * BuildConfig.GAME_RES_VER, then checks the exact-file list and the folder list, and cuts the
 * asset path out of the URL. The extension picks the MIME type, and a null result means no local
 * copy is served.
 */
package com.prirara.game.forge.h5game;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.prirara.game.forge.BuildConfig;

import java.io.InputStream;

public class H5GameWebResHelper {

    /**
     * Created lazily by getInstance; the helper holds only the two constant path lists.
     */
    private static H5GameWebResHelper sInstance;

    public static H5GameWebResHelper getInstance() {
        if (sInstance == null) {
            synchronized (H5GameWebResHelper.class) {
                if (sInstance == null) {
                    sInstance = new H5GameWebResHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each entry is matched anywhere in the URL with lastIndexOf, and a hit returns the entry
     * itself as the asset path.
     */
    private String[] localFile = {
    };

    /**
     * Folder prefixes; the first one found in the URL marks where the asset path starts.
     */
    private String[] localFolder = {
            "game/",
    };

    /**
     * Takes the text after the last dot and drops a trailing "?v=..." part, so "a/b.js?v=3" gives
     * "js". Other queries stay, so "b.png?x=1" gives "png?x=1". A name with no dot, or one ending
     * in a dot, comes back unchanged.
     */
    public String getExtensionName(String filename) {
        String extension = filename;
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf(".");
            if (dot > -1 && (dot < (filename.length() - 1))) {
                extension = filename.substring(dot + 1);
                int matIndex = extension.lastIndexOf("?v=");
                if (matIndex > -1 && matIndex < (extension.length() - 1)) {
                    extension = extension.substring(0, matIndex);
                }
            }
        }
        return extension;
    }

    /**
     * Checks for a "/version/<n>/" segment first, then "?v=<n>", then "&v=<n>". Returns 0 when
     * none is found. For example, "x/version/12/a.png" gives 12 and "a.js?v=5" gives 5. The version
     * is the digits up to the first other character, so "a.js?v=5&t=1" gives 5 and "?v=abc" gives 0.
     */
    public long getFileVer(String filename) {
        long ver = 0;
        if (filename != null && filename.length() > 0) {
            {
                int startIndex = filename.indexOf("/version/");
                if (startIndex > -1 && startIndex < (filename.length() - 1)) {
                    String left = filename.substring(startIndex + 9, filename.length());
                    int endIndex = left.indexOf("/");
                    // The leading "0" lets an empty run of digits parse as 0.
                    ver = Long.parseLong("0" + left.substring(0, endIndex).replaceFirst("\\D.*", ""));
                    return ver;
                }
            }
            {
                int startIndex = filename.lastIndexOf("?v=");
                if (startIndex > -1 && startIndex < (filename.length() - 1)) {
                    String left = filename.substring(startIndex + 3, filename.length());
                    ver = Long.parseLong("0" + left.replaceFirst("\\D.*", ""));
                    return ver;
                }
            }
            {
                int startIndex = filename.lastIndexOf("&v=");
                if (startIndex > -1 && startIndex < (filename.length() - 1)) {
                    String left = filename.substring(startIndex + 3, filename.length());
                    ver = Long.parseLong("0" + left.replaceFirst("\\D.*", ""));
                    return ver;
                }
            }
        }
        return ver;
    }

    public String[] getLocalResourcePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        long ver = getFileVer(url);
        // With GAME_RES_VER at 0, only URLs with no version or version 0 can map to an asset. Any
        // positive version gets null.
        if (ver > 0 && ver > BuildConfig.GAME_RES_VER) {
            return null;
        }
        String extension = getExtensionName(url);
        for (int i = 0; i < localFile.length; ++i) {
            if (url.lastIndexOf(localFile[i]) >= 0) {
                return new String[]{localFile[i], extension};
            }
        }
        String findFolder = "";
        for (int i = 0; i < localFolder.length; ++i) {
            if (url.lastIndexOf(localFolder[i]) >= 0) {
                findFolder = localFolder[i];
                break;
            }
        }
        if (!TextUtils.isEmpty(findFolder)) {
            int prefixIndex = url.indexOf(findFolder);
            int suffixIndex = url.lastIndexOf(".");
            if ((prefixIndex > -1 && suffixIndex > -1) && (prefixIndex < suffixIndex)) {
                String localFile = url.substring(prefixIndex, suffixIndex + extension.length() + 1);
                return new String[]{localFile, extension};
            }
        }
        return null;
    }

    public WebResourceResponse getReplacedWebResourceResponse(Context context, String url) {
        String[] file = getLocalResourcePath(url);
        // file[1] is present here because getLocalResourcePath returns only two-element arrays or
        // null.
        if (file != null && file.length >= 1) {
            String localFile = file[0];
            String extension = file[1];
            if (TextUtils.isEmpty(localFile)) {
                return null;
            }
            try {
                String encoding = "utf-8";
                String MIMEType = "";
                // Opens the asset by its path relative to the assets root. A missing file throws,
                // and the catch returns null.
                InputStream stream = context.getApplicationContext().getAssets().open(localFile);
                // The checks use contains and run in order, so "json" matches before the "js" test
                // and a leftover query such as "png?x=1" still counts as PNG. Anything unmatched
                // is sent as application/octet-stream.
                if (extension.contains("jpg")) {
                    MIMEType = "image/jpeg";
                } else if (extension.contains("png")) {
                    MIMEType = "image/png";
                } else if (extension.contains("json")) {
                    MIMEType = "application/json";
                } else if (extension.contains("exml")) {
                    MIMEType = "application/octet-stream";
                } else if (extension.contains("js")) {
                    MIMEType = "application/x-javascript";
                } else if (extension.contains("mp3")) {
                    MIMEType = "audio/mp3";
                } else if (extension.contains("html") || extension.contains("htm") || extension.contains("txt")) {
                    MIMEType = "text/html";
                } else if (extension.contains("pack") || extension.contains("fnt")) {
                    MIMEType = "application/octet-stream";
                } else if (extension.contains("css")) {
                    MIMEType = "text/css";
                } else {
                    MIMEType = "application/octet-stream";
                }
                if (TextUtils.isEmpty(MIMEType)) {
                    return null;
                }
                return new WebResourceResponse(MIMEType, encoding, stream);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
