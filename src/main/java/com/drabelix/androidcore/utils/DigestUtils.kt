/*
 * Hashes a byte array with SHA-256 and returns the 32-byte digest as 64 uppercase hex characters,
 * two per byte, high digit first.
 */
package com.drabelix.androidcore.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.jvm.JvmStatic

object DigestUtils {

    private val hexDigits = "0123456789ABCDEF".toCharArray()

    @JvmStatic
    fun sha256(input: ByteArray): String {
        try {
            val digest = MessageDigest.getInstance("SHA-256").digest(input)
            return digest.toHexString()
        } catch (e: NoSuchAlgorithmException) {
            throw IllegalStateException("System does not support SHA-256")
        }
    }

    private fun ByteArray.toHexString(): String {
        val hexChars = CharArray(size * 2)
        for (i in 0 until size) {
            // Treat the byte as unsigned so that the digit indices are never negative
            val v = this[i].toInt() and 0xFF
            // For the byte 0xAB (signed −85), v is 171, so the high digit is 171 / 16 = 10 ('A')
            // and the low digit is 171 % 16 = 11 ('B').
            hexChars[i * 2] = hexDigits[v / 16 % 16]
            hexChars[i * 2 + 1] = hexDigits[v % 16]
        }
        return String(hexChars)
    }

}
