/*
 * Pairs a RealSmartPlayer with a local MediaServer that serves files under a root folder, by
 * default stubs/media. Tests build sources with url() and drive playback with runUntil.
 * DeviceMedia.install() runs before the player is built. Port 0 lets the server take any free
 * port, and close() releases the player before stopping the server.
 */
package com.drabelix.smartexoplayer

import android.os.Looper
import com.drabelix.smartexoplayer.model.PlayerConfigurationModel
import com.drabelix.tvbridge.console.DeviceMedia
import com.drabelix.tvbridge.console.MediaServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** A real player on the device stand-in's decoders, with the media stand-in serving stubs/media. */
class Playback(configuration: PlayerConfigurationModel = PlayerConfigurationModel.Builder().build(), root: File = File("stubs/media")) {
    val server: MediaServer
    val player: RealSmartPlayer

    init {
        DeviceMedia.install()
        server = MediaServer(0, root)
        player = RealSmartPlayer(RuntimeEnvironment.getApplication(), configuration)
    }

    fun url(path: String) = server.baseUrl + path

    /** Runs the main thread in real time (its clock follows the wall clock) until [done] or the timeout. */
    fun runUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        var last = System.currentTimeMillis()
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(10)
            val now = System.currentTimeMillis()
            // The looper is advanced by exactly the wall time since the last pass, about 10 ms, so
            // main-thread timers fire close to real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
        }
        return true
    }

    fun close() {
        player.release()
        server.stop()
    }
}
