package com.drabelix.smartexoplayer

import android.content.Context

import com.drabelix.smartexoplayer.model.PlayerConfigurationModel

/**
 * Every build call creates a new RealSmartPlayer. The same context is kept by the factory and
 * passed to each player.
 */
class SmartPlayerFactory(
    private val context: Context
) : SmartPlayer.Factory {
    /**
     * Instantiates and returns a SmartPlayer instance with the given configuration.
     *
     * @param configuration The configuration that defines how the player should be built.
     */
    override fun build(configuration: PlayerConfigurationModel): SmartPlayer = RealSmartPlayer(context, configuration)
}
