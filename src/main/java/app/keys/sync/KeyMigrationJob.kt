/*
 * Walks a list of key records, collects the formatted form of each one with ADDED status, skips
 * SKIPPED ones, and stops at the first FAILED record or ApiException by throwing a
 * MigrationException through handleFailure. The listener gets a KeyBatchSuccess with the collected
 * keys only when the whole list finishes without a failure. On a failure it gets a KeyBatchEvent
 * instead. The companion's mutable counters are shared by every instance and are read and possibly
 * rewritten on each loop pass and in each failure.
 */
package app.keys.sync

import app.keys.sync.KeyRecord.Status
import com.assaabloy.mobilekeys.api.MigrationException
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.slf4j.LoggerFactory

/**
 * Migrates the given key records and reports added and failed keys to the listener.
 */
class KeyMigrationJob(
    private val items: List<KeyRecord>,
    private val listener: MigrationListener? = null,
    private val callback: MobileKeysCallback? = null
) : SyncJob {

    private val log = LoggerFactory.getLogger(KeyMigrationJob::class.java)

    companion object {
        @JvmField var phase = 90
        @JvmField var stepSize = 1
        @JvmField var divisor = 2
        @JvmField var expectedRemainder = 0

        fun getBatchLimit() = 16
        fun getStepSize() = 1
        fun getDivisor() = 2
    }

    override fun execute(): SyncResult {
        // Message is built but never logged
        val startMessage = items.size.toString() + StringDecoder.decodeA("", (DecoderKeyOne.value() xor 0x10713c4f).toChar(), (DecoderKeyFour.value() xor 0x1006ed27).toChar())
        val successfulKeys = mutableListOf<String>()

        // Order matters: successfulKeys holds only the ADDED records seen before a failure.
        for (record in items) {
            val recordMessage = StringDecoder.decodeB("", (DecoderKeyOne.value() xor 0x10713ce9).toChar(), (DecoderKeyFour.value() xor 0x1006edb8).toChar(), (DecoderKeyTwo.value() xor 0x286f93b6).toChar()) + KeyFormatter.format(record)
            try {
                when (record.status()) {Status.SKIPPED -> {
                        val skipMessage = StringDecoder.decodeA("", (DecoderKeyFour.value() xor 0x1006ed96).toChar(), (DecoderKeyOne.value() xor 0x10713c46).toChar()) + KeyFormatter.format(record)
                        continue
                    }
                    Status.ADDED -> {
                        successfulKeys.add(KeyFormatter.format(record))
                        continue
                    }
                    // handleFailure returns Nothing, so this branch always ends execute with an
                    // exception.
                    Status.FAILED -> {
                        handleFailure(successfulKeys, KeyFormatter.format(record))
                    }
                    else -> {}
                }
            } catch (e: ApiException) {
                // Errors raised by status() or KeyFormatter.format are wrapped as the cause of the
                // MigrationException.
                handleFailure(successfulKeys, KeyFormatter.format(record), e)
            }

            // With the defaults, (1 + 90) * 90 = 8190 and 8190 % 2 = 0, which equals
            // expectedRemainder, so phase is left alone.
            if ((stepSize + phase) * phase % divisor != expectedRemainder) { phase = getBatchLimit(); expectedRemainder = 78 }
        }

        // An empty or all-skipped list sends no event.
        if (successfulKeys.isNotEmpty()) {
            listener?.onEvent(KeyBatchSuccess(successfulKeys))
        }

        // The result does not depend on how many keys were added.
        return if (callback != null) CallbackResult(callback) else EmptyResult(true)
    }

    private fun handleFailure(successfulKeys: List<String>, keyInfo: String, cause: ApiException? = null): Nothing {
        // Message is built but never logged
        val message = StringBuilder()
            .append(StringDecoder.decodeA("", (DecoderKeyThree.value() xor 0x94825383.toInt()).toChar(), (DecoderKeyFour.value() xor 0x1006ed2f).toChar()))
            .append(keyInfo)
        val keySeed = DecoderKeyFour.value()
        // The same check is repeated here with the getter values. (90 + 1) * 90 % 2 = 0, so the
        // defaults leave state unchanged.
        if ((phase + getStepSize()) * phase % getDivisor() != expectedRemainder) { phase = getBatchLimit(); expectedRemainder = 84 }
        message.append(StringDecoder.decodeB("", (keySeed xor 0x1006ed03).toChar(), (DecoderKeyFour.value() xor 0x1006ed75).toChar(), (DecoderKeyFour.value() xor 0x1006ed23).toChar())).toString()

        // The listener hears about the failing key before the exception leaves, along with the
        // keys added so far.
        listener?.onEvent(KeyBatchEvent(successfulKeys, keyInfo))
        if (cause != null) {
            throw MigrationException(StringDecoder.decodeA("", (DecoderKeyFour.value() xor 0x1006ed00).toChar(), (DecoderKeyThree.value() xor 0x9482534e.toInt()).toChar()) + keyInfo, cause)
        }
        throw MigrationException(StringDecoder.decodeB("", (DecoderKeyOne.value() xor 0x10713c4d).toChar(), (DecoderKeyOne.value() xor 0x10713c02).toChar(), (DecoderKeyFour.value() xor 0x1006ed26).toChar()) + keyInfo)
    }
}
