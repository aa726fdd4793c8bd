/*
 * Builds the Cast framework configuration in three nested layers. A notification whose tap opens
 * ExpandedControlsActivity goes into media options, which also use that activity as the expanded
 * controller. Those media options go into cast options with a fixed receiver application id. The
 * builders must run inner first, because each built object is passed to the next builder.
 */
package com.drabelix.androidcore.chromecast

import android.content.Context

import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

class  SmartOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {
        val notificationOptions: NotificationOptions = NotificationOptions.Builder()
            .setTargetActivityClassName(ExpandedControlsActivity::class.java.name)
            .build();
        val mediaOptions: CastMediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name)
            .build();
        return CastOptions.Builder()
            .setReceiverApplicationId("CC1AD845")
            .setCastMediaOptions(mediaOptions)
            .build();
    }
    /**
     * Null means no additional session providers are registered.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null;
    }
}
