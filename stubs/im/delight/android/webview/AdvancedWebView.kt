// Stand-in for the AdvancedWebView library, which no registry here serves: a plain WebView
// with only the members that the app calls.
package im.delight.android.webview

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * Unlike the library, this stub's constructor sets no settings and installs no clients of its own.
 */
open class AdvancedWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    fun setMixedContentAllowed(allowed: Boolean) {
        settings.mixedContentMode =
            if (allowed) WebSettings.MIXED_CONTENT_ALWAYS_ALLOW else WebSettings.MIXED_CONTENT_NEVER_ALLOW
    }

    // the library hands file-upload results to its own chooser; this stand-in has none
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
