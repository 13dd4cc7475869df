// Stand-in for Google Mobile Ads, which the registry does not serve: an ad service is not rebuilt
// here. initialize only reports that it has finished; no ad network is contacted.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // Runs before initialize returns; the library calls back later.
        listener.onInitializationComplete()
    }
}

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete()
}
