/*
 * Turns an account id and an instant into QR code text. The string "id;epochSecond" is padded with
 * spaces, encrypted with AES in ECB mode with no cipher padding, Base64-encoded, prefixed with
 * "qro_" and ended with CRLF. Both ciphers are built once, when the file loads, from the same key
 * spec.
 */
package com.talsatro.perfectgym.util

import android.util.Base64
import com.talsatro.perfectgym.data.GenerateQrCodeResponse
import io.reactivex.Single
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.threeten.bp.Instant

// Placeholder 32-byte AES key
val key = arrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    .map { it.toByte() }
    .toByteArray()

val keySpec = SecretKeySpec(key, 0, key.size, "AES")

private val encryptCipher: Cipher = Cipher.getInstance("AES/ECB/NoPadding").apply {
    init(Cipher.ENCRYPT_MODE, keySpec)
}

private val decryptCipher: Cipher = Cipher.getInstance("AES/ECB/NoPadding").apply {
    init(Cipher.DECRYPT_MODE, keySpec)
}

fun encrypt(data: String) : ByteArray {
    return encryptCipher.doFinal(data.addPadding().toByteArray())
}

fun encode(data: ByteArray) : String {
    return String(Base64.encode(data, Base64.DEFAULT))
}

/**
 * Pads with spaces to 32 chars so that NoPadding ECB gets two whole 16-byte blocks. A longer
 * string comes back unchanged, because repeat with a negative count runs zero times.
 */
fun String.addPadding(): String = StringBuilder().apply {
    append(this@addPadding)
    repeat(32 - length) { append(" ") }
}.toString()

/**
 * For id 7 at epoch second 1000, the plain text "7;1000" gets 26 spaces and encrypts to 32 bytes.
 */
fun getQRCode(id: Long, time: Instant) = "qro_" + encode(encrypt("$id;${time.epochSecond}")) + "\r\n"

/**
 * Makes the offline check-in QR code from the account id and the current time.
 */
interface QrCodeUtils {
    fun generateEmergencyQrCode(id: Long, time: Instant): Single<GenerateQrCodeResponse>
}
