/*
 * Turns a string into a ContentModel, returning null for null or empty input.
 */
package com.drabelix.tvbridge.webview.parser

import com.google.gson.Gson
import com.drabelix.tvbridge.webview.model.ContentModel

object ContentModelParser {

    fun parse(json: String?): ContentModel? {
        if (json.isNullOrEmpty()) {
            return null
        }
        var playbackModel: ContentModel? = null
        // A bare http or https URL gets a model with only streamUrl set; any other text goes to
        // Gson, which throws on malformed JSON.
        if (json.startsWith("http://") || json.startsWith("https://")) {
            playbackModel = ContentModel()
            playbackModel.streamUrl = json
        } else {
            playbackModel = Gson().fromJson(json, ContentModel::class.java)
        }
        return playbackModel
    }

}
