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
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.Lx)
        setWebSettings(array)
        array.recycle()
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        webChromeClient = WebChromeClient()
        clearCache(true)
        clearHistory()
    }

    // Applies the settings given by the R.styleable.Lx attributes
    @SuppressLint("SetJavaScriptEnabled")
    fun setWebSettings(attributes: TypedArray) {
        val blockImage = attributes.getBoolean(5, false)
        val blockLoads = attributes.getBoolean(6, false)
        val builtInZoom = attributes.getBoolean(7, false)
        val fileUrlAccess = attributes.getBoolean(2, false)
        val universalAccess = attributes.getBoolean(3, false)
        attributes.getBoolean(14, true)
        val appCache = attributes.getBoolean(4, false)
        val wideViewPort = attributes.getBoolean(23, true)
        val loadImages = attributes.getBoolean(16, true)
        val multipleWindows = attributes.getBoolean(21, false)
        val database = attributes.getBoolean(9, false)
        val displayZoom = attributes.getBoolean(10, false)
        val contentAccess = attributes.getBoolean(0, true)
        attributes.getBoolean(13, true)
        val fileAccess = attributes.getBoolean(1, true)
        val saveForm = attributes.getBoolean(19, true)
        val geolocation = attributes.getBoolean(12, true)
        val overviewMode = attributes.getBoolean(15, false)
        val initialFocus = attributes.getBoolean(18, false)
        val cacheMode = attributes.getInt(8, -1)
        val supportZoom = attributes.getBoolean(22, true)
        val domStorage = attributes.getBoolean(11, false)
        val settings: WebSettings = getSettings()
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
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

    private fun initWebView(context: Context) {
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        clearCache(true)
        clearHistory()
    }

}
