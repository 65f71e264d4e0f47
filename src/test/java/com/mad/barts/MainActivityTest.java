/*
 * Robolectric tests of MainActivity's WebViewClient, overlays and toolbar buttons. They cover link
 * handling online and offline, external schemes, the crash page, load errors, downloads, refresh,
 * back navigation with exit confirmation, and the auto-hide of loading. Setup launches with
 * permissions granted, finishes the first page so every overlay starts hidden, and keeps the real
 * network info. online then swaps between that info and null, which the activity reads as offline.
 */
package com.mad.barts;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import java.io.File;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String PAGE = App.MAIN_ADDRESS + "page";
    /**
     * Following this path is treated as the crash page, as the crash-page test shows.
     */
    private static final String CRASH = App.MAIN_ADDRESS + "cgi-sys/defaultwebpage.cgi";

    private MainActivity activity;
    private WebView webView;
    private ShadowWebView web;
    private WebViewClient client;
    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @Before
    public void start() {
        activity = LaunchTest.start(PackageManager.PERMISSION_GRANTED);
        webView = activity.findViewById(R.id.webview);
        web = shadowOf(webView);
        client = web.getWebViewClient();
        // Finishing the first page hides the loading overlay, so each test starts with no overlay
        // shown.
        client.onPageFinished(webView, App.MAIN_ADDRESS);
        connectivity = (ConnectivityManager) activity.getApplicationContext().getSystemService(ConnectivityManager.class);
        network = connectivity.getActiveNetworkInfo();
    }

    private void online(boolean online) {
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    private void follow(String url) {
        // Every url, on or off the site, must be handled by the activity itself rather than loaded
        // by the web view.
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int parent, int id) {
        // Queued work is run first so pending fragment transactions are committed and the button
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(parent).findViewById(id).performClick();
    }

    private void noAppToOpen() {
        // After this, startActivity throws when nothing resolves; tests that follow it require
        // only that the call does not crash.
        shadowOf(activity.getApplication()).checkActivities(true);
    }

    private void assertOpened(String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    @Test
    public void linkOnlineHidesTheOverlaysAndLoadsWithTheHeader() {
        // Following the crash page and an offline link first shows that a later online link hides
        // both error and no-internet overlays.
        follow(CRASH);
        online(false);
        follow(PAGE);
        online(true);
        follow(PAGE);
        assertFalse(shown(R.id.frmContainerError));
        assertFalse(shown(R.id.frmContainerNoNet));
        assertTrue(shown(R.id.frmContainerLoading));
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertEquals(Collections.singletonMap("HTTP_USER_AGENT", "androidx"), web.getLastAdditionalHttpHeaders());
        // The activity records the followed link as its current url.
        assertEquals(PAGE, activity.getCurrentURL());
    }

    @Test
    public void offlineShowsNoInternetUntilARetryOnline() {
        online(false);
        follow(PAGE);
        // Offline, the link is not loaded; the last loaded url is still the main address.
        assertEquals(App.MAIN_ADDRESS, web.getLastLoadedUrl());
        assertTrue(shown(R.id.frmContainerNoNet));
        click(R.id.frmContainerNoNet, R.id.btnTry);
        assertTrue(shown(R.id.frmContainerNoNet));
        assertEquals(0, web.getReloadInvocations());
        online(true);
        click(R.id.frmContainerNoNet, R.id.btnTry);
        assertFalse(shown(R.id.frmContainerNoNet));
        assertTrue(shown(R.id.frmContainerLoading));
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void externalLinkOpensInAnotherApp() {
        // A tel: link opens with ACTION_VIEW in another app and is not loaded in the web view.
        follow("tel:+100");
        assertOpened("tel:+100");
        assertEquals(App.MAIN_ADDRESS, web.getLastLoadedUrl());
        noAppToOpen();
        follow("tel:+100");
    }

    @Test
    public void crashPageClearsTheCacheAndRetryOrRefreshLoadsTheSite() throws Exception {
        // A cached file dated at time zero must be deleted when the crash page is followed.
        File cached = new File(activity.getCacheDir(), "page");
        assertTrue(cached.createNewFile() && cached.setLastModified(0));
        follow(PAGE);
        follow(CRASH);
        assertFalse(cached.exists());
        assertTrue(shown(R.id.frmContainerError));
        // From the error screen, refresh loads the main address instead of reloading the crash
        // page.
        click(R.id.mainLayout, R.id.imgRefresh);
        assertFalse(shown(R.id.frmContainerError));
        assertEquals(App.MAIN_ADDRESS, web.getLastLoadedUrl());
        follow(PAGE);
        follow(CRASH);
        click(R.id.frmContainerError, R.id.btnTry);
        assertFalse(shown(R.id.frmContainerError));
        assertEquals(App.MAIN_ADDRESS, web.getLastLoadedUrl());
        // With no error shown, refresh reloads, so this is the first reload counted.
        click(R.id.mainLayout, R.id.imgRefresh);
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void loadErrorOpensTheUrlOnlineAndShowsNoInternetOffline() {
        // A load error while online opens the failing url in another app.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", PAGE);
        assertOpened(PAGE);
        noAppToOpen();
        client.onReceivedError(webView, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "unknown", "intent:x");
        online(false);
        // The activity's state is saved before the offline error, and the no-internet overlay must
        // still appear afterwards.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, new Bundle());
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", PAGE);
        assertTrue(shown(R.id.frmContainerNoNet));
        client.onPageStarted(webView, PAGE, null);
        assertTrue(shown(R.id.frmContainerLoading));
        // The offline error starts no other app.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadOpensTheUrl() {
        // A download is handed to another app as a view of its url; with no app to take it,
        // nothing must crash.
        web.getDownloadListener().onDownloadStart(PAGE + ".pdf", "agent", "attachment", "application/pdf", 1);
        assertOpened(PAGE + ".pdf");
        noAppToOpen();
        web.getDownloadListener().onDownloadStart("intent:x", "agent", "attachment", "application/pdf", 1);
    }

    @Test
    public void refreshHidesTheOverlaysAndReloads() {
        // Leaving the no-internet overlay up and then going online shows that refresh hides it,
        // shows loading and reloads once.
        online(false);
        follow(PAGE);
        online(true);
        click(R.id.mainLayout, R.id.imgRefresh);
        assertFalse(shown(R.id.frmContainerNoNet));
        assertTrue(shown(R.id.frmContainerLoading));
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void backGoesBackInHistoryElseAsksBeforeExit() {
        follow(PAGE);
        client.onPageFinished(webView, PAGE);
        // With history, both the back button and the back key go back, giving two goBack calls,
        // and loading shows.
        web.setCanGoBack(true);
        click(R.id.mainLayout, R.id.imgBack);
        assertTrue(shown(R.id.frmContainerLoading));
        activity.onBackPressed();
        assertEquals(2, web.getGoBackInvocations());

        // On the main address, back does not go back even though history is still reported. It
        // asks instead, and the snackbar action finishes the activity.
        follow(App.MAIN_ADDRESS);
        activity.onBackPressed();
        assertEquals(2, web.getGoBackInvocations());
        click(android.R.id.content, com.google.android.material.R.id.snackbar_action);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondBackKeyWithin1500msExits() {
        click(R.id.mainLayout, R.id.imgBack);
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.exit_title), text.getText().toString());
        // After 1500 ms the first prompt has lapsed, so the next back key only asks again. The key
        // right after it exits with the fade animations.
        shadowOf(Looper.getMainLooper()).idleFor(1500, MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.fadein, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fadeout, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void loadingHidesItselfWhenThePageNeverFinishes() {
        follow(PAGE);
        // At 14999 ms the overlay is still shown; at 15000 ms, the full AUTO_HIDE_DELAY, it hides.
        shadowOf(Looper.getMainLooper()).idleFor(DialogLoading.AUTO_HIDE_DELAY - 1, MILLISECONDS);
        assertTrue(shown(R.id.frmContainerLoading));
        shadowOf(Looper.getMainLooper()).idleFor(1, MILLISECONDS);
        assertFalse(shown(R.id.frmContainerLoading));
    }
}
