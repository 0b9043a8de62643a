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

    constructor(context: Context, at: AttributeSet) : super(context, at) {
        initFromAttributes(context, at)
    }

    constructor(context: Context, ats: AttributeSet, st: Int) : super(context, ats, st) {
        initFromAttributes(context, ats)
    }

    private fun initFromAttributes(con: Context, at: AttributeSet) {
        val array: TypedArray = con.obtainStyledAttributes(at, R.styleable.Lx)
        sws(array)
        array.recycle()
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        webChromeClient = WebChromeClient()
        clearCache(true)
        clearHistory()
    }

    // Applies the settings given by the R.styleable.Lx attributes
    @SuppressLint("SetJavaScriptEnabled")
    fun sws(args: TypedArray) {
        val blockImage = args.getBoolean(5, false)
        val blockLoads = args.getBoolean(6, false)
        val builtInZoom = args.getBoolean(7, false)
        val fileUrlAccess = args.getBoolean(2, false)
        val universalAccess = args.getBoolean(3, false)
        args.getBoolean(14, true)
        val appCache = args.getBoolean(4, false)
        val wideViewPort = args.getBoolean(23, true)
        val loadImages = args.getBoolean(16, true)
        val multipleWindows = args.getBoolean(21, false)
        val database = args.getBoolean(9, false)
        val displayZoom = args.getBoolean(10, false)
        val contentAccess = args.getBoolean(0, true)
        args.getBoolean(13, true)
        val fileAccess = args.getBoolean(1, true)
        val saveForm = args.getBoolean(19, true)
        val geolocation = args.getBoolean(12, true)
        val overviewMode = args.getBoolean(15, false)
        val initialFocus = args.getBoolean(18, false)
        val cacheMode = args.getInt(8, -1)
        val supportZoom = args.getBoolean(22, true)
        val domStorage = args.getBoolean(11, false)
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
