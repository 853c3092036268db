/*
 * Keeps five untyped fields whose meaning depends on which constructor or factory filled them, and
 * each method casts them to the types it needs. The two flag constructors turn a snapshot or
 * config message into an immutable name-to-value map with three extra token entries. The snapshot
 * constructor first lays override values over the existing sorted flag set. The attribute
 * constructor wires a store, backend and identifier fetcher, so the attribute methods can compare,
 * merge and write subscriber attributes per user. The disk methods lock on data and load a cached
 * config from a JSON file on first use, while getSignal, writePayload and close treat the same
 * fields as a key-generation provider or as a buffered request that is sent once.
 */
package app.purchases.callbacks

import ads_mobile_sdk.av0
import ads_mobile_sdk.bv0
import ads_mobile_sdk.c53
import ads_mobile_sdk.fo
import ads_mobile_sdk.hv0
import ads_mobile_sdk.lw0
import ads_mobile_sdk.t00
import ads_mobile_sdk.u30
import ads_mobile_sdk.z31
import ads_mobile_sdk.z92

import android.app.Application
import android.content.Context
import android.util.Base64

import adrequest.AdRequest

import aead.AeadSetup
import aead.AeadTemplates

import app.core.CoreUtils
import app.core.SignalProvider

import app.core2.LogLevel

import app.user.merge.LogIntent
import app.user.merge.LogIntentMappings
import app.user.merge.LogSettings
import app.user.merge.PurchasesLog

import arrays.ArrayChecks

import attributes.AttributeKey
import attributes.AttributeSource
import attributes.IdentifierFetcher

import attributesync.IdentifiersCallback
import attributesync.SyncedAttributesMessage

import backend.AttributesBackend

import billing.purchase.AttributesStore

import bytestreams.Streams

import checks.Conditions

import clientstream.TransportStream

import collect.FrozenIterator
import collect.FrozenList
import collect.FrozenMap
import collect.FrozenSet
import collect.FrozenSortedSet
import collect.RegularFrozenMap
import collect.SortedSetBuilder
import collect.SortedSets

import com.google.android.gms.internal.measurement.ac_2
import com.google.android.gms.internal.measurement.ae
import com.google.android.gms.internal.measurement.ce
import com.google.android.gms.internal.measurement.dc_2
import com.google.android.gms.internal.measurement.rb_2
import com.google.android.gms.internal.measurement.wb_2
import com.google.android.gms.internal.measurement.xd_2
import com.google.android.gms.internal.measurement.zb_2

import errors.Failures

import guards.Guards

import json.JsonFormat

import keysets.KeyHandle

import net.renvanix.PayloadWriter
import net.renvanix.SafeFile
import net.renvanix.StatsContext

import payload.PayloadStream

import remoteconfig.RemoteConfig

import rpc.Headers
import rpc.PayloadCompressor

import serializers.SerializationFailure

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.Arrays
import java.util.Collections
import java.util.Date

/**
 * No field is set aside for a single role, so call only the methods that match how the instance
 * was built; otherwise the casts inside them throw ClassCastException.
 */
class RemoteConfigCache : SignalProvider, PayloadWriter {

    /**
     * Holds the snapshot token in the flag constructors, the attribute store, the Android context
     * for the config file, the request headers for close, the key provider for getSignal, or the
     * impression owner from create.
     */
    @JvmField
    var source: Any? = null

    /**
     * Holds the attributes backend, the JSON format for disk reads and writes, the stats context
     * whose tracers writePayload notifies, the ad request checked by getSignal, or the media
     * events owner (NONE when create got null).
     */
    @JvmField
    var codec: Any? = null

    /**
     * Holds the built flag map, the identifier fetcher, the buffered request bytes or the creative
     * type; clear and getConfig also lock on it, so it must be non-null there or the !! throws.
     */
    @JvmField
    var data: Any? = null

    /**
     * Its meaning depends on use: true from the snapshot constructor and false from the config
     * one, whether identifiers are fetched first, whether the cached config was loaded, whether
     * the writer is closed, and which field getSignal reads formats from.
     */
    @JvmField
    var flag: Boolean = false

    /**
     * Holds the receiver passed to the flag constructors, the RequestCounter for pending
     * identifier fetches, the loaded RemoteConfig (null when none), the transport stream for
     * close, the allowed-format list, or the impression type.
     */
    @JvmField
    var target: Any? = null

    /**
     * The response's a part supplies the existing sorted flags and its b part the snapshot;
     * snapshot overrides replace matching flags or are added as new ones before everything is
     * flattened into data.
     */
    constructor(response: dc_2, target: xd_2) {
        flag = true
        val initial = response.a
        val snapshot = response.b
        if (initial.a.isEmpty()) {
            wb_2.A().equals(snapshot)
        }
        source = snapshot.t()
        codec = snapshot.u()
        // The override map is read only when the snapshot reports at least one entry.
        val overrides: Map<*, *>? = if (snapshot.x() == 0) null else snapshot.y()
        if (overrides != null) {
            FrozenSet.copyOf(overrides.keys)
        } else {
            RegularFrozenMap.EMPTY_ENTRIES
        }
        val overrideCount = snapshot.x()
        // flags stays the response's own set unless at least one override value is collected
        // below.
        var flags = response.a
        if (overrideCount > 0) {
            val values: Iterable<*>? = snapshot.y().values
            val overrideMap = if (values == null) {
                FrozenMap.EMPTY
            } else {
                val overrideBuilder = FrozenMap.builder()
                // Each override's kind, 1 to 5, picks the typed getter that supplies its value;
                // for example kind 3 gives index 2 and reads w(). Kind 0 throws
                // NullPointerException, and any other kind fails through Guards before throwing.
                for (flagOverride in values as Iterable<rb_2>) {
                    val kind = flagOverride.H()
                    val index = kind - 1
                    if (kind == 0) {
                        throw NullPointerException()
                    }
                    when (index) {
                        0 -> overrideBuilder.i(flagOverride.t(), flagOverride.u())
                        1 -> overrideBuilder.i(flagOverride.t(), flagOverride.v())
                        2 -> overrideBuilder.i(flagOverride.t(), flagOverride.w())
                        3 -> overrideBuilder.i(flagOverride.t(), flagOverride.x())
                        // Kind 5 stores its nested value converted with m().
                        4 -> overrideBuilder.i(flagOverride.t(), flagOverride.y().m())
                        else -> {
                            Guards.fail("Could not serialize Flag for override: " + flagOverride.t())
                            throw NullPointerException()
                        }
                    }
                }
                // e(false) finishes the builder into the immutable override map; a null values
                // collection gives the empty map instead.
                overrideBuilder.e(false)
            }
            if (!overrideMap.isEmpty()) {
                // A mutable copy, so each matched name can be removed; whatever is left after the
                // loop becomes a brand-new flag.
                val remaining = HashMap<Any?, Any?>(overrideMap)
                val existingFlags = flags.a
                val sortedBuilder = SortedSetBuilder()
                val iterator = existingFlags.frozenIterator()
                while (true) {
                    val flagIterator = iterator as FrozenIterator
                    if (!flagIterator.hasNext()) {
                        break
                    }
                    val entry = flagIterator.next() as zb_2
                    // A flag without a name is matched by its numeric id written as decimal text,
                    // e.g. id 42 matches override key "42".
                    var name = entry.b_4
                    val id = entry.a
                    if (name == null) {
                        name = id.toString()
                    }
                    val value = remaining.remove(name)
                    // A flag with no override is kept unchanged.
                    if (value == null) {
                        sortedBuilder.add(entry)
                        continue
                    }
                    // A replacement keeps id and name. The third argument is the type code the
                    // code assigns: 4 for String, 5 for ByteArray, 1 or 0 for true or false, 2 for
                    // Long, 3 for Double kept as raw bits. Unused long slots are 0 and unused
                    // object slots null.
                    if (value is String) {
                        sortedBuilder.add(zb_2(entry.a, entry.b_4, 4, 0L, value))
                        continue
                    }
                    if (value is ByteArray) {
                        sortedBuilder.add(zb_2(entry.a, entry.b_4, 5, 0L, value))
                        continue
                    }
                    if (value is Boolean) {
                        sortedBuilder.add(zb_2(entry.a, entry.b_4, if (value) 1 else 0, 0L, null))
                        continue
                    }
                    if (value is Long) {
                        sortedBuilder.add(zb_2(entry.a, entry.b_4, 2, value, null))
                        continue
                    }
                    if (value is Double) {
                        sortedBuilder.add(zb_2(entry.a, entry.b_4, 3, java.lang.Double.doubleToRawLongBits(value), null))
                        continue
                    }
                    var flagName = entry.b_4
                    if (flagName == null) {
                        flagName = id.toString()
                    }
                    val text = value.toString()
                    // Any other value type stops construction with IllegalStateException naming
                    // the flag.
                    throw IllegalStateException("Cannot serialize override for existing flag $flagName: $text")
                }
                // Leftover overrides match no existing flag and are added as new entries.
                for (key in remaining.keys as Set<String>) {
                    val value = remaining[key]
                    val length = key.length
                    // Names made of up to 19 digits without a leading zero are stored as numeric ids
                    var id = 0L
                    // Length must be 1 to 19. For example "123" parses to id 123 and gets a null
                    // name, while "0123", "12a" or an empty key keep id 0 and use the key itself
                    // as the name.
                    if (length != 0 && length <= 19) {
                        var parsed = (key[0].code - 48).toLong()
                        if (parsed >= 1L && parsed <= 9L) {
                            var valid = true
                            for (i in 1 until length) {
                                val digit = key[i].code - 48
                                if (digit < 0 || digit > 9) {
                                    valid = false
                                    break
                                }
                                parsed = parsed * 10L + digit
                            }
                            // A 19-digit value above Long.MAX_VALUE wraps negative while
                            // multiplying and is caught by parsed >= 0; values above the upper
                            // bound also stay names.
                            if (valid && parsed >= 0L && parsed <= 2305843009213693951L) {
                                id = parsed
                            }
                        }
                    }
                    // Numeric keys are stored by id with no name, so the flattening loop renders
                    // them back as the same digit string.
                    val name = if (id == 0L) key else null
                    if (value is String) {
                        sortedBuilder.add(zb_2(id, name, 4, 0L, value))
                    } else if (value is ByteArray) {
                        sortedBuilder.add(zb_2(id, name, 5, 0L, value))
                    } else if (value is Boolean) {
                        sortedBuilder.add(zb_2(id, name, if (value) 1 else 0, 0L, null))
                    } else if (value is Long) {
                        sortedBuilder.add(zb_2(id, name, 2, value, null))
                    } else {
                        // Unsupported types fail through Guards and then throw
                        // NullPointerException, so construction never finishes with them.
                        if (value !is Double) {
                            val text = value.toString()
                            Guards.fail("Cannot serialize override $key: $text")
                            throw NullPointerException()
                        }
                        sortedBuilder.add(zb_2(id, name, 3, java.lang.Double.doubleToRawLongBits(value), null))
                    }
                }
                ac_2.b_4
                // The builder's raw buffer, its used size and its comparator are sorted and
                // deduplicated below into an immutable sorted set.
                val contents = sortedBuilder.contents
                val size = sortedBuilder.size
                val order = sortedBuilder.comparator
                val sortedSet: FrozenSortedSet
                // No elements gives the empty set for the same comparator.
                if (size == 0) {
                    sortedSet = SortedSets.emptySet(order)
                } else {
                    ArrayChecks.checkElementsNotNull(size, contents)
                    // Only the first size slots are sorted; later slots may be spare capacity.
                    Arrays.sort(contents, 0, size, order)
                    // In-place dedupe moves each element that differs from the last kept one into
                    // slot unique, e.g. sorted [a,a,b,c,c] becomes [a,b,c] with unique 3; elements
                    // that compare equal keep only the first.
                    var unique = 1
                    for (i in 1 until size) {
                        val element = contents[i]
                        if (order.compare(element, contents[unique - 1]) != 0) {
                            contents[unique] = element
                            unique++
                        }
                    }
                    // Clearing the tail drops references beyond the kept elements.
                    Arrays.fill(contents, unique, size, null)
                    // The array is trimmed only when fewer than half its slots are used, e.g. 3
                    // unique of 10 slots copies 3; otherwise the list views the first unique slots
                    // of the full array.
                    val elements = if (unique < contents.size / 2) Arrays.copyOf(contents, unique) else contents
                    FrozenSortedSet.EMPTY
                    val list = FrozenList.asList(unique, elements)
                    sortedSet = FrozenSortedSet(list, order)
                }
                // The builder's size is reset to the deduplicated count and forceCopy is set,
                // since its contents array may now back the new set.
                sortedBuilder.size = sortedSet.elements.size
                sortedBuilder.forceCopy = true
                flags = ac_2(sortedSet)
            }
        }
        // Three extra slots are reserved for the token entries appended after the flags.
        val resultBuilder = FrozenMap.builderWithExpectedSize((flags.a as FrozenSortedSet).elements.size + 3)
        val iterator = flags.a.frozenIterator()
        while (true) {
            val flagIterator = iterator as FrozenIterator
            if (!flagIterator.hasNext()) {
                break
            }
            val entry = flagIterator.next() as zb_2
            var name = entry.b_4
            // Unnamed flags are keyed by their decimal id, and each value comes from the entry's
            // a().
            if (name == null) {
                name = entry.a.toString()
            }
            resultBuilder.i(name, entry.a())
        }
        // Reserved keys carry the server token, snapshot token and configuration version next to
        // the flag values.
        resultBuilder.i("__phenotype_server_token", snapshot.v())
        resultBuilder.i("__phenotype_snapshot_token", snapshot.t())
        resultBuilder.i("__phenotype_configuration_version", snapshot.w())
        data = resultBuilder.e(false)
        this.target = target
    }

    /**
     * Builds the same kind of map as the snapshot constructor, but straight from the config's
     * entries with no override merging, and leaves flag false.
     */
    constructor(config: ae, target: xd_2) {
        flag = false
        ae.A().equals(config)
        source = config.t()
        codec = config.u()
        FrozenSet.SIZE_HINT
        RegularFrozenMap.EMPTY_ENTRIES
        val builder = FrozenMap.builderWithExpectedSize(config.y() + 3)
        for (entry in config.x() as Iterable<ce>) {
            // Kinds 1 to 5 map to the same getters as overrides and kind 0 throws
            // NullPointerException, but any other kind is skipped without error.
            val kind = entry.G()
            val index = kind - 1
            if (kind == 0) {
                throw NullPointerException()
            }
            when (index) {
                0 -> builder.i(entry.t(), entry.u())
                1 -> builder.i(entry.t(), entry.v())
                2 -> builder.i(entry.t(), entry.w())
                3 -> builder.i(entry.t(), entry.x())
                4 -> builder.i(entry.t(), entry.y().m())
                else -> {}
            }
        }
        builder.i("__phenotype_server_token", config.v())
        builder.i("__phenotype_snapshot_token", config.t())
        builder.i("__phenotype_configuration_version", config.w())
        data = builder.e(false)
        this.target = target
    }

    /**
     * Sets up the attribute role: store in source, backend in codec, fetcher in data and a new
     * RequestCounter in target; flag decides whether device identifiers are fetched before
     * syncing.
     */
    constructor(store: AttributesStore, backend: AttributesBackend, fetcher: IdentifierFetcher, flag: Boolean) {
        this.source = store
        this.codec = backend
        this.data = fetcher
        this.flag = flag
        target = RequestCounter()
    }

    /**
     * Left empty for create, which fills every field itself.
     */
    constructor()

    /**
     * Ignored, because writePayload buffers the whole payload whatever its size.
     */
    override fun setMaxMessageSize(size: Int) {}

    /**
     * Under the data lock, drops the cached config and sets flag, so getConfig then returns null
     * without rereading disk. It also deletes the config file and its .new and .bak siblings; a
     * false delete result is ignored and only a SecurityException is logged.
     */
    fun clear() {
        synchronized(data!!) {
            target = null
            flag = true
            try {
                val file = getConfigFile()
                val newFile = File(file.path + ".new")
                val backupFile = File(file.path + ".bak")
                file.delete()
                newFile.delete()
                backupFile.delete()
            } catch (e: SecurityException) {
                PurchasesLog.logger.error("Failed to clear remote config from disk.", e)
            }
        }
    }

    /**
     * Marks the writer closed and sends the buffered payload with the headers in a single
     * writeHeaders call. writePayload must run first or checkState fails with the unary-only
     * message. Afterwards data and source are nulled, so a second close fails the same check.
     */
    override fun close() {
        flag = true
        Conditions.checkState(data != null, "Lack of request message. GET request is only supported for unary requests")
        (target as TransportStream).sink.writeHeaders(source as Headers, data as ByteArray)
        data = null
        source = null
    }

    /**
     * Returns a signal with no key when the request's ad format is not allowed. Otherwise it
     * generates a fresh keyset, serializes it, Base64-encodes it and returns it as the key.
     * Security and IO failures are reported and returned as a failure value instead.
     */
    override suspend fun getSignal(): Any {
        val allowedFormats = if (flag) target as List<*> else data as List<*>
        // Formats are compared as decimal strings, e.g. format number 3 matches the list entry
        // "3"; the list comes from target when flag is set, else from data.
        if (!allowedFormats.contains(CoreUtils.getNumber((codec as AdRequest).adFormat).toString())) {
            return hv0(c53(null))
        }
        val provider = source as u30
        val errorReporter = provider.e
        val result: Any = try {
            val settings = provider.f
            // Registration runs unless the setting is on (it defaults to false), and a
            // registration failure is reported without stopping key generation.
            if (!(settings.a(fo.a, "gads:block_init_on_crypto:enabled", false) as Boolean)) {
                try {
                    AeadSetup.register()
                } catch (e: GeneralSecurityException) {
                    errorReporter.a("CryptoUtil: AeadConfig.register()", e)
                }
            }
            val handle = KeyHandle.generateNew(AeadTemplates.DEFAULT)
            val bytes: ByteArray
            try {
                val stream = ByteArrayOutputStream()
                val keyset = handle.keysetProto()
                try {
                    val serializedSize = keyset.a(null)
                    com.google.crypto.tink.shaded.protobuf.m_2.b_4
                    // The output buffer is capped at 4096 bytes; smaller keysets get a buffer of
                    // exactly their serialized size.
                    val bufferSize = if (serializedSize > 4096) 4096 else serializedSize
                    val output = com.google.crypto.tink.shaded.protobuf.l_2(stream, bufferSize)
                    keyset.f(output)
                    if (output.f > 0) {
                        output.D()
                    }
                } catch (e: Throwable) {
                    stream.close()
                    throw e
                }
                stream.close()
                bytes = stream.toByteArray()
            } catch (e: IOException) {
                throw GeneralSecurityException("Serialize keyset failed")
            }
            val encoded = Base64.encode(bytes, 11)
            hv0(String(encoded, Charsets.UTF_8))
        } catch (e: GeneralSecurityException) {
            errorReporter.a("CryptoUtils.generateKey", e)
            bv0(e, 0, null, 6)
        } catch (e: IOException) {
            errorReporter.a("CryptoUtils.generateKey", e)
            bv0(e, 0, null, 6)
        }
        // A failure value is returned as is; a success holds the encoded string, which is wrapped
        // again as the signal key.
        if (result is av0) {
            return result
        }
        val key = (result as hv0).b as String
        return hv0(c53(key))
    }

    /**
     * Reads the whole input into data once, and a second call fails the null check. A read error
     * goes to Failures.propagate and no tracer is told. Otherwise every tracer hears of message 0
     * and gets its byte count as sent, uncompressed and wire size alike.
     */
    override fun writePayload(input: PayloadStream) {
        val stats = codec as StatsContext
        Conditions.checkState(data == null, "writePayload should not be called multiple times")
        try {
            data = Streams.readAll(input)
        } catch (e: IOException) {
            Failures.propagate(e)
            return
        }
        val tracers = stats.tracers
        for (tracer in tracers) {
            tracer.onMessage(0)
        }
        val payload = data as ByteArray
        val size = payload.size.toLong()
        val wireSize = payload.size.toLong()
        for (tracer in stats.tracers) {
            tracer.onMessageSent(0, size, wireSize)
        }
        val uncompressedSize = (data as ByteArray).size.toLong()
        for (tracer in tracers) {
            tracer.onUncompressedSize(uncompressedSize)
        }
        val outboundSize = (data as ByteArray).size.toLong()
        for (tracer in tracers) {
            tracer.onWireSize(outboundSize)
        }
    }

    /**
     * Logs any errors, then marks attributes as synced. An unsynced input is stored as a synced
     * copy only when the stored one exists, is still unsynced and has an equal value. For example
     * stored "a" matched by input "a" becomes synced, while stored "b" stays unsynced.
     */
    @Synchronized
    fun logAndMerge(
        appUserID: String,
        unsyncedAttributes: Map<String, SubscriberAttribute>,
        exceptions: List<*>
    ) {
        // Errors are logged even when there is nothing to merge.
        if (exceptions.isNotEmpty()) {
            val intent = LogIntent.RC_ERROR
            val message = LogMessageBuilder(0, intent, exceptions)
            logForIntent(intent) { message.invoke() as String }
        }
        // An empty input returns before the store is read or written.
        if (unsyncedAttributes.isEmpty()) return
        val intent = LogIntent.INFO
        val message = SyncedAttributesMessage(intent, appUserID, unsyncedAttributes, 2)
        logForIntent(intent) { message.invoke() as String }
        val currentAttributes = (source as AttributesStore).getAttributes(appUserID)
        // Starts from every stored attribute, so the write below hands the store the user's full
        // map, changed entries or not.
        val mergedMap = LinkedHashMap(currentAttributes)
        for ((key, unsyncedAttribute) in unsyncedAttributes) {
            var existing = currentAttributes[key]
            if (existing != null) {
                if (existing.isSynced) {
                    existing = null
                }
                if (existing != null) {
                    if (existing.value != unsyncedAttribute.value) {
                        existing = null
                    }
                    if (existing != null) {
                        mergedMap[key] = SubscriberAttribute(
                            unsyncedAttribute.key,
                            unsyncedAttribute.value,
                            unsyncedAttribute.dateProvider,
                            unsyncedAttribute.setTime,
                            true
                        )
                    }
                }
            }
        }
        (source as AttributesStore).setAttributes(appUserID, mergedMap)
    }

    // Sends the message to the logger level that belongs to the intent
    private inline fun logForIntent(intent: LogIntent, message: () -> String) {
        // The mapping table turns the intent's ordinal into a case number. Debug, warn and info
        // messages are built only when the configured level allows them, error cases always log,
        // and unmapped cases log nothing.
        when (LogIntentMappings.ordinalCases[intent.ordinal]) {
            1, 5, 8, 9 -> {
                val level = LogLevel.DEBUG
                val logger = PurchasesLog.logger
                // Logs only when the configured level orders at or before this level.
                if (LogSettings.level.compareTo(level) <= 0) {
                    logger.debug("[Purchases] - " + level.name, message())
                }
            }
            2, 6, 12, 14 -> PurchasesLog.logger.error(message(), null)
            3, 10, 11, 13 -> {
                val level = LogLevel.WARN
                val logger = PurchasesLog.logger
                if (LogSettings.level.compareTo(level) <= 0) {
                    logger.warn("[Purchases] - " + level.name, message())
                }
            }
            4, 7 -> {
                val level = LogLevel.INFO
                val logger = PurchasesLog.logger
                if (LogSettings.level.compareTo(level) <= 0) {
                    logger.info("[Purchases] - " + level.name, message())
                }
            }
            else -> {}
        }
    }

    /**
     * Nothing to flush; the payload is sent only by close.
     */
    override fun flush() {}

    /**
     * Loads from disk on the first call only, under the data lock, and caches even a null result,
     * so a missing or unreadable file is not read again on later calls.
     */
    fun getConfig(): RemoteConfig? {
        val config: RemoteConfig?
        synchronized(data!!) {
            if (!flag) {
                target = readFromDisk()
                flag = true
            }
            config = target as RemoteConfig?
        }
        return config
    }

    /**
     * Returns null when the file is missing, unreadable or not valid RemoteConfig JSON, logging
     * the last two cases. The file is read through SafeFile and decoded as UTF-8.
     */
    fun readFromDisk(): RemoteConfig? {
        val file = getConfigFile()
        if (!file.exists()) return null
        val atomicFile = SafeFile(file)
        return try {
            val format = codec as JsonFormat
            val serializer = RemoteConfig.serializer()
            val bytes = atomicFile.readFully()
            format.decode(serializer, String(bytes, Charsets.UTF_8)) as RemoteConfig
        } catch (e: IOException) {
            PurchasesLog.logger.error("Failed to read remote config from disk.", e)
            null
        } catch (e: SerializationFailure) {
            PurchasesLog.logger.error("Failed to deserialize remote config from disk.", e)
            null
        }
    }

    /**
     * Wraps one key's backend name and value in a one-entry map and sends it down the bulk path; a
     * null value stays an entry.
     */
    @Synchronized
    fun setAttribute(key: AttributeKey, value: String?, appUserID: String?) {
        val pairs = Collections.singletonMap(key.backendKey, value)
        setAllAttributes(appUserID, pairs)
    }

    override fun isClosed(): Boolean = flag

    /**
     * Each value becomes an unsynced attribute stamped with the current time, and only entries
     * whose value differs from the stored one are written.
     */
    fun setAllAttributes(appUserID: String?, attributes: Map<String, String?>) {
        synchronized(this) {
            val attributePairs = ArrayList<Pair<String, SubscriberAttribute>>(attributes.size)
            for ((key, value) in attributes) {
                val timestamp = Date()
                val attributeKey = com.bumptech.glide.e_2.t(key)
                val attribute = SubscriberAttribute(attributeKey, value, timestamp, false)
                attributePairs.add(Pair(key, attribute))
            }
            updateIfChanged(appUserID, attributePairs.toMap())
        }
    }

    /**
     * With flag set, bumps the pending RequestCounter and fetches device identifiers first, and
     * the fetch callback runs the sync action. Otherwise the action runs at once with Unit.
     */
    fun setWithDeviceIdentifiers(
        attributeSource: AttributeSource,
        value: String?,
        appUserID: String?,
        application: Application
    ) {
        val action = AttributeSyncAction(attributeSource, value, this, appUserID)
        if (flag) {
            val callback = TaskCallback(action, 0)
            val counter = target as RequestCounter
            val pending = synchronized(counter) { counter.count }
            counter.update(pending + 1)
            (data as IdentifierFetcher).fetch(application, IdentifiersCallback(callback, this))
            return
        }
        action.invoke(Unit)
    }

    /**
     * Keeps only attributes that are new or whose value differs. For example, stored a=1 with
     * input a=1,b=2 writes just b, and nothing is written when every value matches.
     */
    fun updateIfChanged(
        appUserID: String?,
        changedAttributes: Map<String, SubscriberAttribute>
    ) {
        val store = source as AttributesStore
        val currentAttributes = store.getAttributes(appUserID)
        val updateMap = LinkedHashMap<String, SubscriberAttribute>()
        for ((key, newEntry) in changedAttributes) {
            if (currentAttributes.containsKey(key)) {
                val existing = currentAttributes[key]
                if (existing?.value == newEntry.value) continue
            }
            updateMap[key] = newEntry
        }
        if (updateMap.isNotEmpty()) {
            store.setAttributes(appUserID, updateMap)
        }
    }

    /**
     * The path sits under the app's no-backup directory, so Android's automatic backup leaves it
     * out; all segments are fixed.
     */
    fun getConfigFile(): File {
        val context = source as Context
        return File(
            File(File(context.noBackupFilesDir, "RevenueCat"), "remote_config"),
            "remote_config.json"
        )
    }

    /**
     * Encodes the config as JSON and writes it through SafeFile, calling finishWrite on success
     * and failWrite when writing throws. Returns true on success; IO and serialization failures
     * are logged and return false. The cached config in target is left unchanged.
     */
    fun saveToDisk(config: RemoteConfig): Boolean {
        return try {
            val file = getConfigFile()
            val parent = file.parentFile
            // mkdirs also creates missing ancestor folders.
            if (parent != null && !parent.exists()) parent.mkdirs()
            val json = (codec as JsonFormat).encode(RemoteConfig.serializer(), config)
            val atomicFile = SafeFile(file)
            val fos = atomicFile.startWrite()
            try {
                fos.write(json.toByteArray(Charsets.UTF_8))
                atomicFile.finishWrite(fos)
                true
            } catch (e: IOException) {
                atomicFile.failWrite(fos)
                throw e
            }
        } catch (e: IOException) {
            PurchasesLog.logger.error("Failed to persist remote config to disk.", e)
            false
        } catch (e: SerializationFailure) {
            PurchasesLog.logger.error("Failed to serialize remote config for disk persistence.", e)
            false
        }
    }

    /**
     * Identifies this provider's signal as the ad response encryption key.
     */
    override fun getSignalType(): lw0 = lw0.AD_RESPONSE_ENCRYPTION_KEY

    /**
     * The compressor is ignored, and the buffered payload is sent as is.
     */
    override fun setCompressor(compressor: PayloadCompressor): PayloadWriter = this

    companion object {
        /**
         * Rejects and returns null when the creative type, impression type or impression owner is
         * null, when the owner is NONE, or when either type is JavaScript-defined with a native
         * owner. For example a JavaScript-defined impression type with a NATIVE owner fails, and a
         * null media events owner becomes NONE.
         */
        @JvmStatic
        fun create(
            creativeType: t00?,
            impressionType: z31?,
            impressionOwner: z92?,
            mediaEventsOwner: z92?,
            isolateVerificationScripts: Boolean
        ): RemoteConfigCache? {
            if (creativeType == null) {
                Guards.reject("CreativeType is null")
                return null
            }
            if (impressionType == null) {
                Guards.reject("ImpressionType is null")
                return null
            }
            if (impressionOwner == null) {
                Guards.reject("Impression owner is null")
                return null
            }
            if (impressionOwner == z92.NONE) {
                Guards.reject("Impression owner is none")
                return null
            }
            if (creativeType == t00.DEFINED_BY_JAVASCRIPT
                && impressionOwner == z92.NATIVE
            ) {
                Guards.reject("ImpressionType/CreativeType can only be defined as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript")
                return null
            }
            if (impressionType == z31.DEFINED_BY_JAVASCRIPT
                && impressionOwner == z92.NATIVE
            ) {
                Guards.reject("ImpressionType/CreativeType can only be defined as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript")
                return null
            }
            val cache = RemoteConfigCache()
            cache.data = creativeType
            cache.target = impressionType
            cache.source = impressionOwner
            cache.codec = mediaEventsOwner ?: z92.NONE
            cache.flag = isolateVerificationScripts
            return cache
        }
    }
}
