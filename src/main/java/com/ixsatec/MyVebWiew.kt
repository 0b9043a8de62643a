/*
 * A WebView subclass that configures itself from the custom Lx styleable attributes when inflated
 * from a layout. Both attribute constructors run initFromAttributes. That method reads the
 * TypedArray, applies its values through setWebSettings and recycles the array. It then sets the
 * scrollbar style, installs a WebChromeClient and clears cache and history. The context-only
 * constructor does just the scrollbar and clearing steps, so it leaves default WebSettings and no
 * chrome client. MainActivity inflates it by id vw, so there the attribute path applies.
 */
package com.ixsatec

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

class MyVebWiew : WebView {
    constructor(context: Context) : super(context) {
        initWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initFromAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initFromAttributes(context, attrs)
    }

    private fun initFromAttributes(context: Context, attrs: AttributeSet) {
        // The TypedArray must be recycled after use, so recycle comes only once setWebSettings has
        // finished reading from it.
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.Lx)
        setWebSettings(array)
        array.recycle()
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        // A plain WebChromeClient is installed only on the attribute path.
        webChromeClient = WebChromeClient()
        // clearCache(true) also removes disk files, so each inflated view starts without cached
        // resources. clearHistory leaves canGoBack false until new pages load.
        clearCache(true)
        clearHistory()
    }

    // Applies the settings given by the R.styleable.Lx attributes
    @SuppressLint("SetJavaScriptEnabled")
    fun setWebSettings(attributes: TypedArray) {
        // Each read falls back to its default when the layout omits the attribute. For example, an
        // unset useWideViewPort gives true and an unset domStorageEnabled gives false.
        val blockImage = attributes.getBoolean(R.styleable.Lx_blockNetworkImage, false)
        val blockLoads = attributes.getBoolean(R.styleable.Lx_blockNetworkLoads, false)
        val builtInZoom = attributes.getBoolean(R.styleable.Lx_builtInZoomControls, false)
        val fileUrlAccess = attributes.getBoolean(R.styleable.Lx_allowFileAccessFromFileURLs, false)
        val universalAccess = attributes.getBoolean(R.styleable.Lx_allowUniversalAccessFromFileURLs, false)
        attributes.getBoolean(R.styleable.Lx_javaScriptEnabled, true)
        val appCache = attributes.getBoolean(R.styleable.Lx_appCacheEnabled, false)
        val wideViewPort = attributes.getBoolean(R.styleable.Lx_useWideViewPort, true)
        val loadImages = attributes.getBoolean(R.styleable.Lx_loadsImagesAutomatically, true)
        val multipleWindows = attributes.getBoolean(R.styleable.Lx_supportMultipleWindows, false)
        val database = attributes.getBoolean(R.styleable.Lx_databaseEnabled, false)
        val displayZoom = attributes.getBoolean(R.styleable.Lx_displayZoomControls, false)
        val contentAccess = attributes.getBoolean(R.styleable.Lx_allowContentAccess, true)
        attributes.getBoolean(R.styleable.Lx_javaScriptCanOpenWindowsAutomatically, true)
        val fileAccess = attributes.getBoolean(R.styleable.Lx_allowFileAccess, true)
        val saveForm = attributes.getBoolean(R.styleable.Lx_saveFormData, true)
        val geolocation = attributes.getBoolean(R.styleable.Lx_geolocationEnabled, true)
        val overviewMode = attributes.getBoolean(R.styleable.Lx_loadWithOverviewMode, false)
        val initialFocus = attributes.getBoolean(R.styleable.Lx_needInitialFocus, false)
        // Passed unchanged to settings.cacheMode, so a value set in XML should be one of the
        // WebSettings LOAD_ constants.
        val cacheMode = attributes.getInt(R.styleable.Lx_cacheMode, WebSettings.LOAD_DEFAULT)
        val supportZoom = attributes.getBoolean(R.styleable.Lx_supportZoom, true)
        val domStorage = attributes.getBoolean(R.styleable.Lx_domStorageEnabled, false)
        val settings: WebSettings = getSettings()
        // With MIXED_CONTENT_NEVER_ALLOW, an HTTPS page cannot load HTTP subresources.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        // Renders the view through a hardware layer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        settings.setAllowContentAccess(contentAccess)
        settings.setSupportMultipleWindows(multipleWindows)
        settings.setSupportZoom(supportZoom)
        settings.setUseWideViewPort(wideViewPort)
        settings.setLoadWithOverviewMode(overviewMode)
        settings.builtInZoomControls = builtInZoom
        settings.cacheMode = cacheMode
        settings.domStorageEnabled = domStorage
        settings.setAllowFileAccess(fileAccess)
        settings.setGeolocationEnabled(geolocation)
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.javaScriptEnabled = true
        settings.setNeedInitialFocus(initialFocus)
        settings.setSaveFormData(saveForm)
        settings.setAllowUniversalAccessFromFileURLs(universalAccess)
        settings.setAppCacheEnabled(appCache)
        settings.setBlockNetworkImage(blockImage)
        settings.loadsImagesAutomatically = loadImages
        settings.databaseEnabled = database
        settings.displayZoomControls = displayZoom
        settings.setAllowFileAccessFromFileURLs(fileUrlAccess)
        settings.setBlockNetworkLoads(blockLoads)
    }

    /**
     * Used only by the context-only constructor, which has no attributes to read.
     */
    private fun initWebView(context: Context) {
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        clearCache(true)
        clearHistory()
    }

}
