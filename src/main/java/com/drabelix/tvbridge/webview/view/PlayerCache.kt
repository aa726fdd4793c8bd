/*
 * Holds plain mutable fields, so one instance can carry the player's content, timing and play
 * state across a release and a later resume.
 */
package com.drabelix.tvbridge.webview.view

import com.drabelix.tvbridge.webview.model.ContentModel

/**
 * What WebViewModel.releasePlayer keeps of the released player, so resumePlayer can rebuild it and
 * the bridge getters can answer in between.
 */
class PlayerCache {
    /**
     * Only two states are kept; a null savedPlayerState means none was stored.
     */
    enum class PlayerState { PLAYING, PAUSED }

    /**
     * False by default, so a new cache does not ask for a rebuild from saved values.
     */
    var loadFromCache: Boolean = false
    var savedContentModel: ContentModel? = null
    var savedPlayerDuration: Long = 0L
    /**
     * Both duration and position default to 0 until something is saved.
     */
    var savedPlayerPosition: Long = 0L
    var savedPlayerDynamic: Boolean = false
    var savedPlayerState: PlayerState? = null
}
