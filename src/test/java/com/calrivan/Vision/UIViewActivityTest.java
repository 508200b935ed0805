/*
 * Opens UIViewActivity from a bare Activity standing in for the game and checks how the page ends.
 * A script call to the wbobj interface's finishtoday closes it with result 1. A followed link is
 * handed to another app and closes it with -1, even when no app can open the link. The result is
 * read only after the page has been paused, stopped and destroyed, and a second read gives 0.
 */
package com.calrivan.Vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class UIViewActivityTest
{
    private Activity game;

    @Before
    public void setUp()
    {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ActivityController<UIViewActivity> showWebInGame(String url)
    {
        UIViewActivity.ShowWebInGame(game, url);
        // setup runs the page through create, start and resume, so the WebView exists and has been
        // asked to load the URL.
        return Robolectric.buildActivity(UIViewActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    private static WebView webView(Activity page)
    {
        // The WebView is taken as the first child of the content view. A layout that wrapped it in
        // another view would break this cast.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void pageFinishTodayGivesOneOnce() throws Exception
    {
        ActivityController<UIViewActivity> page = showWebInGame("https://example.com/event");
        WebView webView = webView(page.get());
        assertEquals("https://example.com/event", shadowOf(webView).getLastLoadedUrl());
        Object wbobj = shadowOf(webView).getJavascriptInterface("wbobj");
        // Called through reflection, the way a page script reaches it. setAccessible is needed
        // because the interface's class itself need not be public.
        Method finishToday = wbobj.getClass().getMethod("finishtoday");
        finishToday.setAccessible(true);
        finishToday.invoke(wbobj);
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        assertEquals(1, UIViewActivity.GetWebViewResult(game));
        assertEquals(0, UIViewActivity.GetWebViewResult(game));
    }

    @Test
    public void followedLinkOpensOutsideAndGivesMinusOne()
    {
        ActivityController<UIViewActivity> page = showWebInGame("https://example.com/event");
        WebView webView = webView(page.get());
        // Returning true means the WebView does not load the link itself. Instead the page starts
        // an Intent whose data is the URL, and then finishes.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/shop"));
        assertEquals("https://example.com/shop", shadowOf(page.get()).getNextStartedActivity().getDataString());
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        assertEquals(-1, UIViewActivity.GetWebViewResult(game));
    }

    @Test
    public void linkThatNoAppOpensClosesThePageWithoutACrash()
    {
        // With checkActivities on, startActivity throws ActivityNotFoundException for an Intent
        // nothing resolves. This test therefore proves that the page catches the exception and
        // still finishes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<UIViewActivity> page = showWebInGame("https://example.com/event");
        WebView webView = webView(page.get());
        // A scheme that no installed app handles.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "intent-only://example/reward"));
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        assertEquals(-1, UIViewActivity.GetWebViewResult(game));
    }
}
