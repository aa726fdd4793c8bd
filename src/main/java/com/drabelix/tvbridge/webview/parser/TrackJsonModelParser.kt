/*
 * Converts track selections between player objects and JSON text. toJson writes each TrackInfo as
 * an object with type, language, name and a Format; fromJson reads such an object back into a
 * TrackPreference. Both directions share one Gson, so whatever it skips on output is skipped on
 * input too.
 */
package com.drabelix.tvbridge.webview.parser

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.metadata.Metadata
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.drabelix.smartexoplayer.tracks.TrackInfo
import com.drabelix.smartexoplayer.tracks.TrackPreference

object TrackJsonModelParser {

    /**
     * Drops every field whose declared type is Class, DrmInitData or Metadata, so Format
     * round-trips without those nested objects.
     */
    private val gson = GsonBuilder()
        .setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                return false
            }

            override fun shouldSkipClass(clazz: Class<*>): Boolean {
                return clazz == Class::class.java || clazz == DrmInitData::class.java || clazz == Metadata::class.java
            }
        }).create()

    /**
     * Gives null for a missing, null, object or array value; numbers and booleans come back as
     * text, so 2 becomes "2".
     */
    private fun getString(jsonObject: JsonObject, property: String): String? {
        val element = jsonObject.get(property)
        return if (element is JsonPrimitive)
            element.asString
        else
            null
    }

    private fun toJsonTree(trackInfo: TrackInfo): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("type", trackInfo.type)
        jsonObject.addProperty("language", trackInfo.language)
        jsonObject.addProperty("name", trackInfo.name)
        jsonObject.add("format", gson.toJsonTree(trackInfo.format))
        return jsonObject
    }

    fun fromJson(json: String?): TrackPreference? {
        if (json.isNullOrEmpty()) {
            return null
        }
        // A top-level array or primitive fails the cast and yields null rather than an exception.
        val jsonObject = gson.fromJson(json, JsonElement::class.java) as? JsonObject
            ?: return null
        val type = getString(jsonObject, "type")
            ?: return null
        val language = getString(jsonObject, "language")
        val name = getString(jsonObject, "name")
        // A missing format is passed as JsonNull, which Gson turns into a null Format.
        val format = gson.fromJson(jsonObject.get("format") ?: JsonNull.INSTANCE, Format::class.java)
        // Format plus name gives a full track preference, name alone a name match, and language
        // alone a language match, so {"type":"a","language":"en"} gives forLanguage("en").
        return if (format != null && name != null) {
            TrackPreference.forTrackInfo(TrackInfo(type, name, format, true))
        } else if (name != null) {
            TrackPreference.forName(name)
        } else if (language != null) {
            TrackPreference.forLanguage(language)
        } else {
            null
        }
    }

    /**
     * A null track gives an empty string, not the JSON literal null.
     */
    fun toJson(trackInfo: TrackInfo?): String {
        return if (trackInfo != null)
            toJsonTree(trackInfo).toString()
        else
            ""
    }

    /**
     * A null list gives "[]", the same as an empty one.
     */
    fun toJson(tracksInfo: List<TrackInfo>?): String {
        val jsonArray = JsonArray()
        tracksInfo?.forEach { trackInfo ->
            jsonArray.add(toJsonTree(trackInfo))
        }
        return jsonArray.toString()
    }

}
