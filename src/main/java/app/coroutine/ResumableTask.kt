/*
 * Provides suspend helpers that each run one unit of work on objects passed in by the caller: a
 * block under a semaphore permit, a traced step guarded by a mutex, removal of a registered entry,
 * a merge of stored tokens into memory, an HTTP-backed task served by two launched jobs, and a
 * parallel fetch. The class holds no fields, so any ordering or sharing between calls comes from
 * the locks, scopes and caches those arguments carry.
 */
package app.coroutine

import ads_mobile_sdk.ah2
import ads_mobile_sdk.av2
import ads_mobile_sdk.dt2
import ads_mobile_sdk.e7_2
import ads_mobile_sdk.eq2
import ads_mobile_sdk.fw0
import ads_mobile_sdk.hh3
import ads_mobile_sdk.if2
import ads_mobile_sdk.ih1
import ads_mobile_sdk.kh3
import ads_mobile_sdk.lk2
import ads_mobile_sdk.mv0
import ads_mobile_sdk.ou0
import ads_mobile_sdk.s8_2
import ads_mobile_sdk.tu0
import ads_mobile_sdk.uw0
import ads_mobile_sdk.ux2
import ads_mobile_sdk.xj2

import android.content.Context
import android.os.SystemClock
import android.util.Log

import errors.PassThroughError

import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit

import tokens.TokenCache

import taskrunner.ErrorKind
import taskrunner.TaskError
import taskrunner.TaskResult
import taskrunner.TaskRunner

import storage.SecureStore
import storage.StorageException

import logging.AppLog

import fetch.FetchSettings
import fetch.Fetcher

import app.tasks.SuspendBlocks
import app.tasks.SuspendJobs

class ResumableTask {

    suspend fun runWorkflow(
        resolver: WorkflowResolver,
        block: suspend (String, suspend (String) -> Any?) -> Any?,
        userId: String
    ) {
        // The permit is held for the whole block call, including any calls it makes to
        // resolveWorkflowBody, so the semaphore's permit count caps how many of these blocks run
        // at once.
        resolver.permits.withPermit {
            block(userId, resolver::resolveWorkflowBody)
        }
    }

    suspend fun runPrefetch(loader: if2, taskId: String) {
        val tracer = loader.e
        val name = fw0.CUI_NAME_PLAY_PREWARM
        val hooks = kh3(eq2(), ih1(), dt2(), s8_2())
        // When hh3.b().a is non-null the span comes from hh3.a without the tracer or hooks;
        // otherwise ux2.a builds it from the tracer and the hook set above.
        val span = if (hh3.b().a != null) {
            hh3.a(name, emptyList(), true)
        } else {
            ux2.a(tracer, name, emptyList(), hooks)
        }
        span.use {
            try {
                loader.f.withLock {
                    // Created lazily and stored back into loader.h under the lock, so only one
                    // instance is built and later calls reuse it; the raw object stands in when
                    // applicationContext is null.
                    val cache = loader.h ?: e7_2(lk2(loader.d.a.applicationContext ?: loader.d.a), 10).also { loader.h = it }
                    loader.g = SystemClock.elapsedRealtime()
                    val request = ah2()
                    if (taskId.isNotEmpty()) {
                        request.a.add(taskId)
                    }
                    cache.a(ah2(request))
                    // Any earlier job is cancelled before loader.i is replaced, so at most one
                    // launched job stays referenced.
                    loader.i?.cancel(null)
                    loader.i = loader.a.launch(block = ScopedBlock(loader, null, 7))
                }
            } catch (e: Throwable) {
                // Record the failure on the span and rethrow it as an SDK exception type.
                span.b(e)
                // PassThroughError leaves without reaching span.a; TimeoutCancellationException is
                // tested before CancellationException because it is a subclass and would otherwise
                // be wrapped as ou0.
                if (e is PassThroughError) throw e
                span.a(e)
                if (e is TimeoutCancellationException) throw uw0(e)
                if (e is CancellationException) throw ou0(e)
                if (e is mv0) throw e
                throw tu0(e)
            }
        }
    }

    suspend fun runConsent(owner: av2, registry: xj2, taskId: String): Boolean {
        // Returns false when registry.a(owner) is null or has no entry for taskId; the lock covers
        // only lookup and removal, while removed.i() and registry.s() run after release.
        val removed = registry.p.withLock {
            registry.a(owner)?.remove(taskId)
        } ?: return false
        removed.i()
        registry.s()
        return true
    }

    suspend fun runTokenLoad(cache: TokenCache, ctx: Context, key: String, keyGen: wh.z_2, tagGen: wh.z_2) {
        val store = TokenCache.openStore(ctx, key, keyGen, tagGen)
        if (store != null) {
            // Both key sets are joined as a set union, so a name present in both maps is read
            // once.
            val names: List<String> = try {
                synchronized(store) {
                    (store.primary.items.keys + store.secondary.items.keys).toList()
                }
            } catch (e: StorageException) {
                // A listing failure still lets cache.loaded become true below, with nothing
                // merged.
                AppLog.d("Failed to list IAM tokens; treating storage as empty.", e)
                emptyList()
            }
            val entries = ArrayList<Pair<String, String>>()
            for (tokenName in names) {
                val entry = try {
                    store.read(tokenName)?.let { Pair(tokenName, String(it, Charsets.UTF_8)) }
                } catch (e: StorageException) {
                    AppLog.d("Failed to read IAM token '$tokenName'; treating it as absent.", e)
                    null
                }
                if (entry != null) {
                    entries.add(entry)
                }
            }
            // Tokens already present in memory take precedence over stored ones.
            synchronized(cache) {
                for ((tokenName, value) in entries) {
                    // Example: memory holding a=1 and storage holding a=2, b=3 ends as a=1, b=3.
                    if (!cache.tokens.containsKey(tokenName)) {
                        cache.tokens[tokenName] = value
                    }
                }
                cache.loaded = true
            }
        }
        // Writes are skipped one by one when no store was opened, and a failed write is logged
        // without stopping the loop; pendingWrites is not cleared here.
        for (token in cache.pendingWrites) {
            if (store != null) {
                try {
                    SecureStore.write(store, token.name, token.value?.toByteArray(Charsets.UTF_8))
                } catch (e: StorageException) {
                    AppLog.d("Failed to write IAM token '${token.name}'; it will not survive a restart.", e)
                }
            }
        }
    }

    suspend fun runRequest(taskRunner: TaskRunner, connection: HttpURLConnection, scope: CoroutineScope): TaskResult {
        val task = taskRunner.task
        var reader: Job? = null
        var watcher: Job? = null
        try {
            // Both jobs start before the wait, and the finally block cancels both, then joins them,
            // on every exit, including when the wait throws or this coroutine is cancelled.
            reader = scope.launch(block = SuspendBlocks(taskRunner, connection, null, 22))
            watcher = scope.launch(block = SuspendJobs(taskRunner, null, 25))
            // Any Exception from this wait, cancellation included, is turned into
            // TaskResult.failed with a general TaskError stored on the runner.
            return taskRunner.completion.k()
        } catch (e: Exception) {
            Log.i("TaskRunner", "Exception for taskId ${task.snapshot().id}: $e")
            taskRunner.error = TaskError(ErrorKind.general, "Exception for taskId ${task.snapshot().id}: $e", 2)
            return TaskResult.failed
        } finally {
            reader?.cancel()
            watcher?.cancel()
            reader?.join()
            watcher?.join()
        }
    }

    /**
     * Every async starts inside associateWith, so duplicate ids launch twice but keep only the
     * last result, and a failed await throws while later fetches keep running in scope.
     */
    suspend fun runFanOut(taskIds: List<String>, fetcher: Fetcher, settings: FetchSettings, scope: CoroutineScope): Map<String, ByteArray> {
        // Start all fetches first, then wait for each result in list order.
        return taskIds.associateWith { scope.async(block = SuspendBlocks(fetcher, settings, it, null, 25)) }
            .mapValues { it.value.await() }
    }
}
