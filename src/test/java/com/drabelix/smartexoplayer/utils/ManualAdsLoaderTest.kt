/*
 * Checks that an ad bundle becomes an ad playback state: the bundle and fixBundle's result go into
 * buildInitialAdPlaybackState, and group times, ad counts and one URI are read back. Of the three
 * mid-rolls only one may survive, since one comes earlier than the break before it and one has no
 * sources.
 */
package com.drabelix.smartexoplayer.utils

import android.net.Uri
import com.drabelix.smartexoplayer.model.PlayerSourceModel.AdBreak
import com.drabelix.smartexoplayer.model.PlayerSourceModel.AdBundle
import com.drabelix.smartexoplayer.model.PlayerSourceModel.AdSource
import com.google.android.exoplayer2.C
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the library's rules, without the app
class ManualAdsLoaderTest {
    @Test
    fun bundleGivesOrderedGroupTimesCountsAndUris() {
        val bundle = AdBundle(
            preRolls = AdBreak(sources = listOf(AdSource("http://ads/pre.mp4"))),
            midRolls = listOf(
                AdBreak(timestampMs = 30_000, sources = listOf(AdSource("http://ads/mid1.mp4"), AdSource("http://ads/mid2.mp4"))),
                AdBreak(timestampMs = 20_000, sources = listOf(AdSource("http://ads/late.mp4"))), // out of order: dropped
                AdBreak(timestampMs = 40_000)                                                    // no sources: dropped
            ),
            postRolls = AdBreak(sources = listOf(AdSource("http://ads/post.mp4")))
        )

        val state = ManualAdsLoader.buildInitialAdPlaybackState(bundle, ManualAdsLoader.fixBundle(bundle))

        // Group times are in microseconds: the 30_000 ms mid-roll becomes 30_000_000, between the
        // pre-roll at 0 and the post-roll at the end-of-source marker.
        assertArrayEquals(longArrayOf(0, 30_000_000, C.TIME_END_OF_SOURCE), state.adGroupTimesUs)
        assertEquals(listOf(1, 2, 1), state.adGroups.map { it.count })
        // Second URI of the mid-roll group, which shows that sources keep their order.
        assertEquals(Uri.parse("http://ads/mid2.mp4"), state.adGroups[1].uris[1])
    }
}
