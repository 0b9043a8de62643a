/*
 * Robolectric tests that start MainActivity through the package's launch intent and inspect its
 * MyVebWiew through the WebView shadow. Tests that depend on a saved session or on connectivity
 * change that state before calling launch(), so the activity's setup already sees it. They then
 * check which views are shown, the URL and headers loaded, how links and back presses are handled,
 * and how layout attributes reach WebSettings.
 */
package com.ixsatec

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The address every online launch is expected to load, read from the same string resource the
     * app uses.
     */
    private val url = app.getString(R.string.url)

    // Starts MainActivity the way the launcher does: from the manifest's MAIN/LAUNCHER entry
    private fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // setup() runs create, start and resume, so the page load or the offline message is
        // already in place when get() returns.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private fun MainActivity.web() = findViewById<MyVebWiew>(R.id.vw)!!
    private fun MainActivity.view(id: Int) = findViewById<View>(id)!!

    @Test
    fun opensTheSiteWhenOnline() {
        val a = launch()
        val web = shadowOf(a.web())
        println("MainActivity loaded ${web.lastLoadedUrl}")
        assertEquals(View.GONE, a.view(R.id.text).visibility)
        assertEquals(View.VISIBLE, a.view(R.id.relative).visibility)
        assertEquals("MyWebViewClient", web.webViewClient.javaClass.simpleName)
        assertEquals(url, web.lastLoadedUrl)
        // With no saved session, the page load carries no extra headers and so no Cookie header.
        assertTrue(web.lastAdditionalHttpHeaders.isNullOrEmpty())
    }

    @Test
    fun sendsTheSavedSessionAsCookie() {
        // commit() writes synchronously, so the value is stored before launch(); the file name and
        // key must match what the activity reads.
        app.getSharedPreferences("ReferralParamsFile", 0).edit().putString("SESSION", "sid=abc123").commit()
        val web = shadowOf(launch().web())
        assertEquals("sid=abc123", CookieManager.getInstance().getCookie(url))
        assertEquals(url, web.lastLoadedUrl)
        assertEquals(mapOf("Cookie" to "sid=abc123"), web.lastAdditionalHttpHeaders)
    }

    @Test
    fun showsTheOfflineMessageWithoutNetwork() {
        // A null active network makes the device look offline to the activity.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val a = launch()
        val text = a.view(R.id.text) as TextView
        assertEquals(View.VISIBLE, text.visibility)
        assertEquals(app.getString(R.string.offline), text.text.toString())
        assertEquals(View.GONE, a.view(R.id.relative).visibility)
        assertNull(shadowOf(a.web()).lastLoadedUrl)
    }

    @Test
    fun keepsLinksInTheWebView() {
        val view = launch().web()
        val client = shadowOf(view).webViewClient
        // A true result means the client handled the link itself, and lastLoadedUrl shows it was
        // loaded in this same view.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://example.com/a"))
        assertEquals("https://example.com/a", shadowOf(view).lastLoadedUrl)
        // WebResourceRequest is an interface; every method called on this proxy returns the same
        // Uri, so the request overload can be tested without a real request.
        val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ ->
            Uri.parse("https://example.com/b")
        } as WebResourceRequest
        assertTrue(client.shouldOverrideUrlLoading(view, request))
        assertEquals("https://example.com/b", shadowOf(view).lastLoadedUrl)
    }

    @Test
    fun backGoesBackInTheWebViewThenLeaves() {
        val a = launch()
        // Two pushed entries give the view history to go back through; the first press must call
        // goBack once and keep the activity open, and the second must finish it.
        shadowOf(a.web()).pushEntryToHistory("https://example.com/a")
        shadowOf(a.web()).pushEntryToHistory("https://example.com/b")
        a.onBackPressed()
        assertEquals(1, shadowOf(a.web()).goBackInvocations)
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun appliesLayoutAttributesToWebSettings() {
        val defaults = launch().web().settings
        assertFalse(defaults.domStorageEnabled)
        // -1 is WebSettings.LOAD_DEFAULT; the attribute value 2 below is LOAD_NO_CACHE.
        assertEquals(-1, defaults.cacheMode)
        assertTrue(defaults.supportZoom())
        assertTrue(defaults.allowFileAccess)
        assertTrue(defaults.javaScriptEnabled)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, defaults.mixedContentMode)
        // Passing a hand-built attribute set to the constructor shows that each custom attribute
        // overrides its default, with "2" read as an integer cache mode.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.domStorageEnabled, "true")
            .addAttribute(R.attr.cacheMode, "2").addAttribute(R.attr.supportZoom, "false")
            .addAttribute(R.attr.allowFileAccess, "false").build()
        val set = MyVebWiew(app, attrs).settings
        assertTrue(set.domStorageEnabled)
        assertEquals(2, set.cacheMode)
        assertFalse(set.supportZoom())
        assertFalse(set.allowFileAccess)
    }
}
