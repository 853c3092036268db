/*
 * Bundles a deferred action as a Runnable: each instance holds an integer selector and two untyped
 * values, and run() switches on the selector, casts the two values to the types that branch
 * expects and makes one call or a short sequence of calls. The two convenience constructors fix
 * the selector at 15 and 2, while the three-argument one leaves it to the caller. The selector and
 * the runtime types of payload and argument must therefore agree, or run() fails on a cast. Any
 * selector with no case of its own falls to the default branch, which treats the two values as a
 * relay and its pending value.
 */
package app.dispatch;

import app.core.DispatchAdapter;

import com.vungle.ads.internal.f1_2;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.view.FlutterCallbackInformation;

import ads.signals.ChannelRegistry;
import ads.signals.ChannelRegistryCompanion;

import async.Completable;
import async.CompletableValue;
import async.ContinuationHandle;

import billing.BillingEvent;

import channels.CallbackChannel;
import channels.ChannelResult;

import common.PendingValue;

import consumers.ValueConsumer;

import engine.LoaderProvider;

import execution.ExecutionCallback;
import execution.ExecutionRegistry;

import executor.CommandExecutor;

import functions.Callback;

import futures.FutureRelay;

import holders.Holder;

import httpengine.RequestFinishedListener;
import httpengine.RequestInfo;
import httpengine.RequestTask;
import httpengine.UrlRedirectInfo;
import httpengine.UrlRequestState;

import identifiers.WorkKey;

import identity.AppIdentity;

import lifecycle.CompletionToken;

import listeners.ListDispatcher;

import logging.AppLogger;

import maps.MapUtils;

import outcomes.Outcome;

import params.AppIdParam;
import params.PrimaryFlagParam;
import params.SecondaryFlagParam;

import prefs.PreferenceStore;

import replies.ReplyHandler;

import results.ParamsCallback;

import tracing.TraceUtils;

import tuples.Pair;

import workers.WorkItem;
import workers.WorkScheduler;
import workers.WorkTarget;
import workers.Worker;
import workers.WorkerPool;

/** Runs one of several deferred actions; {@code kind} selects the action, the two values are its inputs. */
public final class TaskRunnable implements java.lang.Runnable {
  public final int kind;
  /**
   * First input of the selected action; its runtime type must match the cast made in that branch.
   */
  public final java.lang.Object payload;
  public final java.lang.Object argument;

  /**
   * Fixes kind 15 and stores the string in argument and the entry in payload, which are the slots
   * case 15 reads them from.
   */
  public TaskRunnable(java.lang.String value, f1_2 entry) {
    this.kind = 15;
    this.argument = value;
    this.payload = entry;
  }

  /**
   * Fixes kind 2; the identity parameter is not stored, because case 2 reads the id from the
   * application instead.
   */
  public TaskRunnable(AppIdentity identity, android.app.Application application, ParamsCallback callback) {
    this.kind = 2;
    this.payload = application;
    this.argument = callback;
  }

  /**
   * Nothing here checks that payload and argument fit the branch that kind selects; a mismatch
   * shows up only when run() casts them.
   */
  public TaskRunnable(int kind, Object payload, Object argument) {
    this.kind = kind;
    this.payload = payload;
    this.argument = argument;
  }

  @Override
  public final void run() {
    // Cases are not in numeric order; each one ends in a return or a throw, so none falls through
    // to the next.
    switch(this.kind) {
      case 0:
        ((Callback) payload).invoke((BillingEvent) argument);
        return;
      case 12:
        com.vungle.ads.internal.session.b_2.a((java.io.File) payload, (java.lang.String) argument);
        return;
      case 2:
        // Builds a three-entry map keyed by the params' keys, holding the app id read from the
        // application and both flags set to the string "true"; a static helper turns that map into
        // what the callback receives.
        String id = AppIdentity.getId((android.app.Application) payload);
        ((ParamsCallback) argument).invoke(com.bumptech.glide.c_2.i(MapUtils.pairsToMap(
            new Pair(AppIdParam.INSTANCE.key, (id)),
            new Pair(PrimaryFlagParam.INSTANCE.key, "true"),
            new Pair(SecondaryFlagParam.INSTANCE.key, "true"))));
        return;
      case 3:
        com.vungle.ads.internal.persistence.FilePreferences.a((java.io.File) payload, (java.util.HashMap) argument);
        return;
      case 11:
        com.vungle.ads.internal.platform.c_2.a((com.vungle.ads.internal.platform.c_2) payload,
            (ValueConsumer) argument);
        return;
      case 14:
        com.vungle.ads.internal.ui.x_2.a((com.vungle.ads.internal.ui.view.n_2) payload,
            (java.lang.String) argument);
        return;
      case 15:
        com.vungle.ads.internal.util.p_2.a((java.lang.String) argument, (Callback) payload);
        return;
      case 25:
        ((UrlRequestState) payload).enqueue(
            new RequestTask(((UrlRequestState) payload), ((DispatchAdapter) argument), 2), "read");
        return;
      case 16:
        // Reports the job for these parameters as finished; false means no reschedule is
        // requested.
        int schedulerValue = com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService.a;
        ((com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService) payload).jobFinished((android.app.job.JobParameters) argument, false);
        return;
      case 18:
        ((ListDispatcher) payload).listener.onItems((java.util.ArrayList) argument);
        return;
      case 4:
        io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin.d((com.google.android.gms.tasks.TaskCompletionSource) argument,
            (java.lang.String) payload);
        return;
      case 5:
        io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService.a((android.content.Intent) payload, (java.util.concurrent.CountDownLatch) argument);
        return;
      case 10: {
        java.lang.Runnable task = (java.lang.Runnable) payload;
        WorkTarget target = (WorkTarget) argument;
        java.util.HashMap registry = WorkScheduler.registry;
        // The finally block runs whether or not the task throws, so on every exit the scheduler's
        // running count is decremented and the target is finished under the shared lock; an
        // exception still propagates afterwards.
        try {
          task.run();
          return;
        } finally {
          synchronized (WorkScheduler.lock) {
            WorkScheduler.runningCount--;
            WorkScheduler.finish(target);
          }
        }
      }
      case 20:
        ((ChannelResult) ((ReplyHandler) payload).result).success(argument);
        return;
      case 1: {
        java.lang.Runnable command = (java.lang.Runnable) payload;
        CommandExecutor executor = (CommandExecutor) argument;
        try {
          command.run();
        } catch (java.lang.Throwable t) {
          AppLogger.INSTANCE.log("Exception running command: " + t, (java.lang.Throwable) null);
          android.os.Handler handler = (android.os.Handler) executor.handler;
          if (handler != null) {
            handler.post(new ThrowableTask(t, 1));
          }
        }
        return;
      }
      case 21: {
        java.lang.Runnable command = (java.lang.Runnable) payload;
        CompletionToken token = (CompletionToken) argument;
        // The token completes in finally, so it is completed even when the command throws.
        try {
          command.run();
          return;
        } finally {
          token.complete();
        }
      }
      case 22:
        RequestFinishedListener listener = (RequestFinishedListener) payload;
        RequestInfo requestInfo = (RequestInfo) argument;
        // Only Exception is caught and logged, so a failing listener does not escape this task; an
        // Error still propagates.
        try {
          listener.onRequestFinished(requestInfo);
          return;
        } catch (java.lang.Exception e) {
          android.util.Log.e("HttpEngineWrapper", "Exception thrown from observation task", e);
          return;
        }
      case 6:
        io.flutter.plugins.webviewflutter.JavaScriptChannel.a((io.flutter.plugins.webviewflutter.JavaScriptChannel) payload, (java.lang.String) argument);
        {
          return;
        }
      // Sets up a channel to a background Dart callback dispatcher. It reads the saved raw handle,
      // starts a new FlutterEngine, looks up the callback and runs it from the app bundle. Every
      // failure path, including any exception, completes the outcome with null, so the waiter
      // always receives an answer.
      case 19: {
        android.content.Context context = (android.content.Context) payload;
        Completable outcome = (CompletableValue) argument;
        io.flutter.embedding.engine.FlutterEngine engine = null;
        try {
          long handle = PreferenceStore.get(context)
              .getLong("com.bbflight.background_downloader.callbackDispatcherRawHandle", -1L);
          // -1 is the default passed to getLong, so it means no handle has been saved.
          if (handle == -1) {
            android.util.Log.w("Callbacks", "getMethodChannel without registered callbackDispatcherRawHandle");
            outcome.complete(null);
            return;
          }
          engine = new FlutterEngine(context, null, false);
          FlutterCallbackInformation callbackInfo = io.flutter.view.FlutterCallbackInformation.lookupCallbackInformation(handle);
          if (callbackInfo == null) {
            android.util.Log.w("Callbacks", "invokeOnStartCallback failed to find callbackDispatcher");
            engine.destroy();
            outcome.complete(null);
            return;
          }
          String assetBundlePath = LoaderProvider.getInstance().loader.findAppBundlePath();
          // Throws NullPointerException when no bundle path was found; the catch below turns that
          // into a null outcome.
          assetBundlePath.getClass();
          android.content.res.AssetManager assetManager = context.getAssets();
          engine.getDartExecutor().executeDartCallback(new io.flutter.embedding.engine.dart.DartExecutor.DartCallback(assetManager, assetBundlePath, callbackInfo));
          ChannelRegistryCompanion companion = ChannelRegistry.companion;
          // The new channel is both stored in ChannelRegistry.channel and handed to the waiter.
          outcome.complete(ChannelRegistry.channel = new CallbackChannel(engine.getDartExecutor().getBinaryMessenger(), "com.bbflight.background_downloader.callbacks"));
          return;
        } catch (Exception e) {
          android.util.Log.e("Callbacks", "Error creating MethodChannel", e);
          if (engine != null) engine.destroy();
          outcome.complete(null);
          return;
        }
      }
      case 17:
        com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd.e((com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd) payload, (com.ironsource.mediationsdk.logger.IronSourceError) argument);
        return;
      case 23: {
        java.lang.String method = (java.lang.String) payload;
        RequestTask sink = (RequestTask) argument;
        // The trace section is ended on both paths. On a throw it is ended before rethrowing, and
        // any error from endSection is attached to the original as suppressed, so the first
        // failure is the one reported.
        TraceUtils.beginSection(
            "JavaUploadDataSinkBase#executeOnExecutor " + method + " running callback");
        try {
          sink.run();
        } catch (java.lang.Throwable ex) {
          try {
            android.os.Trace.endSection();
          } catch (java.lang.Throwable t) {
            ex.addSuppressed(t);
          }
          throw ex;
        }
        android.os.Trace.endSection();
        return;
      }
      case 24: {
        java.lang.Runnable cb = new com.google.firebase.crashlytics.internal.concurrency.a_2(((UrlRequestState) payload).executor, ((UrlRedirectInfo) argument), ((UrlRequestState) payload).url, 9);
        ((UrlRequestState) payload).executor.execute(cb, "onRedirectReceived");
        return;
      }
      case 27: {
        ExecutionRegistry dispatcher = (ExecutionRegistry) payload;
        WorkKey req = (WorkKey) argument;
        // Callbacks run while the registry lock is held; size is read once, so the loop covers the
        // entries present when it starts, and each is passed false.
        synchronized (dispatcher.lock) {
          java.util.ArrayList callbacks = dispatcher.listeners;
          int size = callbacks.size();
          int index = 0;
          while (index < size) {
            Object entry = callbacks.get(index);
            index++;
            ((ExecutionCallback) entry).onExecuted(req, false);
          }
        }
        return;
      }
      // Same shape as case 21 with the slots swapped: the token is in payload and the runnable is
      // in argument.
      case 7: {
        CompletionToken closeable = (CompletionToken) payload;
        java.lang.Runnable task = (java.lang.Runnable) argument;
        try {
          task.run();
          return;
        } finally {
          closeable.complete();
        }
      }
      case 13:
        android.net.Uri startUpUri = androidx.webkit.WebViewCompat.a;
        ((androidx.webkit.WebViewCompat.WebViewStartUpCallback) payload).onSuccess(
            (androidx.webkit.WebViewStartUpResult) argument);
        return;
      case 26:
        ((ContinuationHandle) payload).resume((Outcome) argument);
        return;
      case 8: {
        Worker worker = (Worker) payload;
        WorkItem task = (WorkItem) argument;
        // Throws at once if the worker is null, before the action runs.
        worker.getClass();
        // The item is recorded as current only after its action returns, so a throwing action
        // leaves the previous item in place and the continuation does not run.
        task.action.run();
        worker.currentItem = task;
        worker.continuation.run();
        return;
      }
      // Under the pool lock, and only while the pool is open, moves the worker from busy to idle.
      // It drops the key of a finished item whose target is gone, then dispatches the freed worker
      // followed by the workers that were already idle.
      case 9: {
        WorkerPool manager = (WorkerPool) payload;
        Worker worker = (Worker) argument;
        synchronized (manager) {
          if (!manager.closed) {
            // The copy is taken before this worker joins, so the loop below visits only workers
            // that were idle already and is unaffected by changes made during dispatch.
            java.util.HashSet snapshot = new java.util.HashSet(manager.idleWorkers);
            manager.busyWorkers.remove(worker);
            manager.idleWorkers.add(worker);
            WorkItem item = worker.currentItem;
            Holder holder;
            // Example: an item whose holder's target reports isActive() false has its key removed
            // from itemsByKey, while an item with an active target keeps its entry.
            if (item == null || (holder = item.holder) == null || !((WorkTarget) holder.value).isActive()) {
              WorkItem current = worker.currentItem;
              Object key = current != null ? current.key() : null;
              if (key != null) {
                java.util.HashMap transaction = manager.itemsByKey;
                WorkItem latest = worker.currentItem;
                transaction.remove(latest != null ? latest.key() : null);
              }
            }
            manager.dispatch(worker);
            java.util.Iterator<Worker> it = snapshot.iterator();
            while (it.hasNext()) {
              manager.dispatch(it.next());
            }
            return;
          }
          return;
        }
      }
      // Every selector without a case of its own ends here, with payload used as a FutureRelay.
      default:
        ((FutureRelay) payload).relay((PendingValue) argument);
        return;
    }
  }
}
