/*
 * Converts sizes and positions from a 640×1136 design canvas to the current screen, using the
 * width ratio for x and the height ratio for y. It also releases drawables and WebViews held by
 * views, looks up resources by name, and formats numbers and times as strings. Every method is
 * static and reads the display again on each call, so no state is cached between calls.
 */
package jp.talrolor.syowachaya;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Util {

    /**
     * Design canvas size; every x or width value passed in is taken as a fraction of 640, and
     * every y value as a fraction of 1136.
     */
    public static int SUPPORTSIZEX = 640;
    public static int SUPPORTSIZEY = 1136;

    public static float getScaleSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        // A 1080-pixel-wide display gives 1080 / 640 = 1.6875.
        return (float)disp.getWidth() / SUPPORTSIZEX;
    }

    public static void cleanView(View v) {
        v.setBackgroundDrawable(null);
    }
    public static void cleanImageView(ImageView v) {
        v.setImageDrawable(null);
        cleanView(v);
    }
    public static void cleanWebView(WebView v) {

        // Loading is stopped and both clients are detached before destroy, so no callback runs on
        // the destroyed view.
        v.stopLoading();
        v.setWebChromeClient(null);
        v.setWebViewClient(null);
        v.clearCache(true);
        v.destroy();

        cleanView(v);
    }
    public static void cleanViewGroup(ViewGroup v) {
        int length = v.getChildCount();
        // Only direct children are handled; a nested ViewGroup just has its background cleared,
        // not its own children.
        for (int i = 0; i < length; i++) {
            View child = v.getChildAt(i);
            if (child instanceof ImageView) {
                cleanImageView((ImageView) child);
            } else if (child instanceof WebView) {
                cleanWebView((WebView) child);
            } else {
                cleanView(child);
            }
        }

        cleanView(v);
    }

    public static int getDisplayX(Context context, int x) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        float scale = (float)disp.getWidth() / SUPPORTSIZEX;
        // Truncates toward zero: x = 100 on a 1080-wide screen gives (int)168.75 = 168.
        int ret = (int)(x * scale);
        return ret;
    }
    public static int getDisplayY(Context context, int y) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        float scale = (float)disp.getHeight() / SUPPORTSIZEY;
        int ret = (int)(y * scale);
        return ret;
    }
    public static int getDispalayWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        return disp.getWidth();
    }
    public static int getDispalayHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        return disp.getHeight();
    }

    public static void setImageSize(Activity act, int resId,int width,int height) {
        View v = act.findViewById(resId);
        setImageSize(act,v,width,height);
    }
    public static void setImageSize(Activity act, View v, int width,int height) {
        ViewGroup.LayoutParams params = v.getLayoutParams();

        // Passing -1 for a dimension leaves its current layout value unchanged.
        if (width != -1) {
            params.width = getDisplayX(act,width);
        }
        if (height != -1) {
            params.height = getDisplayX(act,height);
        }
        v.setLayoutParams(params);
    }

    public static void setPosition(Activity act, int resId,int x,int y) {
        View v = act.findViewById(resId);
        setPosition(act,v,x,y);
    }
    public static void setPosition(Activity act, View v, int x,int y) {

        // The view's layout params must be FrameLayout.LayoutParams, or the cast throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)v.getLayoutParams();

        params.leftMargin = getDisplayX(act, x);
        params.topMargin = getDisplayY(act, y);

        v.setLayoutParams(params);
    }

    public static int pixelToDp(Context context, int px) {
        float d = context.getResources().getDisplayMetrics().density;
        // Truncates: 101 px at density 2.0 gives 50 dp.
        int ret = (int)(px / d);
        return ret;
    }

    public static int dpToPixel(Context context, int dp) {
        float d = context.getResources().getDisplayMetrics().density;
        int ret = (int)(dp * d);
        return ret;
    }

    public static int getId(Context ctx, String name, String type) {
        Resources res = ctx.getResources();
        // Resources.getIdentifier returns 0 when no resource has that name and type.
        int resId = res.getIdentifier(name, type, ctx.getPackageName());
        return resId;
    }

    public static int getDrawableId(Context ctx, String name) {
        return getId(ctx, name, "drawable");
    }
    public static int getRawId(Context ctx, String name) {
        return getId(ctx, name, "raw");
    }

    public static String toMoneyFormat(int income) {
        // Groups digits by the default locale, for example 1234567 becomes "1,234,567" in an
        // English locale.
        String ret = String.format("%,d", income);
        return ret;
    }
    public static String toSougakuFormat(int income) {
        // Zero-pads to nine digits: 1234 becomes "000001234".
        String ret = String.format("%09d", income);
        return ret;
    }
    public static String toSsMilliSFormat(long time){
        // Seconds within the minute; for time = 65432 ms this gives 65 % 60 = 5, padded to "05".
        String ss = Long.toString(time/1000%60);
        // Hundredths of a second; 65432 / 10 % 100 = 43, so the result is "05:43". Minutes are
        // dropped.
        String millis = Long.toString(time/10%100);
        if (ss.length() == 1) {
            ss = "0" + ss;
        }
        if (millis.length() == 1) {
            millis = "0" + millis;
        }

        return ss + ":" + millis;
    }
}
