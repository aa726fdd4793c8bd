/*
 * Feeds playback metadata into the JumpKit insights SDK and attaches the ExoPlayer instance once
 * that metadata is present. setPlaybackInfo starts the SDK on the first call that carries an id,
 * then turns the userInfo and contentInfo JSON objects into JumpKit models through a chain of
 * parse helpers. Those helpers yield null or a default for any field that is missing or has the
 * wrong JSON type. The started and hasContent flags link setPlaybackInfo and setVideoPlayer: a
 * player reaches the SDK only after playback info has set both flags, so setPlaybackInfo must run
 * first.
 */
package com.drabelix.tvbridge.jump

import android.util.Log
import com.google.gson.JsonObject
import com.drabelix.tvbridge.webview.model.AnalyticsPlaybackInfo
import jump.insights.models.contextinformation.JKContextCategory
import jump.insights.models.contextinformation.JKContextContent
import jump.insights.models.contextinformation.JKContextGenre
import jump.insights.models.contextinformation.JKContextSubcategory
import jump.insights.models.contextinformation.JKUserInfo
import jump.insights.models.contextinformation.JKUserSex
import jump.insights.models.contextinformation.JKUserType
import jump.insights.models.track.events.JKContentType
import jump.insights.models.track.events.JKTransactionType
import com.google.gson.annotations.SerializedName

/**
 * This wraps JumpKit Analytics
 */
class JumpAnalytics {
    /**
     * Set once by setApplicationId and never reset, so JumpKit.start runs at most once per
     * instance, even if later playback info carries a different id.
     */
    private var started = false
    /**
     * Cleared when the player is detached, so each new player needs setPlaybackInfo to run again
     * before it is attached.
     */
    private var hasContent = false
    fun setVideoPlayer(player: com.google.android.exoplayer2.SimpleExoPlayer?) {
        if(player == null) {
            jump.exoplayerextension.JumpKit.insights.setVideoPlayer(null)
            hasContent = false
        } else if(started && hasContent){
            jump.exoplayerextension.JumpKit.insights.setVideoPlayer(player)
        } else if(started) {
            // If JumpKit was never started, the call falls through every branch and is ignored
            // without a log.
            Log.w("JumpAnalytics", "No content data available. Did you call SetPlaybackInfo before SetVideoPath?")
        }
    }

    private fun setApplicationId(applicationId: String) {
        if(started) {
            return
        }
        started = true
        jump.JumpKit.setDebugMode(false)
        jump.JumpKit.start(applicationId)
    }
    private fun setUserInfo(params: JsonObject?) {
        jump.JumpKit.insights.setUserInfo(parseUserInfo(params))
    }
    private fun setContentInfo(params: JsonObject?) {
        jump.exoplayerextension.JumpKit.insights.setContentInfo(parseContentInfo(params))
        hasContent = true
    }

    fun setPlaybackInfo(playbackInfo: AnalyticsPlaybackInfo) {
        // A null id skips user and content info as well, so hasContent keeps its previous value.
        val applicationId = playbackInfo.id ?: return
        setApplicationId(applicationId)
        setUserInfo(playbackInfo.userInfo)
        setContentInfo(playbackInfo.contentInfo)


    }

    private fun parseUserInfo(params: JsonObject?): JKUserInfo {
        return try {
            // A missing, non-primitive or unmatched userType defaults to ANONYMOUS, which then
            // discards every other user field below.
            val mUserType = parseEnum(params, "userType", JKUserType::class.java) ?: JKUserType.ANONYMOUS
            val mUserId = parseString(params, "userId")
            val mUserCountry = parseString(params, "userCountry")
            val mUserBirthDate = parseString(params, "userBirthDate")
            val mUserSex = parseEnum(params, "userSex", JKUserSex::class.java) ?: JKUserSex.UNDEFINED
            val mUserProfileId = parseString(params, "userProfileId")
            val mUserOperator = parseString(params, "userOperator")
            if(mUserType == JKUserType.ANONYMOUS) JKUserInfo.anonymousInstance() else JKUserInfo(
                mUserType,
                mUserId,
                mUserCountry,
                mUserBirthDate,
                mUserSex,
                mUserProfileId,
                mUserOperator
            )
        } catch (e: Exception) {
            // Any exception thrown while building the user info gives the anonymous user rather
            // than an error.
            Log.w("JumpAnalytics", "Parsing userInfo failed. Falling back to ANONYMOUS", e)
            JKUserInfo.anonymousInstance()
        }
    }
    private fun parseContentInfo(params: JsonObject?): JKContextContent {
        return JKContextContent(
            parseString(params, "contentId"),
            parseString(params, "contentTitle"),
            parseString(params, "contentSerieTitle"),
            parseInteger(params, "contentEpisodeNumber"),
            parseInteger(params, "contentSeasonNumber"),
            parseString(params, "contentDescription"),
            parseCategory(params, "contentCategory"),
            parseSubCategory(params, "contentSubCategory"),
            parseGenres(params, "contentGenres"),
            parseString(params, "contentProvider"),
            parseEnum(params, "contentTransactionType", JKTransactionType::class.java),
            parseEnum(params, "contentType", JKContentType::class.java),
            parseString(params, "contentLanguage")
        )
    }
    private fun parseString(container: JsonObject?, property: String): String? {
        // On a miss, a property ending in "Id" is retried with every "Id" replaced by "ID", so
        // "userId" falls back to "userID". Any other missing property returns null at once, and
        // the fallback lookup may itself yield null, which the null branch below handles.
        val value = container?.get(property) ?: if(property.endsWith("Id")) container?.get(property.replace("Id", "ID")) else return null
        return when {
            value == null -> null
            !value.isJsonPrimitive -> null
            // Only JSON strings are accepted, so a numeric id such as 42 gives null.
            value.asJsonPrimitive.isString -> value.asString
            else -> null
        }
    }
    private fun parseInteger(container: JsonObject?, property: String): Int? {
        val value = container?.get(property) ?: return null
        return when {
            value == null -> null
            !value.isJsonPrimitive -> null
            // Only JSON numbers are accepted, so a quoted "5" gives null.
            value.asJsonPrimitive.isNumber -> value.asInt
            else -> null
        }
    }
    private fun <T: Enum<T>> parseEnum(container: JsonObject?, property: String, type: Class<T>): T? {
        val value = container?.get(property) ?: return null
        return when {
            value == null -> null
            !value.isJsonPrimitive -> null
            // A string is matched against constant names or their SerializedName values, and a
            // number is matched through the mapper table.
            value.asJsonPrimitive.isString -> parseEnum(type, value.asString)
            value.asJsonPrimitive.isNumber -> parseEnum(type, value.asInt)
            else -> null
        }
    }
    private fun <T: Enum<T>> parseEnum(type: Class<T>, value: String): T? {
        return try {
            // Checks each constant in declaration order, first by name and then by its
            // SerializedName value, and returns the first match, or null if none matches.
            type.enumConstants?.forEach { inst ->
                when {
                    inst.name == value -> return@parseEnum inst
                    type.getField(inst.name).getAnnotation(SerializedName::class.java)?.value == value -> return@parseEnum inst
                }
            }
            null
        } catch (e: NoSuchFieldException) {
            null
        }

    }

    /**
     * Resolves the enum constant through the static `mapper` map of the enum class, found by reflection.
     */
    private fun <T: Enum<T>> parseEnum(type: Class<T>, value: Int): T? {
        // A number absent from the map gives null, as do a missing or inaccessible mapper field
        // and a value that is not a map. If several entries share a value, the first one in the
        // map's iteration order is returned.
        return try {
            (type.getDeclaredField("mapper").get(null) as Map<T, Int>).forEach { entry ->
                if(entry.value == value) return@parseEnum entry.key
            }
            null
        } catch (e: ClassCastException) {
            null
        } catch (e: IllegalAccessException) {
            null
        } catch (e: NoSuchFieldException) {
            null
        }
    }
    private fun parseCategory(params: JsonObject?): JKContextCategory {
        return JKContextCategory(
            parseString(params, "categoryId"),
            parseString(params, "categoryName")
        )
    }
    private fun parseCategory(params: JsonObject?, property: String): JKContextCategory? {
        // Only a nested JSON object is accepted, so a flat string under this key gives null.
        val value = params?.get(property) ?: return null
        return when {
            value == null -> null
            !value.isJsonObject -> null
            else -> parseCategory(value.asJsonObject)
        }
    }

    private fun parseSubCategory(params: JsonObject?, property: String): JKContextSubcategory? {
        val value = params?.get(property) ?: return null
        return when {
            value == null -> null
            !value.isJsonObject -> null
            else -> parseSubCategory(value.asJsonObject)
        }
    }
    /**
     * Reads the subcategory's own id and its parent categoryId from the same nested object.
     */
    private fun parseSubCategory(params: JsonObject?): JKContextSubcategory {
        return JKContextSubcategory(
            parseString(params, "subcategoryId"),
            parseString(params, "categoryId"),
            parseString(params, "subcategoryName")
        )
    }
    private fun parseGenre(params: JsonObject?): JKContextGenre {
        return JKContextGenre(
            parseString(params, "genreId"),
            parseString(params, "genreName"),
            parseCategory(params, "categoryId"),
            parseSubCategory(params, "subCategoryId")
        )
    }
    private fun parseGenres(container: JsonObject?, property: String): List<JKContextGenre>? {
        val value = container?.get(property) ?: return null
        return when {
            value == null -> null
            !value.isJsonArray -> null
            else -> {
                // Elements that are not objects are skipped, and an empty array gives an empty
                // list rather than null.
                mutableListOf<JKContextGenre>().let { mutableList ->
                    value.asJsonArray.forEach {
                        if(it.isJsonObject) {
                            mutableList.add(parseGenre(it.asJsonObject))
                        }
                    }
                    mutableList
                }
            }
        }
    }
}
