/*
 * Reads the app's own version code and name from the package manager and runs code depending on
 * the current API level. Each ifAtLeastIs helper runs exactly one of its two lambdas, chosen by
 * the matching isAtLeast check against Build.VERSION.SDK_INT.
 */
package com.drabelix.androidcore.utils

import android.content.Context
import android.os.Build

object BuildVersionUtils
{
    // On API 28 and above the long version code is read. Earlier releases offer only the int
    // versionCode, which is widened here. Any exception, such as the package not being found,
    // yields null.
    fun getVersionCode(context: Context): Long? = try
    {
        if (isAtLeastPie())
        {
            context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        }
        else
        {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toLong()
        }
    }
    catch (e: Exception)
    {
        null
    }

    fun getVersionName(context: Context): String? = try
    {
        // Any exception yields null, and versionName itself may also be null.
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
    catch (e: Exception)
    {
        null
    }

    // For example, action runs on API 21 or later and fallbackAction runs on older releases. The
    // helpers below follow the same pattern for their levels.
    fun ifAtLeastIsLollipop(action: () -> Unit, fallbackAction: () -> Unit)
    {
        if (isAtLeastLollipop())
        {
            action()
        }
        else
        {
            fallbackAction()
        }
    }

    fun ifAtLeastIsMarshmallow(action: () -> Unit, fallbackAction: () -> Unit)
    {
        if (isAtLeastMarshmallow())
        {
            action()
        }
        else
        {
            fallbackAction()
        }
    }

    fun ifAtLeastIsNougat(action: () -> Unit, fallbackAction: () -> Unit)
    {
        if (isAtLeastNougat())
        {
            action()
        }
        else
        {
            fallbackAction()
        }
    }

    fun ifAtLeastIsOreo(action: () -> Unit, fallbackAction: () -> Unit)
    {
        if (isAtLeastOreo())
        {
            action()
        }
        else
        {
            fallbackAction()
        }
    }

    fun ifAtLeastIsPie(action: () -> Unit, fallbackAction: () -> Unit)
    {
        if (isAtLeastPie())
        {
            action()
        }
        else
        {
            fallbackAction()
        }
    }

    // Each check compares SDK_INT with the release constant, so it also holds on every later
    // release.
    fun isAtLeastLollipop(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    fun isAtLeastMarshmallow(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    fun isAtLeastNougat(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    fun isAtLeastOreo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun isAtLeastPie(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

}
