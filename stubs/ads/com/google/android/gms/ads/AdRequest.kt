// Stand-in for Google Mobile Ads' ad request (see MobileAds.kt): it carries nothing.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        /**
         * The builder has no setters here, unlike the library's, which takes keywords and content
         * URLs.
         */
        fun build() = AdRequest()
    }
}
