// Stand-in for Google Mobile Ads' banner view (see MobileAds.kt): loadAd shows a plain placeholder
// banner instead of fetching an ad.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

class AdView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    /**
     * Needs no ad size or unit ID, unlike the library's AdView.
     */
    fun loadAd(request: AdRequest) {
        text = "PUBLICIDAD"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.BLACK)
    }
}
