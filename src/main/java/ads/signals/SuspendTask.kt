/*
 * Runs one of twelve numbered suspend bodies, or a fallback body, chosen by caseIndex: deleting a
 * task, storing a dispatcher handle, querying a media path, opening a URL connection, queuing
 * remote config keys, building a share chooser, deriving an AES key, and blocking on a dependency
 * or a coroutine result. The constructors fill caseIndex and the two captured slots. For each
 * call, invoke casts its first argument, asks create for a fresh instance with the same caseIndex
 * and the same captured values, then runs invokeSuspend on it. Cases 6, 10, 11 and the fallback
 * receive invoke's first argument in capturedA, so their bodies read it from there.
 */
package ads.signals

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log
import app.core.i8_2
import com.google.android.gms.internal.consent_sdk.l_2
import com.google.firebase.sessions.api.FirebaseSessionsDependencies
import com.google.firebase.sessions.api.a_2
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import java.io.File
import java.io.IOException
import java.net.Proxy
import java.net.URL
import java.util.concurrent.CancellationException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlin.jvm.internal.Intrinsics

/** Several small suspend lambdas merged into one class; [caseIndex] selects the body that runs. */
class SuspendTask : bh.i_2, jh.p_2 {
    /**
     * Never changes after construction; create passes it on, so every copy runs the same body as
     * the instance it came from.
     */
    @JvmField
    val caseIndex: Int

    /**
     * Mutable because create assigns invoke's first argument to it after construction for cases 6,
     * 10, 11 and the fallback; for the other cases it is set only by a constructor.
     */
    @JvmField
    var capturedA: Any? = null

    /**
     * Set once by every constructor; in case 9 it holds the salt, and in the fallback it holds the
     * block to run.
     */
    @JvmField
    val capturedB: Any?

    constructor(salt: String, password: CharArray, continuation: zg.c_2) : super(2, continuation) {
        // Salt goes to capturedB and password to capturedA, which is why case 9 in create passes
        // capturedB first and capturedA second.
        caseIndex = 9
        capturedB = salt
        capturedA = password
    }

    /**
     * Leaves capturedA null; create fills it afterwards for the cases that need invoke's first
     * argument.
     */
    constructor(captured: Any?, continuation: zg.c_2, caseIndex: Int) : super(2, continuation) {
        this.caseIndex = caseIndex
        capturedB = captured
    }

    constructor(first: Any?, second: Any?, continuation: zg.c_2, caseIndex: Int) : super(2, continuation) {
        this.caseIndex = caseIndex
        capturedA = first
        capturedB = second
    }

    /**
     * Any caseIndex outside 0 to 11 reaches the else branches, so this constructor fixes 12 for
     * the block case.
     */
    constructor(block: jh.p_2, continuation: zg.c_2) : super(2, continuation) {
        caseIndex = 12
        capturedB = block as bh.i_2
    }

    /**
     * Copies the captured values into a new instance for the given completion; value is used only
     * by cases 6, 10, 11 and the fallback, where it becomes the copy's capturedA.
     */
    override fun create(value: Any?, completion: zg.c_2): zg.c_2 = when (caseIndex) {
        0 -> SuspendTask(capturedA as f0_2?, capturedB as String?, completion, 0)
        1 -> SuspendTask(capturedA as f0_2?, capturedB as Long?, completion, 1)
        2 -> SuspendTask(capturedA as Context?, capturedB as Uri?, completion, 2)
        3 -> SuspendTask(capturedA as URL?, capturedB as Proxy?, completion, 3)
        4 -> SuspendTask(capturedA as ArrayList<*>?, capturedB as sb.r_2?, completion, 4)
        5 -> SuspendTask(capturedA as sb.g0_2?, capturedB as sb.k0_2?, completion, 5)
        6 -> SuspendTask(capturedB as u0.d1_2?, completion, 6).also { it.capturedA = value }
        7 -> SuspendTask(capturedA as l_2?, capturedB as Map<*, *>?, completion, 7)
        8 -> SuspendTask(capturedA as File?, capturedB as File?, completion, 8)
        9 -> SuspendTask(capturedB as String, capturedA as CharArray, completion)
        10 -> SuspendTask(capturedB as a_2?, completion, 10).also { it.capturedA = value }
        11 -> SuspendTask(capturedB as Set<*>?, completion, 11).also { it.capturedA = value }
        else -> SuspendTask(capturedB as jh.p_2, completion).also { it.capturedA = value }
    }

    /**
     * p1 is cast by case so a wrong argument type fails here before create runs; p2 is the
     * continuation for the new copy.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val value: Any? = when (caseIndex) {
            6 -> p1 as u0.d1_2?
            11 -> p1 as y0.g_2?
            else -> p1 as wh.d0_2?
        }
        val task = create(value, p2 as zg.c_2) as SuspendTask
        // Case 4 runs its body but returns vg.x_2.a to the caller whatever invokeSuspend returned.
        if (caseIndex == 4) {
            task.invokeSuspend(vg.x_2.a)
            return vg.x_2.a
        }
        return task.invokeSuspend(vg.x_2.a)
    }

    override fun invokeSuspend(result: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val s = capturedB as String?
                vg.a_2.f(result)
                // Reads the application context from the captured f0_2; a null context ends the
                // body with a NullPointerException.
                val ctx = (capturedA as f0_2).c
                if (ctx == null) {
                    Intrinsics.h("applicationContext")
                    throw NullPointerException()
                }
                val operation = z2.t_2.e(ctx).a("taskId=$s")
                // Blocks until the operation's result is available; any Throwable, including an
                // interrupted wait, is only logged, so the task body never fails because the kill
                // did not complete.
                try { operation.a.b.get() }
                catch (e: Throwable) { Log.w("BackgroundDownloader", "Could not kill task wih id $s in operation: $operation") }
            }
            1 -> {
                vg.a_2.f(result)
                val ctx = (capturedA as f0_2).c
                if (ctx == null) {
                    Intrinsics.h("applicationContext")
                    throw NullPointerException()
                }
                // A null handle removes the stored key instead of writing it, so passing null
                // clears an earlier registration.
                n5.b_2.W(ctx).edit().also { prefs ->
                    (capturedB as Long?)?.let { handle ->
                        Log.d("BackgroundDownloader", "Registering callbackDispatcher handle $handle")
                        prefs.putLong("com.bbflight.background_downloader.callbackDispatcherRawHandle", handle)
                    } ?: prefs.remove("com.bbflight.background_downloader.callbackDispatcherRawHandle")
                    // apply writes the change to disk asynchronously and does not report failure.
                    prefs.apply()
                }
            }
            2 -> {
                vg.a_2.f(result)
                val ctx = capturedA as Context
                val uri = capturedB as Uri?
                val projection = arrayOf(MediaStore.MediaColumns.DATA)
                // A null uri throws here through the !! operator; a null cursor or an empty result
                // gives null, otherwise the DATA column of the first row.
                ctx.contentResolver.query(uri!!, projection, null, null, null)?.use {
                    if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) else null
                }
            }
            3 -> {
                vg.a_2.f(result)
                val url = capturedA as URL
                // A null proxy means Proxy.NO_PROXY, a direct connection; the connection is
                // returned unopened.
                val proxy = capturedB as Proxy?
                url.openConnection(proxy ?: Proxy.NO_PROXY)
            }
            4 -> {
                vg.a_2.f(result)
                val keys = capturedA as ArrayList<*>
                val remoteConfig = capturedB as sb.r_2
                var submitted = 0
                keys.forEach { raw ->
                    val key = raw as String
                    // A key is queued only when the l0_2 check accepts it and remoteConfig.a.r
                    // rejects it; for example, three keys of which two pass give the message
                    // "Enqueued 2 remote config blob(s)".
                    if (sb.l0_2.a.b(key) && !remoteConfig.a.r(key)) {
                        remoteConfig.c(key, sb.o_2.LOW)
                        submitted++
                    }
                }
                val level = xa.r0_2.VERBOSE
                val logger = ib.j0.a
                // The message is built and written only when the configured level compares at or
                // below VERBOSE.
                if (ib.n_2.a.compareTo(level) <= 0) {
                    logger.e(v.d_2.d(level, StringBuilder("[Purchases] - ")),
                        "Enqueued $submitted remote config blob(s) for prefetch.")
                }
                vg.x_2.a
            }
            5 -> {
                vg.a_2.f(result)
                val client = capturedA as sb.g0_2
                // Returns null without calling client.g when client.l is false.
                if (!client.l) null else client.g.a(capturedB as sb.k0_2?)
            }
            6 -> {
                vg.a_2.f(result)
                val current = capturedA as u0.d1_2?
                current is u0.d_2 && current.a <= (capturedB as u0.d1_2).a
            }
            7 -> {
                vg.a_2.f(result)
                val share = capturedA as l_2
                val options = capturedB as Map<*, *>
                val context = share.a as Context
                // Clears the share folder before copying: files are deleted and then the folder,
                // but only when listFiles succeeds, the folder exists and it holds at least one
                // entry.
                share.j().also { dir ->
                    dir.listFiles()?.let { files ->
                        if (dir.exists() && files.isNotEmpty()) {
                            files.forEach { it.delete() }
                            dir.delete()
                        }
                    }
                }
                val text = options["text"] as String?
                val uri = options["uri"] as String?
                val subject = options["subject"] as String?
                val title = options["title"] as String?
                val paths = (options["paths"] as List<*>?)?.filterIsInstance<String>()
                val mimeTypes = (options["mimeTypes"] as List<*>?)?.filterIsInstance<String>()
                // Leaving paths out of the options gives a text share; an empty paths list gives
                // an empty URI list, which ends the body with null further down.
                val fileUris = if (paths != null) {
                    val uris = ArrayList<Uri>(paths.size)
                    for (path in paths) {
                        val file = File(path)
                        var insideCache = false
                        try {
                            // If either canonical path cannot be resolved the IOException leaves
                            // insideCache false and the file is copied as usual.
                            insideCache = th.u_2.l0(file.canonicalPath, share.j().canonicalPath, false)
                        } catch (e: IOException) {
                            // an unresolvable path counts as outside the cache folder
                        }
                        if (insideCache) {
                            q9.j_2.w(i8_2.m("Shared file can not be located in '", share.j().canonicalPath, "'"))
                            // Rejecting one path aborts the whole share with null, even if earlier
                            // paths were already copied.
                            return null
                        }
                        val folder = share.j()
                        if (!folder.exists()) {
                            folder.mkdirs()
                        }
                        // Copies keep only the file name, so two paths with the same name map to
                        // the same copy in the folder.
                        val copy = File(folder, file.name)
                        gh.k.u(file, copy)
                        val providerContext: Context = share.b_4 as Activity? ?: context
                        uris.add(d0.d_2.getUriForFile(providerContext, (share.f as vg.l_2).value as String, copy))
                    }
                    uris
                } else {
                    null
                }
                val intent = Intent()
                if (fileUris == null) {
                    intent.action = Intent.ACTION_SEND
                    intent.type = "text/plain"
                    // A non-null uri option takes the place of text in EXTRA_TEXT for a text
                    // share.
                    intent.putExtra(Intent.EXTRA_TEXT, uri ?: text)
                    if (subject != null && !th.m_2.u0(subject)) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                    }
                    if (title != null && !th.m_2.u0(title)) {
                        intent.putExtra(Intent.EXTRA_TITLE, title)
                    }
                } else {
                    if (fileUris.isEmpty()) {
                        q9.j_2.w("Error sharing files: No files found")
                        return null
                    }
                    if (fileUris.size == 1) {
                        val mimeType = if (!mimeTypes.isNullOrEmpty()) wg.k.S0(mimeTypes) as String else "*/*"
                        intent.action = Intent.ACTION_SEND
                        intent.type = mimeType
                        intent.putExtra(Intent.EXTRA_STREAM, wg.k.S0(fileUris) as Parcelable)
                    } else {
                        intent.action = Intent.ACTION_SEND_MULTIPLE
                        var mimeType = "*/*"
                        if (mimeTypes != null && mimeTypes.isNotEmpty()) {
                            if (mimeTypes.size == 1) {
                                mimeType = wg.k.S0(mimeTypes) as String
                            } else {
                                // narrow to "base/*" while the base types agree, otherwise "*/*"
                                var reduced = wg.k.S0(mimeTypes) as String
                                for (index in 1 until mimeTypes.size) {
                                    if (reduced != mimeTypes[index]) {
                                        if (l_2.i(reduced) != l_2.i(mimeTypes[index])) {
                                            reduced = "*/*"
                                            break
                                        }
                                        reduced = l_2.i(mimeTypes[index]) + "/*"
                                    }
                                }
                                mimeType = reduced
                            }
                        }
                        intent.type = mimeType
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris)
                    }
                    if (text != null && !th.m_2.u0(text)) {
                        intent.putExtra(Intent.EXTRA_TEXT, text)
                    }
                    if (subject != null && !th.m_2.u0(subject)) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                    }
                    if (title != null && !th.m_2.u0(title)) {
                        intent.putExtra(Intent.EXTRA_TITLE, title)
                    }
                    // Receivers get read access to the content URIs only for file shares; text
                    // shares carry no URIs.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                // The chooser reports through a broadcast to SharePlusPendingIntent; share.g's
                // value is combined with FLAG_UPDATE_CURRENT, and request code 0 makes every call
                // update the same PendingIntent.
                val chooser = Intent.createChooser(intent, title,
                    PendingIntent.getBroadcast(context, 0, Intent(context, SharePlusPendingIntent::class.java),
                        ((share.g as vg.l_2).value as Number).toInt() or PendingIntent.FLAG_UPDATE_CURRENT).intentSender)
                if (fileUris != null) {
                    val resolved = (share.b_4 as Activity? ?: context).packageManager
                        .queryIntentActivities(chooser, 65536)
                    // Grants every file URI to every activity that resolves the chooser, in
                    // addition to the flag set on the intent.
                    for (info in resolved) {
                        val packageName = info.activityInfo.packageName
                        for (fileUri in fileUris) {
                            val grantContext: Context = share.b_4 as Activity? ?: context
                            grantContext.grantUriPermission(packageName, fileUri, 3)
                        }
                    }
                }
                // Only builds and returns the chooser intent; starting it is left to the caller.
                chooser
            }
            8 -> {
                vg.a_2.f(result)
                val first = capturedA as File?
                val second = capturedB as File?
                vg.h_2(vb.b_2(first, u7.c0_2.e(first)), vb.b_2(second, u7.c0_2.e(second)))
            }
            9 -> {
                vg.a_2.f(result)
                // The salt's characters are turned into bytes with th.a_2.a, so the same salt
                // string always gives the same salt bytes.
                val salt = (capturedB as String).toByteArray(th.a_2.a)
                // PBKDF2 with 100000 iterations and a 256-bit output gives a 32-byte key; the same
                // password and salt always give the same key.
                val spec = PBEKeySpec(capturedA as CharArray, salt, 100_000, 256)
                val encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
                SecretKeySpec(encoded, "AES")
            }
            10 -> {
                // Read before the result check because this body uses invoke's first argument for
                // its coroutineContext.
                val scope = capturedA as wh.d0_2
                vg.a_2.f(result)
                val coroutineContext = scope.coroutineContext
                val dependency = capturedB as a_2
                try {
                    // interrupt this thread if the calling coroutine is cancelled while blocked
                    val interruption = wh.e2_2()
                    // Ties the interruption handler to the coroutineContext passed in, so
                    // cancelling it can interrupt this thread during the blocking call below.
                    interruption.f = wh.f0_2.x(wh.f0_2.u(coroutineContext), true, interruption)
                    val state = wh.e2_2.g
                    while (true) {
                        val current = state.get(interruption)
                        // State 0 continues after the compare-and-set, 2 and 3 go straight to the
                        // blocking call, and any other state passes to wh.e2_2.l and ends in a
                        // NullPointerException.
                        if (current != 0) {
                            if (current != 2 && current != 3) {
                                wh.e2_2.l(current)
                                throw NullPointerException()
                            }
                        } else if (!state.compareAndSet(interruption, current, 0)) {
                            continue
                        }
                        try {
                            // Blocks on the Firebase Sessions dependency lookup; the finally block
                            // runs interruption.k whether the lookup returns or throws.
                            return FirebaseSessionsDependencies.a(dependency.a)
                        } finally {
                            interruption.k()
                        }
                    }
                } catch (e: InterruptedException) {
                    // An interrupt during the lookup is reported as cancellation, keeping the
                    // InterruptedException as its cause.
                    throw CancellationException("Blocking call was interrupted due to parent cancellation").initCause(e)
                }
            }
            11 -> {
                vg.a_2.f(result)
                val keys = (capturedA as y0.g_2).a().keys
                val ids = ArrayList<Any?>(wg.m_2.E0(keys, 10))
                for (key in keys) ids.add((key as y0.e_2).a)
                val conds = capturedB as Set<*>
                conds === x0.k.a || conds.any { !ids.contains(it as String?) }
            }
            else -> {
                vg.a_2.f(result)
                // The dispatcher is read from the coroutineContext of invoke's first argument
                // under the zg.d_2.a key.
                val dispatcher = (capturedA as wh.d0_2).coroutineContext.get(zg.d_2.a) as wh.z_2
                val deferred = wh.t_2()
                val block = x1.d_2(deferred, capturedB as jh.p_2, null)
                // start the block undispatched, then wait for its result
                wh.f0_2.B(wh.d1_2.a, dispatcher, wh.e0.UNDISPATCHED, block)
                // An InterruptedException while waiting is swallowed and the wait retried, so the
                // body leaves the loop only by returning or once the deferred is complete.
                while (!deferred.isCompleted) {
                    try {
                        return wh.f0_2.I(dispatcher, e8.h0(deferred, null, 12))
                    } catch (e: InterruptedException) {
                        continue
                    }
                }
                // Reached once the deferred is already complete, so this reads its result without
                // waiting again.
                deferred.t()
            }
        }
    }
}
