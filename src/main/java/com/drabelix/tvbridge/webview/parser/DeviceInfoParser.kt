/*
 * Builds a JSON string describing the device for the web page, holding the manufacturer, model and
 * Android release version.
 */
package com.drabelix.tvbridge.webview.parser

import android.os.Build
import org.json.JSONException
import org.json.JSONObject

object DeviceInfoParser {

    /**
     * compose Device Info for the web page
     */
    fun getDeviceInfoParsed(): String {
        val deviceInfoObj = JSONObject()
        // If a put throws, the exception is printed and the fields already added are still
        // returned.
        try {
            deviceInfoObj.put("deviceBrand", Build.MANUFACTURER)
            deviceInfoObj.put("deviceModel", Build.MODEL)
            deviceInfoObj.put("osVersion", Build.VERSION.RELEASE)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return deviceInfoObj.toString()
    }
}
