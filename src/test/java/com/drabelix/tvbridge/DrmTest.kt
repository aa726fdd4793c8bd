/*
 * Plays protected DASH content with different drmConfig values through helpers inherited from
 * PlayerAppTest. It reports which MediaDrmCallback the player's DRM session manager ended up with,
 * after checking that one licence request went out and its answer came back.
 */
package com.drabelix.tvbridge

import com.drabelix.tvbridge.console.DeviceDrm
import com.drabelix.tvbridge.global.utils.HttpMediaDrmCallback
import com.drabelix.tvbridge.global.utils.LoggingDrmCallback
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.MediaDrmCallback
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.util.ReflectionHelpers

/**
 * Protected content with drmConfig; its licence request goes through the callback
 * the app chooses to the licence server stand-in, and the licence back to the DRM session.
 */
class DrmTest : PlayerAppTest() {
    private fun playProtected(drmConfig: String): Class<out MediaDrmCallback> {
        // Clears the page's events and the licences DeviceDrm recorded, so awaitEvent and single()
        // see only this play.
        events.clear()
        DeviceDrm.licences.clear()
        page { bridgeJavaScriptToAndroid_SetVideoPath("""{"streamUrl":"${url("dash/protected")}","drmConfig":$drmConfig}""", "application/dash+xml") }
        awaitEvent("playing")
        val challenge = media.challenges.last()
        // "challenge:" is ten characters, so the first ten bytes of the last challenge the server
        // received must be that prefix.
        assertEquals("challenge:", String(challenge, 0, 10))
        // The licence delivered to the device is "licence:" followed by the challenge, and exactly
        // one arrived.
        assertArrayEquals("licence:".toByteArray() + challenge, DeviceDrm.licences.single())
        // Reads the player's private drmSessionManager field, then that manager's callback field,
        // by reflection.
        val manager = ReflectionHelpers.getField<DrmSessionManager>(player, "drmSessionManager")
        return ReflectionHelpers.getField<MediaDrmCallback>(manager, "callback").javaClass
    }

    @Test
    fun licenceComesThroughTheChosenCallback() {
        val licence = url("license")
        assertEquals(HttpMediaDrmCallback::class.java, playProtected("""{"drmLicenseUrl":"$licence","overrideDrmCallback":true}"""))
        assertEquals(LoggingDrmCallback::class.java, playProtected("""{"drmLicenseUrl":"$licence","overrideDrmCallback":false,"drmCustomData":{"X-Custom":"1"}}"""))
        // The drmCustomData entry reached the licence request as an X-Custom header.
        assertEquals("1", media.licenceHeaders.last().getFirst("X-Custom"))
        // Without the flag, the configuration's drm default (overrideDrmCallback false) chooses.
        assertEquals(LoggingDrmCallback::class.java, playProtected("""{"drmLicenseUrl":"$licence"}"""))
        // Three plays, three licence challenges.
        assertEquals(3, media.challenges.size)
    }
}
