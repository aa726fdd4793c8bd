/*
 * Stand-in for the portal's media host and its DRM licence server, which can't be had here: serves
 * the files of stubs/media over HTTP on this machine (404 for what isn't there), and answers each
 * licence request with a licence made from the challenge it received: a POSTed challenge gets the
 * bytes back as "licence:" + challenge, a GET with _widevineChallenge the same as JSON
 * {"getWidevineLicenseResponse":{"license":<Base64>}}.
 */
package com.drabelix.tvbridge.console

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

class MediaServer(port: Int = 0, private val root: File = File("stubs/media")) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The challenges of the licence requests received, in order. */
    val challenges = CopyOnWriteArrayList<ByteArray>()

    /** The request headers of the licence requests received, in order. */
    val licenceHeaders = CopyOnWriteArrayList<com.sun.net.httpserver.Headers>()

    val baseUrl: String get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/") { serveFile(it) }
        server.createContext("/license") { serveLicence(it) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun serveFile(exchange: HttpExchange) = exchange.use {
        val file = File(root, it.requestURI.path.removePrefix("/"))
        if (!file.isFile || !file.canonicalPath.startsWith(root.canonicalPath)) {
            it.sendResponseHeaders(404, -1)
        } else {
            it.responseHeaders.add("Content-Type", contentType(file.name))
            it.sendResponseHeaders(200, file.length())
            file.inputStream().use { input -> input.copyTo(it.responseBody) }
        }
    }

    private fun serveLicence(exchange: HttpExchange) = exchange.use {
        val query = it.requestURI.rawQuery.orEmpty().split('&').associate { pair ->
            pair.substringBefore('=') to URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
        }
        val challenge = query["_widevineChallenge"]?.let { b64 -> Base64.getDecoder().decode(b64) }
            ?: it.requestBody.readBytes()
        challenges.add(challenge)
        licenceHeaders.add(it.requestHeaders)
        val licence = "licence:".toByteArray() + challenge
        val body = if (query.containsKey("_widevineChallenge")) {
            "{\"getWidevineLicenseResponse\":{\"license\":\"${Base64.getEncoder().encodeToString(licence)}\"}}".toByteArray()
        } else licence
        it.sendResponseHeaders(200, body.size.toLong())
        it.responseBody.write(body)
    }

    private fun contentType(name: String) = when (name.substringAfterLast('.')) {
        "mp4" -> "video/mp4"
        "mp3" -> "audio/mpeg"
        "m3u8" -> "application/vnd.apple.mpegurl"
        "ts" -> "video/mp2t"
        "vtt" -> "text/vtt"
        else -> "application/octet-stream"
    }
}
