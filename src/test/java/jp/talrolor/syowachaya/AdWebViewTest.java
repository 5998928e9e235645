/*
 * Robolectric tests drive AdWebView on a 720-pixel-wide screen, checking its scaling, which URLs
 * it loads in place, and when a resource load counts as an ad click. Each test gets a fresh
 * activity and a recording subclass set up with the ad URL and a 640 design width. The tests call
 * the view's clients directly, then read the ShadowActivity's started intents to see whether a
 * browser opened.
 */
package jp.talrolor.syowachaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdWebViewTest {

    static final String AD = "file:///android_asset/ad.html";
    static final String CLICK = "https://example.com/click";

    /** Records what AdWebView hands to WebView's own setInitialScale and stopLoading. */
    static class RecordingAdWebView extends AdWebView {
        /**
         * Stays -1 until setInitialScale is called.
         */
        int initialScale = -1;
        int stops;

        RecordingAdWebView(Activity activity) {
            super(activity);
        }

        @Override
        public void setInitialScale(int scaleInPercent) {
            initialScale = scaleInPercent;
            super.setInitialScale(scaleInPercent);
        }

        @Override
        public void stopLoading() {
            // Lets the click test check that loading stopped exactly once.
            stops++;
            super.stopLoading();
        }
    }

    Activity activity;
    ShadowActivity shadowActivity;
    RecordingAdWebView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowActivity = shadowOf(activity);
        view = new RecordingAdWebView(activity);
        view.init(activity, AD, 640);
    }

    WebViewClient client() {
        return shadowOf(view).getWebViewClient();
    }

    void touch() {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    void assertBrowserOpened(String url) {
        // Pops the oldest started intent, or gives null if none is queued, so each check consumes
        // one and the assertNull checks mean nothing new was started.
        Intent intent = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void initScalesA320WidePageToTheDesignWidth() {
        // 102 design pixels are 114 screen pixels at 720 wide: 114 / 320 * 100 = 35.6, truncated
        view.init(activity, AD, 102);
        assertEquals(35, view.initialScale);
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertFalse(view.isHorizontalScrollBarEnabled());
        assertFalse(view.isVerticalScrollBarEnabled());
        assertNotNull(client());
        assertNotNull(shadowOf(view).getWebChromeClient());
    }

    @Test
    public void onlyTheAdUrlLoadsInTheView() {
        // A true result means the WebView skips CLICK, and the view opens it with an ACTION_VIEW
        // intent instead.
        assertTrue(client().shouldOverrideUrlLoading(view, CLICK));
        assertBrowserOpened(CLICK);
        assertEquals("nothing loads here, so the ad stays", View.VISIBLE, view.getVisibility());

        // A false result lets the ad URL load in place, and the view stays hidden until the page
        // finishes.
        assertFalse(client().shouldOverrideUrlLoading(view, AD));
        assertNull(shadowActivity.getNextStartedActivity());
        assertEquals(View.GONE, view.getVisibility());

        client().onPageFinished(view, AD);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void aLoadSoonAfterATouchIsAClick() {
        // Progress is at 14 but there has been no touch yet, so the load below is not a click.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 14);
        client().onLoadResource(view, CLICK);
        assertNull("no touch yet", shadowActivity.getNextStartedActivity());

        touch();
        // After a touch with progress at 14, loading stops once, the ad URL loads again and the
        // clicked URL opens in a browser.
        client().onLoadResource(view, CLICK);
        assertEquals(1, view.stops);
        assertEquals(AD, shadowOf(view).getLastLoadedUrl());
        assertBrowserOpened(CLICK);

        // One touch yields at most one click.
        client().onLoadResource(view, CLICK + "/again");
        assertNull("same touch", shadowActivity.getNextStartedActivity());

        touch();
        // With progress at 15, a fresh touch no longer turns a load into a click.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 15);
        client().onLoadResource(view, CLICK);
        assertNull("page loaded far enough", shadowActivity.getNextStartedActivity());
    }

    @Test
    public void setUrlMovesTheAdToANewUrl() {
        String newAd = "file:///android_asset/ad2.html";
        // Afterwards the old ad URL is sent to a browser like any other URL.
        view.setUrl(newAd);
        assertFalse(client().shouldOverrideUrlLoading(view, newAd));
        assertTrue(client().shouldOverrideUrlLoading(view, AD));
        assertBrowserOpened(AD);
    }
}
