/*
 * Shows an ad page inside a WebView and hands clicks on it to another app. init scales the page to
 * the screen and installs both clients. onTouchEvent records when the view was last touched, and
 * the chrome client records load progress. The WebViewClient reads both to decide whether a
 * resource load counts as a click. url_ad is the only address allowed to load inside the view.
 */
package jp.talrolor.syowachaya;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class AdWebView extends WebView {

    /**
     * Address loaded in place; setUrl replaces it, and other URLs are matched against it by exact
     * string equality.
     */
    String url_ad;
    /**
     * Latest load progress, 0 to 100, as reported to the chrome client.
     */
    int progresslast = 0;
    /**
     * Starts 1001 ms in the past so the 1000 ms click window in onLoadResource is closed until the
     * first real touch.
     */
    long touchlast = System.currentTimeMillis()-1001;

    public AdWebView(Context context) {
        super(context);
    }
    public AdWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public AdWebView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
    }

    public void init(Activity activity, String adUrl, int designWidth) {
        url_ad = adUrl;

        // WebViewに広告を表示
        int width = Util.getDisplayX(activity, designWidth);
        // The ad is scaled from a 320-wide layout: on a 1080-pixel screen with designWidth 320,
        // getDisplayX gives 540, the scale is 1.6875 and setInitialScale gets 168.
        double initialScale = width / 320.0;

        this.setInitialScale((int) (initialScale * 100));
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        this.getSettings().setJavaScriptEnabled(true);

        // プラグインの有効化
        this.getSettings().setPluginState(WebSettings.PluginState.ON);

        this.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        // ページ遷移を抑制
        this.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Context ctx = AdWebView.this.getContext();
                if (url.equals(url_ad)) {
                    // The view is hidden while the ad loads and shown again in onPageFinished.
                    view.setVisibility(View.GONE);
                    return false;
                } else {
                    try {
                        // Any other URL goes to an ACTION_VIEW intent, and returning true keeps
                        // the WebView from loading it itself.
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
                    } catch (Exception e) {
                    }
                }
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                view.setVisibility(View.VISIBLE);
            }

            public void onLoadResource (WebView  view, String url) {
                // A resource load shortly after a touch is treated as a click on the ad
                if (progresslast < 15 && System.currentTimeMillis() - touchlast < 1000) {
                    // Pushing the time back closes the window, so one touch triggers this block
                    // once rather than on every following resource load.
                    touchlast = System.currentTimeMillis()-1001;
                    view.stopLoading();
                    view.loadUrl(url_ad);
                    // Passes the resource URL, so unless it equals url_ad it is opened in an
                    // outside app.
                    this.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        this.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                progresslast = newProgress;
            }
        });
    }
    public void setUrl(String url) {
        url_ad = url;
    }
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Recorded before the touch is passed on, so onLoadResource can link a resource load to
        // this touch.
        touchlast = System.currentTimeMillis();
        return super.onTouchEvent(e);
    }
}
