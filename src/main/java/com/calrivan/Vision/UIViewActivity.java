/*
 * Shows a web page in a nearly full-screen window and reports how it was closed through a static
 * code that callers poll. ShowWebInGame starts the activity with the URL as an extra; the page
 * closes it by calling finishtoday or finishonce on the JavaScript object "wbobj". finishtoday
 * sets the code to 1; any other way of closing leaves it 0 until onDestroy turns it into -1.
 * GetWebViewResult returns the code and resets it to 0.
 */
package com.calrivan.Vision;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UIViewActivity extends Activity
{
    private WebView webView;
    /**
     * 0 while the page is open or after being read, 1 from finishtoday, -1 for any other close.
     */
    protected static int g_nWebViewResult = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        /** Called when the activity is first created. */
        super.onCreate(savedInstanceState);

        // Cleared so a caller polling during this page does not see the code of an earlier one.
        g_nWebViewResult = 0;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        String url = null;

        if(null != intent)
        {
            url = intent.getStringExtra("url");
            webView = new WebView(UIViewActivity.this);
            webView.setWebViewClient(new InternalWebViewClient ());

            // JavaScript must be enabled for the page to call the methods bound below.
            webView.getSettings().setJavaScriptEnabled(true);

            webView.addJavascriptInterface(new Object()
            {
                @SuppressWarnings("unused")
                @JavascriptInterface
                public void finishtoday()
                {
                    // Set before finish() so onDestroy sees 1 and keeps it.
                    g_nWebViewResult = 1;
                    UIViewActivity.this.finish();
                };

                @SuppressWarnings("unused")
                @JavascriptInterface
                public void finishonce()
                {
                    // Leaves the code at 0, so onDestroy reports -1.
                    UIViewActivity.this.finish();
                };
            }, "wbobj");
            webView.loadUrl(url);
            setContentView(webView);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The 0 check keeps a 1 from finishtoday; any other close, including the back key or a
        // followed link, becomes -1.
        if(0 == UIViewActivity.g_nWebViewResult) UIViewActivity.g_nWebViewResult = -1;
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        Display display = getWindowManager().getDefaultDisplay();

        View decorView = this.getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams)decorView.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        // Centers the window 20 pixels narrower and 8 pixels taller than the display, e.g.
        // 1080×1920 gives 1060×1928.
        lp.width = display.getWidth() - 20;
        lp.height = display.getHeight() + 8;

        getWindowManager().updateViewLayout(decorView, lp);
    }

    // opens any navigated link in an external viewer and closes this activity
    private class InternalWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading (WebView view, String url)
        {
            // A link opened this way also closes the page, so the result becomes -1; so does a
            // link that no installed app opens.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try
            {
                UIViewActivity.this.startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                e.printStackTrace();
            }
            UIViewActivity.this.finish();
            // Returning true stops the WebView from loading the link itself after handing it off.
            return true;
        }
    }

    public static void ShowWebInGame(Activity activity, String url)
    {
        Intent intent = new Intent(activity, UIViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static int GetWebViewResult(Activity activity)
    {
        // Read-and-reset: after finishtoday the first call returns 1 and later calls return 0
        // until another page closes.
        int nWebViewResult = UIViewActivity.g_nWebViewResult;
        UIViewActivity.g_nWebViewResult = 0;
        return nWebViewResult;
    }
}
