/*
 * Its single default method forwards to PreparingListenerDefaults.onPreparing with this listener
 * and the same source.
 */
package com.drabelix.smartexoplayer

import com.drabelix.smartexoplayer.model.PlayerSourceModel

/**
 * Told before a source model is built and prepared.
 */
interface PreparingListener {
    fun onPreparing(source: PlayerSourceModel?) =
        PreparingListenerDefaults.onPreparing(this, source)
}
