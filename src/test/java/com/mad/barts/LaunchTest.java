/*
 * Launch tests that start MainActivity with every permission granted or with every one refused,
 * and check the first load is the same either way. The start helper is shared with
 * ChromeClientTest and MainActivityTest. It launches the activity, answers Dexter's permission
 * request and drains the main looper, so callers get an activity already past the permission step.
 */
package com.mad.barts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import com.karumi.dexter.DexterActivity;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void siteLoadsWhenThePermissionsAreGranted() {
        launch(PackageManager.PERMISSION_GRANTED);
    }

    @Test
    public void siteLoadsWhenThePermissionsAreRefused() {
        launch(PackageManager.PERMISSION_DENIED);
    }

    /**
     * Checks that App Center is set up with analytics and crashes on, and that mixed content is
     * never allowed. It also checks that the main address is loaded with the extra header, and
     * that the loading overlay shows until onPageFinished hides it and reveals the web view.
     */
    private void launch(int answer) {
        MainActivity activity = start(answer);
        assertTrue(AppCenter.isConfigured() && Analytics.isEnabled().get() && Crashes.isEnabled().get());
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertEquals(App.MAIN_ADDRESS, shadow.getLastLoadedUrl());
        assertEquals(Collections.singletonMap("HTTP_USER_AGENT", "androidx"), shadow.getLastAdditionalHttpHeaders());
        View loading = activity.findViewById(R.id.frmContainerLoading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadow.getWebViewClient().onPageFinished(webView, App.MAIN_ADDRESS);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    /** Starts MainActivity as the host does and answers the permission request that Dexter makes. */
    static MainActivity start(int answer) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Dexter asks through an activity of its own, so the intent MainActivity started is used
        // to build that activity.
        Intent dexter = shadowOf(activity.getApplication()).getNextStartedActivity();
        DexterActivity dexterActivity = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        PermissionsRequest request = shadowOf(dexterActivity).getLastRequestedPermission();
        // The five requested permissions are compared as sets, so their order does not matter.
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)),
                new HashSet<>(Arrays.asList(request.requestedPermissions)));
        // One answer per requested permission, all the same, so a run is either fully granted or
        // fully refused.
        int[] answers = new int[5];
        Arrays.fill(answers, answer);
        dexterActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        // Running queued main-thread work lets Dexter's result reach MainActivity before the
        // activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so that a test's later getNextStartedActivity sees only intents the test itself
        // caused.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        return activity;
    }
}
