/*
 * Checks under Robolectric that ObservableWebView passes each scroll to its listener as the
 * vertical scroll offset plus the view's height, and that scrolling leaves the WebViewClient that
 * was set in place.
 */
package com.galdaria.scala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObservableWebViewTest {

    @Test
    public void eachScrollReportsTheBottomEdgeOfTheVisibleArea() {
        ObservableWebView web = new ObservableWebView(RuntimeEnvironment.getApplication());
        // Robolectric's web view takes no frame from layout: the height is set directly.
        web.setBottom(800);
        List<Integer> bottoms = new ArrayList<Integer>();
        web.setScrollChangedListener(bottoms::add);
        // With a height of 800, a scroll to 1200 reports 1200 + 800 = 2000, and a scroll to 300
        // then reports 1100; the list keeps the order of the scrolls.
        web.scrollTo(0, 1200);
        web.scrollTo(0, 300);
        assertEquals(Arrays.asList(2000, 1100), bottoms);
    }

    @Test
    public void scrollingKeepsTheWebViewClient() {
        ObservableWebView web = new ObservableWebView(RuntimeEnvironment.getApplication());
        WebViewClient client = new WebViewClient();
        web.setWebViewClient(client);
        // The client is set before the scroll and read back after it, so a client swapped during
        // scrolling would fail the assertSame.
        web.scrollTo(0, 300);
        assertSame(client, web.getWebViewClient());
    }
}
