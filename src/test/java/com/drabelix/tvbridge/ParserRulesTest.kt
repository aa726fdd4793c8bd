/*
 * Checks the two parsers the bridge uses for the page's JSON. ContentModelParser reads a content
 * model from a bare URL or a JSON object. TrackJsonModelParser writes TrackInfo to JSON and reads
 * JSON back as a TrackPreference.
 */
package com.drabelix.tvbridge

import com.drabelix.smartexoplayer.tracks.TrackInfo
import com.drabelix.smartexoplayer.tracks.TrackPreference
import com.drabelix.tvbridge.webview.parser.ContentModelParser
import com.drabelix.tvbridge.webview.parser.TrackJsonModelParser
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.util.MimeTypes
import com.google.gson.JsonSyntaxException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The page's content and track JSON as the bridge reads and writes it. */
@RunWith(RobolectricTestRunner::class)
class ParserRulesTest {
    @Test
    fun contentModelFromBareUrlOrJson() {
        val bare = ContentModelParser.parse("https://host/v.mp4")!!
        // A bare URL becomes the stream URL, with no type and no DRM model.
        assertEquals(listOf("https://host/v.mp4", null, null), listOf(bare.streamUrl, bare.streamType, bare.drmModel))
        val json = ContentModelParser.parse("""{"streamUrl":"https://host/s","streamType":"mpd","drmConfig":
            {"drmSchemeUuid":"widevine","drmLicenseUrl":"https://host/l","multiSessionEnabled":true,"overrideDrmCallback":false,"drmCustomData":{"k":"v"}}}""")!!
        val drm = json.drmModel!!
        // drmCustomData comes back as keyRequestProperties.
        assertEquals(listOf("https://host/s", "mpd", "widevine", "https://host/l", true, false, mapOf("k" to "v")),
            listOf(json.streamUrl, json.streamType, drm.drmSchemeUuid, drm.drmLicenseUrl, drm.multiSessionEnabled, drm.overrideDrmCallback, drm.keyRequestProperties))
        // Empty input gives null, an empty object gives a model with no URL, and malformed JSON
        // lets Gson's JsonSyntaxException through.
        assertNull(ContentModelParser.parse(""))
        assertNull(ContentModelParser.parse("{}")!!.streamUrl)
        assertThrows(JsonSyntaxException::class.java) { ContentModelParser.parse("{oops") }
    }

    @Test
    fun trackJsonBothWays() {
        val format = Format.Builder().setId("aud:French").setLabel("French").setLanguage("fr")
            .setSampleMimeType(MimeTypes.AUDIO_AAC).setChannelCount(2).build()
        val track = TrackInfo(TrackInfo.TYPE_AUDIO, "French", format, true)
        val json = TrackJsonModelParser.toJson(track)
        val back = TrackJsonModelParser.fromJson(json)!!
        // The round trip yields the same preference TrackPreference.forTrackInfo makes from the
        // track, keeping language, format id and channel count.
        assertEquals(TrackPreference.forTrackInfo(track), back)
        assertEquals(listOf("fr", "aud:French", 2), listOf(back.format!!.language, back.format!!.id, back.format!!.channelCount))
        // The list form is a JSON array of the single-track JSON.
        assertEquals("[$json]", TrackJsonModelParser.toJson(listOf(track)))

        // Type plus name gives a name preference; type plus language gives a language preference.
        assertEquals(TrackPreference.forName("French"), TrackJsonModelParser.fromJson("""{"type":"audio","name":"French"}"""))
        assertEquals(TrackPreference.forLanguage("fr"), TrackJsonModelParser.fromJson("""{"type":"audio","language":"fr"}"""))
        // JSON with no type, with neither name nor language, or that is an array gives null.
        assertNull(TrackJsonModelParser.fromJson("""{"language":"fr"}"""))
        assertNull(TrackJsonModelParser.fromJson("""{"type":"audio"}"""))
        assertNull(TrackJsonModelParser.fromJson("[]"))
        // A null track writes an empty string, and a null list writes an empty array.
        assertEquals("", TrackJsonModelParser.toJson(null as TrackInfo?))
        assertEquals("[]", TrackJsonModelParser.toJson(null as List<TrackInfo>?))
    }
}
