/*
 * Checks Util's helpers on a 720x1280 screen: mapping 640x1136 design values to pixels, sizing and
 * placing views by id or by reference, clearing a group's direct children, dp and pixel
 * conversion, resource lookup by name, and number and time formatting. Most tests use the shared
 * application context; the layout test builds an activity so that id 7 can be found in its content
 * view.
 */
package jp.talrolor.syowachaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The screen is 720x1280 pixels: x scales by 720/640 = 1.125, y by 1280/1136 = 1.127. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UtilTest {

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void scalesTheDesignToTheScreen() {
        // The scale is the width ratio, exactly 1.125 with zero tolerance.
        assertEquals(1.125f, Util.getScaleSize(context), 0f);
        assertEquals(720, Util.getDispalayWidth(context));
        assertEquals(1280, Util.getDispalayHeight(context));
        // x uses the width ratio, so 568 * 1.125 = 639; y uses the height ratio, so 568 * 1280 /
        // 1136 = 640.
        assertEquals(639, Util.getDisplayX(context, 568));
        assertEquals(640, Util.getDisplayY(context, 568));
    }

    @Test
    public void sizesAndPlacesViewsOnTheDesign() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View view = new View(activity);
        view.setId(7);
        root.addView(view, new FrameLayout.LayoutParams(3, 5));
        activity.setContentView(root);

        // A value of -1 leaves that side as it was: the width becomes 320 * 1.125 = 360 and the
        // height stays at 5.
        Util.setImageSize(activity, 7, 320, -1);
        assertEquals(360, view.getLayoutParams().width);
        assertEquals(5, view.getLayoutParams().height);

        // Here the height is scaled by the width ratio, so 568 gives 639, unlike getDisplayY's
        // 640.
        Util.setImageSize(activity, view, -1, 568);
        assertEquals(360, view.getLayoutParams().width);
        assertEquals("height by the width ratio", 639, view.getLayoutParams().height);

        // Position, by contrast, scales the top by the height ratio, setting the FrameLayout
        // margins to 639 and 640.
        Util.setPosition(activity, 7, 568, 568);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(639, params.leftMargin);
        assertEquals(640, params.topMargin);
    }

    @Test
    public void cleanViewGroupClearsItsDirectChildren() {
        FrameLayout group = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setImageDrawable(new ColorDrawable(Color.RED));
        WebView web = new WebView(context);
        web.setWebViewClient(new WebViewClient());
        web.setWebChromeClient(new WebChromeClient());
        FrameLayout nested = new FrameLayout(context);
        View grandChild = new View(context);
        nested.addView(grandChild);
        // Every view starts blue so the asserts can tell which backgrounds were cleared.
        for (View v : new View[] {group, image, web, nested, grandChild}) {
            v.setBackgroundColor(Color.BLUE);
        }
        group.addView(image);
        group.addView(web);
        group.addView(nested);

        // Expected to clear the image's drawable and background, detach and destroy the WebView,
        // and clear the nested group's and the group's own backgrounds, while grandchildren are
        // left untouched.
        Util.cleanViewGroup(group);

        assertNull(image.getDrawable());
        assertNull(image.getBackground());
        assertNull(shadowOf(web).getWebViewClient());
        assertNull(shadowOf(web).getWebChromeClient());
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertNull(nested.getBackground());
        assertNotNull("nested children are left alone", grandChild.getBackground());
        assertNull(group.getBackground());
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void dpConversionUsesTheWholeDensity() {
        // 420dpi is a density of 2.625
        assertEquals(26, Util.dpToPixel(context, 10));
        // Truncating 10 * 2.625 = 26.25 gives 26, and 20 / 2.625 = 7.6 gives 7; a density rounded
        // to 3 would give 30 and 6.
        assertEquals(7, Util.pixelToDp(context, 20));

        // ldpi is a density of 0.75, so 3 px is 3 / 0.75 = 4 dp.
        RuntimeEnvironment.setQualifiers("ldpi");
        assertEquals(4, Util.pixelToDp(context, 3));
    }

    @Test
    public void looksUpResourcesByName() {
        // Reporting the package as android makes the lookups below resolve names among the
        // framework's resources.
        Context framework = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "android";
            }
        };
        assertEquals(android.R.drawable.btn_default, Util.getDrawableId(framework, "btn_default"));
        assertEquals(android.R.string.ok, Util.getId(framework, "ok", "string"));
        int raw = Util.getRawId(framework, "fallbackring");
        assertEquals("raw", context.getResources().getResourceTypeName(raw));
        // Unknown names give 0, and so do names that exist only under another type: ok is a string
        // and btn_default is a drawable.
        assertEquals(0, Util.getId(framework, "no_such_name", "string"));
        assertEquals(0, Util.getDrawableId(framework, "ok"));
        assertEquals(0, Util.getRawId(framework, "btn_default"));
    }

    @Test
    public void formatsNumbersAndTimes() {
        assertEquals("1,234,567", Util.toMoneyFormat(1234567));
        assertEquals("-1,234", Util.toMoneyFormat(-1234));
        // Zero-padded to nine digits.
        assertEquals("000001234", Util.toSougakuFormat(1234));
        // Shows seconds, then hundredths, truncated: 12345 ms is 12 s and 345 ms, giving 12:34,
        // and 61050 ms shows as 01:05, dropping the whole minute.
        assertEquals("12:34", Util.toSsMilliSFormat(12345));
        assertEquals("01:05", Util.toSsMilliSFormat(61050));
    }
}
