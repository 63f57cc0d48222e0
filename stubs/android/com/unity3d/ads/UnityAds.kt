package com.unity3d.ads

// Stand-in for the Unity Ads SDK, which no registry here serves: there is no ad service here, so
// initialize always reports a failure to its listener, posted to the main thread.

import android.content.Context
import android.os.Handler
import android.os.Looper

object UnityAds {
    enum class UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }

    @JvmStatic
    fun initialize(context: Context, gameId: String, listener: IUnityAdsInitializationListener?) {
        Handler(Looper.getMainLooper()).post {
            listener?.onInitializationFailed(UnityAdsInitializationError.INTERNAL_ERROR, "No ad service in this build (game id $gameId).")
        }
    }
}
