/*
 * Shows a full-screen web page from the url string resource when a network is connected, or a text
 * view instead when none is. The check runs once in onCreate, and start() does the loading.
 * start() reads a cookie string from the "ReferralParamsFile" preferences under sessionKey. If
 * that string is non-empty, it is put into the CookieManager for the URL and also sent as a Cookie
 * header on the first load. MyWebViewClient keeps link navigation inside the same WebView, and the
 * back key walks that view's history before it closes the activity.
 */
package com.ixsatec

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView

class MainActivity : AppCompatActivity() {

    private var sessionKey: String = "SESSION"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature has to be requested before any content is set, so these calls come
        // ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)

        if (isOnline()) {
            val tv = this.findViewById<View>(R.id.text) as TextView
            tv.visibility = View.GONE
            val rl = this.findViewById<View>(R.id.relative) as RelativeLayout
            rl.visibility = View.VISIBLE
            val cookieManager = CookieManager.getInstance()
            // setAcceptThirdPartyCookies exists only from Lollipop on, so older devices get just
            // the global accept flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(this.findViewById<MyVebWiew>(R.id.vw), true)
            } else {
                cookieManager.setAcceptCookie(true)
            }
            start()
        } else {
            val tv = this.findViewById<View>(R.id.text) as TextView
            tv.visibility = View.VISIBLE
            val rl = this.findViewById<View>(R.id.relative) as RelativeLayout
            rl.visibility = View.GONE
        }
    }

    private fun isOnline(): Boolean {

            val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo being null and it being not connected both yield false.
            val netInfo = cm.activeNetworkInfo
        //activeNetworkInfo is null when no network is active
            return netInfo != null && netInfo.isConnected
        }

    private fun start() {
        val url = this.getString(R.string.url)
        val webView = findViewById<MyVebWiew>(R.id.vw)
        webView!!.webViewClient = MyWebViewClient()
        val session = this@MainActivity.getSharedPreferences("ReferralParamsFile", Context.MODE_PRIVATE)
        // The "" default means a missing key gives an empty string, so the !! never fails here.
        val cookie: String = session.getString(sessionKey, "")!!
        // A stored value is both placed in the cookie jar and sent as a header, so the first
        // request carries it too.
        if (cookie.isNotEmpty()) {
            val headers = HashMap<String, String>()
            headers.put("Cookie", cookie)
            val cookiesManager = CookieManager.getInstance()
            cookiesManager.setCookie(getString(R.string.url), cookie)
            webView.loadUrl(url, headers)
        } else {
            webView.loadUrl(url)
        }
    }
    /**
     * Both overloads load the URL in the same view and return true, so links never leave it. The
     * WebResourceRequest form is called on API 24 and up, and the String form on older versions.
     */
    private inner class MyWebViewClient : WebViewClient() {
        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            view.loadUrl(request.url.toString())
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

    }

    override fun onBackPressed() {
        val webView = findViewById<MyVebWiew>(R.id.vw)
        // Uses the WebView's own history first, and only with none left does the key close the
        // activity.
        if (webView!!.canGoBack()) {
            webView.goBack()
        }else{
            super.onBackPressed()
        }
    }
}
