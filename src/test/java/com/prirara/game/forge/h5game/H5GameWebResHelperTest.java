/*
 * Calls the asset helper's parsing methods directly to pin down how a request URL yields a version
 * and an extension, and checks the MIME type on the responses it serves.
 */
package com.prirara.game.forge.h5game;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5GameWebResHelperTest {

    private final H5GameWebResHelper helper = H5GameWebResHelper.getInstance();

    @Test
    public void versionIsReadFromThePathBeforeTheQuery() {
        // A number after version/ wins over ?v=, v may sit at any place in the query, and a
        // missing or non-numeric version gives 0.
        assertEquals(12, helper.getFileVer("x/version/12/a.png?v=5"));
        assertEquals(5, helper.getFileVer("a.js?v=5"));
        assertEquals(7, helper.getFileVer("a.js?t=1&v=7"));
        assertEquals(0, helper.getFileVer("a.js"));
        assertEquals(0, helper.getFileVer("x/version/abc/a.png"));
    }

    @Test
    public void extensionDropsTheVersionQuery() {
        assertEquals("png", helper.getExtensionName("a/b.png?v=12"));
        // With no dot, or nothing after the dot, the string comes back whole.
        assertEquals("a/b", helper.getExtensionName("a/b"));
        assertEquals("a/b.", helper.getExtensionName("a/b."));
    }

    @Test
    public void mimeTypeFollowsTheExtension() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("application/json", helper.getReplacedWebResourceResponse(context, "https://cdn.test/game/res.json").getMimeType());
        assertEquals("text/html", helper.getReplacedWebResourceResponse(context, "https://cdn.test/game/index.html?v=0").getMimeType());
    }
}
