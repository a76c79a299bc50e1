/*
 * Shows the page named by the launching intent's URL extra in a WebView and checks each
 * navigation, so reaching the account management path finishes the activity with RESULT_OK. When a
 * page opens a new window, a fresh WebView is added to the container, given the same settings and
 * the same navigation check. Closing that window removes its view from the container again.
 */
package com.garverex.control.ui.webview

import android.app.Activity
import android.os.Bundle
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.garverex.control.R
import app.log.Logger
import android.view.ViewGroup

// View lookups (the Kotlin Android Extensions' synthetic properties, which no longer compile).
private val Activity.webView: WebView get() = findViewById(R.id.webView)!!
private val Activity.webViewContainer: ViewGroup get() = findViewById(R.id.webViewContainer)!!

class WebViewActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_URL = "url"
    }

    inner class UrlWebViewClient : WebViewClient() {
        /**
         * Returning true means the app handles every navigation itself; other URLs are loaded
         * explicitly into the same view, so each later hop also passes this check.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            Logger.log("load url: %s", request.url)
            val requestUrlString = request.url.toString()
            // Reaching the account management page ends the web flow.
            if (requestUrlString.contains("account-service.example/account/manage")) {
                // The result is set before finish so the caller receives RESULT_OK when the
                // activity closes.
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                view.loadUrl(request.url.toString())
            }
            return true
        }
    }

    inner class WindowChromeClient : WebChromeClient() {
        override fun onCloseWindow(window: WebView) {
            Logger.log("onCloseWindow: %s", window.url)
            webViewContainer.removeView(window)
        }

        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message,
        ): Boolean {
            Logger.log("onCreateWindow")
            val newWebView = WebView(this@WebViewActivity)
            newWebView.settings.configureSettings()
            webViewContainer.addView(newWebView)

            (resultMsg.obj as WebView.WebViewTransport).webView = newWebView
            resultMsg.sendToTarget()
            newWebView.webViewClient = UrlWebViewClient()
            return true
        }

        override fun onRequestFocus(view: WebView) {
            Logger.log("onRequestFocus: %s", view.url)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        webView
            .settings.configureSettings()

        webView.webViewClient = UrlWebViewClient()
        webView.webChromeClient = WindowChromeClient()
        // The launching intent must supply EXTRA_URL; a missing extra throws here.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL)!!)
    }

    private fun WebSettings.configureSettings() {
        // Used for the main view and for each popup view; multiple-window support and automatic
        // JavaScript window opening are what let onCreateWindow run.
        mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        javaScriptEnabled = true
        setSupportMultipleWindows(true)
        javaScriptCanOpenWindowsAutomatically = true
        domStorageEnabled = true
        databaseEnabled = true
    }
}
