/*
 * Builds a 640x100 banner at the foot of the 640x1136 design on a plain activity, loads the URL
 * from the ad.url system property, and prints the banner's pixel size, margins and last loaded
 * URL; it asserts nothing.
 */
package jp.talrolor.syowachaya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The library as an app uses it: an ad banner 640x100 at the foot of the 640x1136 design.
 * Run it with: mvn -q test -Dtest=Example -Dad.url=file:///android_asset/ad.html
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void showAd() {
        String adUrl = System.getProperty("ad.url");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        AdWebView banner = new AdWebView(activity);
        // FrameLayout params are needed because the cast below reads the margins back from them;
        // the 0x0 size is overwritten by Util.
        root.addView(banner, new FrameLayout.LayoutParams(0, 0));
        activity.setContentView(root);

        Util.setImageSize(activity, banner, 640, 100);
        // 1036 is 1136 minus the banner's 100, so its bottom edge meets the design's bottom edge.
        Util.setPosition(activity, banner, 0, 1036);
        banner.init(activity, adUrl, 640);
        banner.loadUrl(adUrl);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        System.out.println("banner size: " + params.width + "x" + params.height + " px");
        System.out.println("banner position: " + params.leftMargin + "," + params.topMargin + " px");
        System.out.println("loaded: " + shadowOf(banner).getLastLoadedUrl());
    }
}
