/*
 * Opens MoreApp and checks three things: its WebView loads the data server's spread page, a
 * followed link is loaded in that same WebView, and the back button finishes the activity.
 */
package com.android.hexter.study.voaws.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.android.hexter.study.voaws.AppTest;
import com.android.hexter.study.voaws.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class MoreAppTest extends AppTest {

    @Test
    public void showsTheAppsPageKeepsLinksInsideAndCloses() {
        MoreApp more = Robolectric.buildActivity(MoreApp.class).setup().get();
        WebView webview = more.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(webview);
        assertEquals("http://appdata.example/spread.htm", page.getLastLoadedUrl());

        // Returning true means the client took the link itself; it loads it into this WebView, so
        // the last loaded URL becomes the link.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webview, "http://appdata.example/daily.txt"));
        assertEquals("http://appdata.example/daily.txt", page.getLastLoadedUrl());

        more.findViewById(R.id.back).performClick();
        assertTrue(more.isFinishing());
    }
}
