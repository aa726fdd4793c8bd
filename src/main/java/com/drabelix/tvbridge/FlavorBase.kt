/*
 * Overridable hooks: by default, signData ignores its arguments and iapServiceFactories is empty.
 */
package com.drabelix.tvbridge

import android.content.Context
import com.drabelix.tvbridge.common.IapServiceFactory

abstract class FlavorBase {
    open fun signData(applicationContext: Context, dataJson: String): String = ""
    open val iapServiceFactories: List<IapServiceFactory>
        get() = emptyList()
}
