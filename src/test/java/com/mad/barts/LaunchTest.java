package com.mad.barts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchLoadsTheSiteWithTheHeaderBehindTheLoadingOverlay() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(App.MAIN_ADDRESS, shadow.getLastLoadedUrl());
        assertEquals(Collections.singletonMap("HTTP_USER_AGENT", "androidx"), shadow.getLastAdditionalHttpHeaders());
        View loading = activity.findViewById(R.id.frmContainerLoading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        shadow.getWebViewClient().onPageFinished(webView, App.MAIN_ADDRESS);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
