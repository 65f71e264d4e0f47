/*
 * Robolectric tests of the WebChromeClient that MainActivity installs, run after LaunchTest.start
 * has granted every permission. They cover the file chooser (picking, camera capture, cancelling,
 * no app to answer), fullscreen video and the geolocation prompt. Each chooser's result goes to
 * one shared callback, which appends to uploads in order. So index n holds the answer to the nth
 * chooser, and a null answer is kept as an entry.
 */
package com.mad.barts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChromeClientTest {

    private MainActivity activity;
    private WebView webView;
    private WebChromeClient chrome;
    private final List<Uri[]> uploads = new ArrayList<>();
    private final ValueCallback<Uri[]> upload = uploads::add;

    @Before
    public void start() {
        activity = LaunchTest.start(PackageManager.PERMISSION_GRANTED);
        webView = activity.findViewById(R.id.webview);
        // The shadow exposes the client that the activity set on its web view, so the tests call
        // it directly.
        chrome = shadowOf(webView).getWebChromeClient();
    }

    /**
     * Requires the client to accept the request by returning true, then returns the intent it
     * started for a result, which the tests answer through receiveResult.
     */
    private Intent showFileChooser() {
        assertTrue(chrome.onShowFileChooser(webView, upload, null));
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void fileChooserOffersPickAndCameraAndHandsTheResultToThePage() {
        // A fake app that answers ACTION_IMAGE_CAPTURE, so the chooser has a camera to offer
        // alongside picking.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        Intent chooser = showFileChooser();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://media/1");
        // A successful result whose data is a content uri hands exactly that uri to the page.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, uploads.get(0));

        // The default locale is switched before the second chooser, and the photo file's name must
        // still begin with JPEG_.
        Locale.setDefault(Locale.JAPAN);
        chooser = showFileChooser();
        // The capture intent is the first extra offered. Its output uri uses the content scheme,
        // and its last segment names a file that already exists in the app's external Pictures
        // folder.
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getLastPathSegment());
        assertTrue(file.exists() && file.getName().startsWith("JPEG_"));
        // A successful result with no data means the camera wrote the photo, so the page gets the
        // file: uri of that file rather than the content uri.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[] {Uri.parse("file:" + file.getPath())}, uploads.get(1));

        chooser = showFileChooser();
        // A cancelled chooser hands null to the callback.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(uploads.get(2));
    }

    @Test
    public void fileChooserWithNoAppToAnswerToastsAndRefuses() {
        // When nothing resolves, startActivity throws; the client must then show the toast and
        // return false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(chrome.onShowFileChooser(webView, upload, null));
        assertEquals("Cant open file chooser", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullscreenVideoCoversTheWindowUntilHidden() {
        // The window flags are saved before showing so the test can check they return to exactly
        // this value after hiding.
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View video = new View(activity);
        boolean[] hidden = new boolean[1];
        assertNull(chrome.getDefaultVideoPoster());
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(decor, video.getParent());
        // Showing the video must set exactly this flag value on the decor view.
        assertEquals(3846, decor.getSystemUiVisibility());
        assertNotNull(chrome.getDefaultVideoPoster());

        // The orientation is changed while the video shows. Hiding must restore the portrait value
        // saved at show time, not keep landscape.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(flags, decor.getSystemUiVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(hidden[0]);
        assertNull(chrome.getDefaultVideoPoster());
    }

    @Test
    public void geolocationIsAllowedForTheSiteOriginOnly() {
        Uri site = Uri.parse(App.MAIN_ADDRESS);
        String authority = "://" + site.getAuthority();
        assertTrue(allowsGeolocation(site.getScheme() + authority));
        assertFalse(allowsGeolocation("ftp" + authority));
        assertFalse(allowsGeolocation(site.getScheme() + "://other." + site.getHost()));
        assertFalse(allowsGeolocation(site.getScheme() + authority + ":8181"));
    }

    private boolean allowsGeolocation(String origin) {
        boolean[] allowed = new boolean[1];
        // Counts as allowed only if the callback grants and echoes the requested origin. It stays
        // false if the callback is never called.
        chrome.onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> allowed[0] = allow && o.equals(origin));
        return allowed[0];
    }
}
