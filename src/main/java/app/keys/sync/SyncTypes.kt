package app.keys.sync

import com.assaabloy.mobilekeys.api.MobileKeysCallback

/**
 * A key to migrate and how its migration went.
 */
class KeyRecord(val keyId: String, private val status: Status) {
    enum class Status { SKIPPED, ADDED, FAILED }

    fun status() = status
}

object KeyFormatter {
    fun format(record: KeyRecord) = record.keyId
}

/**
 * The keys added so far and, when the batch stopped on one, the key that failed.
 */
open class KeyBatchEvent(val keys: List<String>, val failedKey: String?)

class KeyBatchSuccess(keys: List<String>) : KeyBatchEvent(keys, null)

fun interface MigrationListener {
    fun onEvent(event: KeyBatchEvent)
}

interface SyncJob {
    fun execute(): SyncResult
}

sealed class SyncResult

data class CallbackResult(val callback: MobileKeysCallback) : SyncResult()

data class EmptyResult(val success: Boolean) : SyncResult()

/**
 * Hands back the text it is given; the characters stay unused.
 */
object StringDecoder {
    fun decodeA(text: String, a: Char, b: Char) = text

    fun decodeB(text: String, a: Char, b: Char, c: Char) = text
}

object DecoderKeyOne { fun value() = 0 }

object DecoderKeyTwo { fun value() = 0 }

object DecoderKeyThree { fun value() = 0 }

object DecoderKeyFour { fun value() = 0 }
