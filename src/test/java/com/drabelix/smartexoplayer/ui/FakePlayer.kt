/*
 * Player is implemented by a java.lang.reflect.Proxy whose handler dispatches on the method name,
 * so overloads sharing a name are handled alike. Tests change the public fields and then call
 * notifyStateChanged, since the proxy never raises events on its own.
 */
package com.drabelix.smartexoplayer.ui

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.SinglePeriodTimeline
import java.lang.reflect.Proxy

/**
 * A Player for tests: the state is plain fields, listeners are kept for the test to notify, and
 * seeks and playWhenReady changes are recorded. Methods not listed answer a default.
 */
class FakePlayer {
    var playWhenReady = true
    var playbackState = Player.STATE_READY
    var isPlayingAd = false
    var positionMs = 0L
    var timeline: Timeline = Timeline.EMPTY
    /**
     * Every seekTo target, in call order. The last argument is the position for both the
     * one-argument and the two-argument overloads.
     */
    val seeks = mutableListOf<Long>()
    /**
     * notifyStateChanged iterates over a copy, so a listener may remove itself while being
     * notified.
     */
    val listeners = mutableListOf<Player.EventListener>()

    /**
     * One seekable, non-dynamic, non-live period of the given length, converted to microseconds;
     * for example, 120,000 ms becomes 120,000,000 µs.
     */
    fun vod(durationMs: Long) = apply {
        timeline = SinglePeriodTimeline(C.msToUs(durationMs), true, false, false, null, MediaItem.fromUri("http://media/x.mp4"))
    }

    /** Tells every listener that the state changed, as a player would. */
    fun notifyStateChanged() = listeners.toList().forEach { it.onPlayerStateChanged(playWhenReady, playbackState) }

    /**
     * Equality and hashing are by identity, so collections that hold the player behave as they
     * would with a real object.
     */
    val player: Player = Proxy.newProxyInstance(Player::class.java.classLoader, arrayOf(Player::class.java)) { proxy, m, args ->
        when (m.name) {
            "addListener" -> { listeners.add(args[0] as Player.EventListener); null }
            "removeListener" -> { listeners.remove(args[0]); null }
            "getPlayWhenReady" -> playWhenReady
            "setPlayWhenReady" -> { playWhenReady = args[0] as Boolean; null }
            "getPlaybackState" -> playbackState
            "isPlayingAd" -> isPlayingAd
            "getCurrentPosition", "getContentPosition" -> positionMs
            "getBufferedPosition" -> positionMs
            "getCurrentTimeline" -> timeline
            "getCurrentWindowIndex" -> 0
            "seekTo" -> { seeks.add(args.last() as Long); positionMs = args.last() as Long; null }
            "equals" -> proxy === args[0]
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "FakePlayer"
            else -> when (m.returnType) {
                // Primitive return types get a zero value, because a proxy that returns null for
                // them throws when the value is unboxed.
                java.lang.Boolean.TYPE -> false
                java.lang.Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L
                java.lang.Float.TYPE -> 0f
                else -> null
            }
        }
    } as Player
}
