@file:JvmName("IapServiceKt")

package com.drabelix.tvbridge.common

import android.content.Context
import android.os.Build

/**
 * The package name of the app that installed this app, read from the install source info on Android R and newer.
 */
@Suppress("DEPRECATION")
val Context.installerPackageName: String?
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // getInstallSourceInfo exists only from API 30. Older releases use the deprecated lookup
        // below. Either may yield null.
        packageManager.getInstallSourceInfo(packageName).installingPackageName
    } else {
        packageManager.getInstallerPackageName(packageName)
    }
