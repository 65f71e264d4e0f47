/*
 * Hosts a single site in a full-screen WebView, with overlay fragments for loading, site error and
 * no network shown and hidden around navigation. Startup creates the overlays, asks for runtime
 * permissions through Dexter and loads App.MAIN_ADDRESS only after that check completes. Every
 * in-page navigation passes through one WebViewClient, which either flags the server error page,
 * hands the link to another app, or loads it with custom headers after a connectivity check.
 * ChromeClient handles file uploads via a camera-or-gallery chooser whose result comes back in
 * onActivityResult, plus geolocation prompts and full-screen video. The back key walks WebView
 * history and otherwise needs a second press within 1.5 seconds to exit.
 */
package com.mad.barts

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.format.DateUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import im.delight.android.webview.AdvancedWebView
import kotlinx.android.synthetic.main.activity_main.*
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class MainActivity : AppCompatActivity() {

    private lateinit var fragmentLoading: DialogLoading
    private lateinit var fragmentError: FragmentError
    private lateinit var fragmentNoNet: FragmentNoInternet
    /**
     * Written by checkInternet on every check, so it holds the result of the latest check rather
     * than a live state.
     */
    var isOnline = true
    /**
     * Set when the server error page is intercepted. The retry and refresh actions read it to
     * restart at App.MAIN_ADDRESS instead of reloading, then clear it.
     */
    var isSiteCrash = false
    private lateinit var advancedWebView: AdvancedWebView
    /**
     * Last URL seen by shouldOverrideUrlLoading. onBackPressed compares it with App.MAIN_ADDRESS
     * to decide between going back in history and the exit prompt.
     */
    var currentURL:String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        AppCenter.start(
            application, "{Your app secret here}", Analytics::class.java, Crashes::class.java
        )
        advancedWebView = findViewById(R.id.webview)

        advancedWebView.setMixedContentAllowed(false)
        val cookieManager = CookieManager.getInstance()

        cookieManager.setAcceptCookie(true)
        // Each overlay fragment is built once here with a callback that routes back into this
        // activity's show/hide helpers.
        if (!(::fragmentLoading.isInitialized)){
            fragmentLoading = DialogLoading.newInstance(object : DialogLoading.Interaction {
                override fun onCancel() {
                    hideFrgLoading()
                }
            })
        }
        if (!(::fragmentError.isInitialized)){


            fragmentError = FragmentError.newInstance(object : FragmentError.Interaction {
                // After an intercepted error page, the WebView starts over at the main address
                // with the custom headers. Otherwise it reloads whatever page it holds. Either way
                // the error overlay gives way to the loading overlay.
                override fun onTry() {

                    // if site crashed
                    if (isSiteCrash) {
                        webview.loadUrl(App.MAIN_ADDRESS,getCustomHeaders())
                        isSiteCrash = false
                    }
                    else {
                        webview.reload()
                    }

                    // show loading on error state

                    showFrgLoading()
                    hideFrgError()
                }
            })


        }
        if(!(::fragmentNoNet.isInitialized)){
            fragmentNoNet = FragmentNoInternet.newInstance(object : FragmentNoInternet.Interaction {
                override fun onTry() {

                    // Retry reloads only when the connectivity check passes. Otherwise the
                    // no-network overlay is replaced and shown again, so repeated taps while
                    // offline change nothing.
                    if (checkInternet()) {
                        // if data is on hide no net error
                        hideFrgNoNet()
                        // reload
                        webview.reload()
                        // show loading on noNet state
                        showFrgLoading()
                    }
                    else {
                        // show no net error
                        showFrgNoNet()
                    }
                }
            })
           
        }
        // The loading overlay covers the screen while the permission dialog is up and before the
        // first page starts.
        showFrgLoading()

        // The first load waits for the Dexter check. onPermissionsChecked runs whether the
        // permissions were granted or denied, so the site loads in both cases.
        getPermission(Runnable { webview.loadUrl(App.MAIN_ADDRESS,getCustomHeaders()) })
        webview.setLayerType(View.LAYER_TYPE_HARDWARE,null)
        webview.settings.domStorageEnabled = true
        webview.settings.setSupportZoom(false)
        webview.settings.allowFileAccess = true
        webview.settings.setAppCacheEnabled(true)
        webview.settings.pluginState = WebSettings.PluginState.ON
        webview.settings.loadsImagesAutomatically = true
        webview.settings.allowContentAccess = true
        webview.settings.javaScriptEnabled=true
        webview.settings.allowFileAccess=true
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // On recreation the saved WebView history and page are restored from the bundle.
        if (savedInstanceState!=null) {
            webview.restoreState(savedInstanceState)
        }
        webview.settings.javaScriptEnabled=true
        webview.webViewClient= WebViewClient()
        webview.settings.loadWithOverviewMode=true
        webview.settings.useWideViewPort=true
        webview.settings.setAppCacheEnabled(true)
        webview.settings.databaseEnabled=true
        webview.settings.domStorageEnabled=true
        // This client replaces the one assigned just above; only this last assignment is in
        // effect.
        webview.webViewClient = object : WebViewClient(){
            // Always returns true, so the WebView never navigates on its own. Every link is either
            // intercepted here or loaded explicitly by view.loadUrl, which attaches the custom
            // headers.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                currentURL=url
                // A URL containing this marker is treated as the server's error page. It is never
                // loaded: the cache is cleared with numDays 0, the crash flag is set and the error
                // overlay is shown.
                if(url.contains("defaultwebpage.cgi")){
                    clearCache(this@MainActivity,0)
                    isSiteCrash=true
                    showFrgError()

                }
                else if (url.startsWith("tel:") || url.startsWith("sms:") || url.contains("bahamta.com") || url.contains("https://webpay.bahamta.com") || url.contains("instagram.com") ||url.contains("shaparak.ir") || url.contains("zarinpal.com") || url.contains("maps.google.com") || url.contains(
                        "whatsapp"
                    )
                ) {
                    // Phone and SMS schemes and the listed hosts open through ACTION_VIEW in
                    // another app. The WebView keeps its current page and overlays.
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(url)
                    startOutside(i)
                }
                else {
                    // Ordinary links load only when online. Stale error and no-network overlays
                    // are hidden first so the loading overlay is the one visible.
                    if (checkInternet()) {
                        hideFrgError()
                        hideNoNet()
                        showFrgLoading()
                        view.loadUrl(url,getCustomHeaders())
                    }else{
                        showFrgNoNet()
                    }
                }
                return true
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Ending the page removes the loading overlay and makes the WebView visible again.
                hideFrgLoading()
            }
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // When a load fails while the device reports a connection, the failing URL is sent
                // to an external viewer. With no connection the no-network overlay is shown
                // instead.
                if (checkInternet()){
                    val webpageIntent = Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl))
                    startOutside(webpageIntent)
                }else{
                    showFrgNoNet()

                }

            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                showFrgLoading()


            }

        }




        // Downloads are not handled in the WebView; the URL is handed to whatever app accepts
        // ACTION_VIEW for it.
        advancedWebView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startOutside(i)
        }
        // ChromeClient supplies file upload, geolocation and full-screen video handling.
        advancedWebView.setWebChromeClient(ChromeClient())


        // The toolbar back arrow steps back in page history when possible. Otherwise it falls
        // through to onBackPressed and its exit prompt.
        imgBack.setOnClickListener {

            if (webview.canGoBack()) {
                showFrgLoading()
                webview.goBack()

            } else {
                onBackPressed()
            }
        }
        imgRefresh.setOnClickListener {



            // Mirrors the error overlay's retry: after an intercepted error page it restarts at
            // the main address, otherwise it reloads the current page.
            if (isSiteCrash) {
                hideFrgError()
                hideNoNet()
                showFrgLoading()
                webview.loadUrl(App.MAIN_ADDRESS,getCustomHeaders())
                isSiteCrash = false
            }
            else {
                hideFrgError()
                hideNoNet()
                showFrgLoading()
                showFrgLoading()
                webview.reload()
            }
        }
    }

    /**
     * Requests storage, location, camera and audio permissions in one batch and runs the given
     * task once the check finishes, whatever the outcome.
     */
    private fun getPermission(runnable: Runnable) {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    runnable.run()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continues straight to the system dialog without showing a rationale screen.
                    // The !! throws if Dexter ever passes a null token.
                    token!!.continuePermissionRequest()
                }
            }).check()
    }
    companion object {
        private const val INTENT_FILE_TYPE = "image/*"
        private const val PHOTO_FORMAT = ".jpg"
        private const val REQUEST_SELECT_FILE = 13
        private const val CAMERA_REQUEST_CODE = 113
        /**
         * Prepended to the photo's absolute path so onActivityResult can turn it into a file URI
         * with Uri.parse.
         */
        private const val CAMERA_PHOTO_PATH_PREFIX = "file:"
        private const val PHOTO_NAME_PREFIX = "JPEG_"
    }
    /**
     * Callback of the one pending upload request. It must be answered exactly once, with URIs or
     * null, and then cleared.
     */
    private var imagePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Path of the photo file prepared for the camera, in file: URI form, used when the camera
     * returns no data.
     */
    private var cameraImagePath: String? = null



    /**
     * Results go to AdvancedWebView and super first; only the file-chooser result is handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {


        advancedWebView.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)


        // Ignores other request codes and results that arrive when no upload is pending.
        if (requestCode != REQUEST_SELECT_FILE || imagePathCallback == null) return
        var results: Array<Uri>? = null

        if (resultCode == Activity.RESULT_OK) {
            // A camera capture writes to EXTRA_OUTPUT and usually returns no data string, so the
            // prepared cameraImagePath becomes the single result. A gallery pick returns its
            // content URI in dataString instead.
            if (data == null || data.dataString == null) {
                cameraImagePath?.let { results = arrayOf(Uri.parse(it)) }
            } else {
                results = arrayOf(Uri.parse(data.dataString))
            }
        }
        // Cancellation or a failed result delivers null, which tells the page nothing was chosen.
        // Clearing the field lets the next chooser start fresh.
        imagePathCallback?.onReceiveValue(results)
        imagePathCallback = null

    }

   /**
    * Receives the WebView's upload, geolocation and full-screen video requests, and keeps the
    * window state needed to undo full-screen mode.
    */
   inner class ChromeClient() : WebChromeClient() {
        protected var mFullscreenContainer: FrameLayout? = null
        private var mCustomViewCallback: CustomViewCallback? = null
        private var mCustomView: View? = null
        private var mOriginalOrientation = 0
        private var mOriginalSystemUiVisibility = 0
        /**
         * A poster bitmap is supplied only while a full-screen view is showing; otherwise null is
         * returned.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            return when (mCustomView) {
                null -> null

                else -> BitmapFactory.decodeResource(
                    applicationContext.resources,
                    R.drawable.ic_launcher_foreground
                )
            }
        }

        // file upload callback (Lollipop and above)
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
            // A request that is still pending is answered with null before being replaced, so the
            // page is not left waiting on it.
            if (imagePathCallback != null) {
                imagePathCallback?.onReceiveValue(null)
            }
            imagePathCallback=filePathCallback
            // The chooser offers the gallery content picker for images, with the camera intent
            // added as an extra option when one could be built.
            val takePictureIntent = createImageCaptureIntent()
            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
            contentSelectionIntent.type = INTENT_FILE_TYPE
           try {
               val chooserIntent = Intent.createChooser(contentSelectionIntent, null)
               // listOfNotNull drops a null camera intent, leaving an empty initial-intents array.
               chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, listOfNotNull(takePictureIntent).toTypedArray())
               startActivityForResult(chooserIntent, REQUEST_SELECT_FILE)

           }
           catch (e: ActivityNotFoundException) {
               // With no app to show the chooser, the pending state is reset and false reports
               // that the callback will not be invoked.
               imagePathCallback = null
               cameraImagePath=null
               Toast.makeText(this@MainActivity, "Cant open file chooser", Toast.LENGTH_LONG).show()
               return false
           }
            return true

        }

        /**
         * Returns null only when a camera app exists but the photo file could not be created. When
         * no camera app resolves, the bare intent is returned unchanged.
         */
        private fun createImageCaptureIntent(): Intent? {
            val captureImageIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (captureImageIntent.resolveActivity(packageManager) != null) {
                var photoFile: File? = null
                try {
                    photoFile = createImageFile()
                    captureImageIntent.putExtra("CameraImagePath", cameraImagePath)
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
                if (photoFile != null) {
                    // The camera gets a content URI from the FileProvider authority
                    // "<package>.fileprovider". The app keeps the plain file path to answer the
                    // upload callback later.
                    cameraImagePath = CAMERA_PHOTO_PATH_PREFIX + photoFile.absolutePath
                    captureImageIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this@MainActivity, "$packageName.fileprovider", photoFile)
                    )
                } else {
                    return null
                }
            }
            return captureImageIntent
        }

        @Throws(IOException::class)
        private fun createImageFile(): File {
            // Names look like "JPEG_" plus an eight-digit day stamp and "_", followed by
            // createTempFile's unique suffix and ".jpg". Several photos on one day therefore never
            // collide.
            val timeStamp = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
            val imageFileName = PHOTO_NAME_PREFIX + timeStamp + "_"
            // getExternalFilesDir may return null, in which case createTempFile falls back to the
            // default temporary directory.
            val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            return File.createTempFile(imageFileName, PHOTO_FORMAT, storageDir)
        }
        override fun onGeolocationPermissionsShowPrompt(
            origin: String, callback: GeolocationPermissions.Callback
        ) {
            // Location is granted only to the main site's origin, and the false flag means the
            // decision is not remembered.
            callback.invoke(origin, isMainSiteOrigin(origin), false)
        }

        /**
         * Scheme and host must match case-insensitively and ports must be equal. An origin with an
         * explicit port 443 against a main address with no port compares 443 with -1 and is
         * denied.
         */
        private fun isMainSiteOrigin(origin: String): Boolean {
            val requested = Uri.parse(origin)
            val main = Uri.parse(App.MAIN_ADDRESS)
            return requested.host != null &&
                requested.scheme.equals(main.scheme, ignoreCase = true) &&
                requested.host.equals(main.host, ignoreCase = true) &&
                requested.port == main.port
        }

        /**
         * A second request while a view is already showing hides the current one instead of
         * stacking another.
         */
        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            if (mCustomView != null) {
                onHideCustomView()
                return
            }
            mCustomView = view
            // System UI flags and orientation are saved so onHideCustomView can restore them
            // exactly.
            mOriginalSystemUiVisibility = window.decorView.systemUiVisibility
            mOriginalOrientation = requestedOrientation
            mCustomViewCallback = callback
            (window.decorView as FrameLayout).addView(mCustomView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE

        }

         /**
          * Removes the full-screen view, restores the saved UI flags and orientation, then tells
          * the WebView it is hidden. The !! throws if this runs with no view shown.
          */
         override  fun onHideCustomView() {
            (window.decorView as FrameLayout).removeView(mCustomView)
            mCustomView = null
            window.decorView.systemUiVisibility = mOriginalSystemUiVisibility
            requestedOrientation = mOriginalOrientation
            mCustomViewCallback!!.onCustomViewHidden()
            mCustomViewCallback = null
        }

    }

    /**
     * A fresh map is built on each call and passed with every explicit loadUrl.
     */
    private fun getCustomHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
            headers["HTTP_USER_AGENT"]="androidx"

        return headers
    }
    /**
     * Hiding the loading overlay is also what reveals the WebView.
     */
    private fun hideFrgLoading() {
        frmContainerLoading.visibility = View.GONE
        webview.visibility = View.VISIBLE
    }
    private fun hideFrgError(){
        frmContainerError.visibility = View.GONE
    }


    private fun hideNoNet() {
        frmContainerNoNet.visibility = View.GONE
    }



    private var doubleBackToExitPressedOnce = false



    /**
     * Fragment or view errors here are printed and swallowed, so a failed show leaves navigation
     * running without the overlay.
     */
    private fun showFrgLoading() {
        try {
            // replace with commitAllowingStateLoss lets the overlay be swapped in even after state
            // has been saved, such as from WebView callbacks.
            supportFragmentManager.beginTransaction().replace(R.id.frmContainerLoading, fragmentLoading).commitAllowingStateLoss()
            fragmentLoading.setAutoHide()
            frmContainerLoading.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }



    }
    private fun showFrgError(){
        supportFragmentManager.beginTransaction().replace(R.id.frmContainerError, fragmentError).commitAllowingStateLoss()
        frmContainerError.visibility = View.VISIBLE
    }





    private fun showFrgNoNet() {
            supportFragmentManager.beginTransaction().replace(R.id.frmContainerNoNet, fragmentNoNet)
                .commitAllowingStateLoss()
            frmContainerNoNet.visibility = View.VISIBLE
        }


    private fun hideFrgNoNet() {
        frmContainerNoNet.visibility = View.GONE
    }



    override fun onBackPressed() {
        // Going back is skipped when the last intercepted URL equals the main address exactly, so
        // the home page leads to the exit prompt even with history behind it.
        if(webview.canGoBack()&&currentURL!= App.MAIN_ADDRESS) {
            showFrgLoading()
            webview.goBack()
        }
        else {
            // A second press within the window finishes with the fade animation. The first press
            // only arms the flag and shows the snackbar.
            if (doubleBackToExitPressedOnce) {
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                finish()
                return
            }
            doubleBackToExitPressedOnce = true
            val text = getString(R.string.exit_title)
            showSnack(text)
            // The flag resets 1500 ms after the first press, so two presses 2 seconds apart show
            // the prompt twice.
            Handler().postDelayed(Runnable { doubleBackToExitPressedOnce = false }, 1500)
        }
    }
    private lateinit var snack:Snackbar
    /**
     * The message is wrapped in a white font tag via HtmlCompat. The action exits immediately, and
     * the snackbar is kept in a field so that action can dismiss it.
     */
    private fun showSnack(msg:String) {
            val color_white = "#ffffff"
            snack= Snackbar.make(
                mainLayout,
                HtmlCompat.fromHtml(
                    "<font color=\"$color_white\">$msg</font>", HtmlCompat.FROM_HTML_MODE_LEGACY
                ), Snackbar.LENGTH_SHORT
            ).setAction(getString(R.string.backExit)) {
                snack.dismiss()
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                finish()
            }.setActionTextColor(Color.YELLOW)

            snack.show()

    }

    // opens the intent in another app; with no app to take it, the page stays as it is
    private fun startOutside(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Reports whether an active network exists and is connected, and stores that result in
     * isOnline.
     */
    private fun checkInternet(): Boolean {

        val cm = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        isOnline = activeNetwork != null && activeNetwork.isConnected
        return isOnline
    }

    /**
     * Deletes files and directories last modified more than numDays days ago and returns how many
     * were removed. Subdirectories are emptied first because only empty directories can be
     * deleted. With numDays 0 the cutoff is the current time, so nearly everything goes. Any
     * exception, including a null listing, ends the walk with the count so far.
     */
    private fun clearCacheFolder(dir: File?, numDays: Int): Int {
        var deletedFiles = 0
        if (dir != null && dir.isDirectory) {
            try {
                for (child in dir.listFiles()) {

                    //first delete subdirectories recursively
                    if (child.isDirectory) {
                        deletedFiles += clearCacheFolder(child, numDays)
                    }

                    //then delete the files and subdirectories in this dir
                    //only empty directories can be deleted, so subdirs have been done first
                    if (child.lastModified() < Date().time - numDays.toLong() * DateUtils.DAY_IN_MILLIS) {
                        if (child.delete()) {
                            deletedFiles++
                        }
                    }
                }
            } catch (e: Exception) {

            }
        }
        return deletedFiles
    }

    /**
     * Targets only the app's internal cache directory and discards the deletion count.
     */
    fun clearCache(context: Context, numDays: Int) {
            clearCacheFolder(context.cacheDir, numDays)
    }
}
