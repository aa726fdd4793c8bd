/*
 * Connects a Youbora Plugin to a SmartPlayer's underlying ExoPlayer. Assigning player first
 * detaches the previous player, which removes the plugin's adapter and fires stop. It then
 * attaches the new player by wrapping its exoPlayer in an Exoplayer2Adapter with the player's
 * bandwidth meter, firing start, and installing the adapter on the plugin.
 */
package com.drabelix.smartexoplayer

import android.content.Context

import com.npaw.youbora.lib6.exoplayer2.Exoplayer2Adapter
import com.npaw.youbora.lib6.plugin.Options
import com.npaw.youbora.lib6.plugin.Plugin

class YouboraIntegration(context: Context, options: Options?) {

    private val plugin: Plugin = Plugin(options, context)

    private var adapter: Exoplayer2Adapter? = null

    constructor(context: Context) : this(context, Options())

    var options: Options
        get() = plugin.options
        set(value) {
            plugin.options = value
        }

    var player: SmartPlayer? = null
        set(value) {
            // Assigning the same player again does nothing, so start is not fired a second time.
            if (field == value) return

            field?.let { detachPlayer(it) }

            field = value

            field?.let { attachPlayer(it) }
        }

    private fun attachPlayer(player: SmartPlayer) {
        player.exoPlayer?.let { exoPlayer ->
            adapter = Exoplayer2Adapter(exoPlayer).also { adapter ->
                adapter.setBandwidthMeter(player.bandwidthMeter)
                adapter.fireStart()
                plugin.adapter = adapter
            }
        }
    }

    private fun detachPlayer(player: SmartPlayer) {
        plugin.removeAdapter()
        adapter?.fireStop()
    }
}
