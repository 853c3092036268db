/*
 * Context-holding helper whose role is picked by an integer kind. It acts as loader factory,
 * connectivity-manager source, session callback that starts background loading, deep-link service
 * creator, Flutter method-channel handler for the app icon, and file helper for the app's files
 * directory. Most constructors keep the application context; the no-argument one leaves context
 * null. The file methods build on each other: removeFirstLines reads through readLines, deletes,
 * then rewrites through appendToFile, and each resolves names with getFile. Deferred icon changes
 * persist in a SharedPreferences file that the icon calls share.
 */
package app.bootstrap;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;

import com.application.dynamic_app_icon_flutter_plus.DynamicAppIconService;
import com.google.android.play.core.hsdp.service.HsdpDeepLinkServiceFactory;

import app.user.merge.FlowUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.core2.LogLevel;
import app.core2.LogSink;
import app.user.merge.LogConfig;
import app.user.merge.LineCollector;
import billing.purchase.ReaderFunction;
import app.utils.PluginSupport;

import cache.Providers;
import callback.LineHandler;
import deeplink.ServiceCreator;
import errors.ErrorCallback;
import factory.PairFactory;
import factory.ValueFactory;
import format.LogTags;
import graph.Assembler;
import graph.BaseFactory;
import graph.ComponentGraph;
import helper.ContextBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import jobs.Dispatcher;
import kotlin.io.CloseableKt;
import kotlin.text.Charsets;
import jobs.Starter;
import loader.ContextLoader;
import loader.Loader;
import loader.LoaderFactory;
import loader.LoaderRegistry;
import loader.VariantLoader;
import source.ValueSource;
import supply.ValueProvider;
import support.Nulls;
import work.Config;
import work.Coordinator;

public final class PluginHandler implements SessionCallback, LoaderFactory, ValueSource, MethodChannel.MethodCallHandler, ServiceCreator {

    /**
     * Fixed per instance; read by the two-argument constructor and by createFactory.
     */
    public final int kind;

    /**
     * Null only after the no-argument constructor; buildComponentGraph is the only method that
     * checks for that.
     */
    public Context context;

    /**
     * Stores the context exactly as passed, not its application context.
     */
    public PluginHandler(Context context, int kind, boolean rawContext) {
        this.kind = kind;
        this.context = context;
    }

    /**
     * Kind 9 throws NullPointerException through getClass when the context or its application
     * context is null, and kind 17 passes both to Nulls.check. Any other kind stores
     * getApplicationContext() unchecked, so a null result is kept.
     */
    public PluginHandler(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 9:
                context.getClass();
                Context applicationContext = context.getApplicationContext();
                applicationContext.getClass();
                this.context = applicationContext;
                return;
            case 17: {
                Nulls.check(context);
                Context appContext = context.getApplicationContext();
                Nulls.check(appContext);
                this.context = appContext;
                return;
            }
            default:
                this.context = context.getApplicationContext();
                return;
        }
    }

    @Override
    public void onSessionReady(android.support.v4.media.session.b_2 callback) {
        NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer");
        LinkedBlockingDeque<Runnable> deque = new LinkedBlockingDeque<>();
        // Zero core threads, at most one thread and an unbounded deque. execute starts a single
        // worker for the queued LoadTask, and allowCoreThreadTimeOut with the 15-second keep-alive
        // lets that worker end once idle.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, deque, threadFactory);
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new LoadTask(this, callback, executor, 0));
    }

    /**
     * Appends text, encoded as UTF-8, to the named file under the files directory.
     * Any failure, checked or not, leaves through rethrow without being declared.
     */
    public void appendToFile(String name, String text) {
        try {
            File file = getFile(name);
            File parentFile = file.getParentFile();
            // A plain name such as "log" needs only the files directory, but a name such as "a/b"
            // needs folder "a" created before the stream can open.
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            // The true flag opens in append mode, so existing content stays and the new bytes
            // follow it.
            FileOutputStream fileOutputStream = new FileOutputStream(file, true);
            try {
                byte[] bytes = text.getBytes(Charsets.UTF_8);
                fileOutputStream.write(bytes);
            } catch (Throwable th) {
                // On a write failure the stream is closed through closeFinally, which is given the
                // original throwable before that throwable propagates; on success the stream is
                // closed normally below.
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(fileOutputStream, th);
                }
            }
            fileOutputStream.close();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Builds a ComponentGraph whose providers all derive from one ValueFactory around the context.
     * When context is null it reports the Context type by canonical name and returns null.
     */
    public ComponentGraph buildComponentGraph() {
        Context context = this.context;
        if (context != null) {
            ComponentGraph graph = new ComponentGraph();
            graph.defaultProvider = Providers.cached(BaseFactory.instance);
            ValueFactory contextFactory = new ValueFactory(context, 1);
            graph.contextFactory = contextFactory;
            ValueFactory wrappedFactory = new ValueFactory(contextFactory, 0);
            graph.wrappedProvider = Providers.cached(new PairFactory(contextFactory, wrappedFactory, 0));
            // Later steps read factories back from graph fields, so contextFactory must be
            // assigned before contextBinding and bindingProvider are built, and those before
            // pairProvider and rootProvider.
            ValueFactory contextFactory2 = graph.contextFactory;
            graph.contextBinding = new ContextBinding(contextFactory2, 1);
            ValueProvider bindingProvider = Providers.cached(new ContextBinding(contextFactory2, 0));
            graph.bindingProvider = bindingProvider;
            ValueProvider pairProvider = Providers.cached(new PairFactory(graph.contextBinding, bindingProvider, 1));
            graph.pairProvider = pairProvider;
            Config config = new Config();
            ValueFactory contextFactory3 = graph.contextFactory;
            // This Assembler, built with last argument 1, is shared by the Coordinator, Dispatcher
            // and Starter below, and the same pairProvider instance goes to each of them, some
            // more than once.
            Assembler assembler = new Assembler(contextFactory3, pairProvider, config, 1);
            ValueProvider defaultProvider = graph.defaultProvider;
            ValueProvider wrappedProvider = graph.wrappedProvider;
            // rootProvider sits at the top: an Assembler with last argument 0 that combines the
            // Coordinator, Dispatcher and Starter.
            graph.rootProvider = Providers.cached(new Assembler(new Coordinator(defaultProvider, wrappedProvider, assembler, pairProvider, pairProvider), new Dispatcher(contextFactory3, wrappedProvider, pairProvider, assembler, defaultProvider, pairProvider, pairProvider), new Starter(defaultProvider, pairProvider, assembler, pairProvider), 0));
            return graph;
        }
        Nulls.reportMissing(Context.class.getCanonicalName());
        return null;
    }

    /**
     * Resolves a name against the app's private files directory, so "a/b.txt" becomes a nested
     * path. Objects.requireNonNull throws NullPointerException if getFilesDir returns null.
     */
    public File getFile(String name) {
        return new File(Objects.requireNonNull(this.context.getFilesDir()), name);
    }

    /**
     * Streams the file through a ReaderFunction built around the callback. A missing file is
     * logged and treated as empty, so readerFunction is never invoked; other failures are rethrown
     * unchecked.
     */
    public void readLines(String name, LineHandler callback) {
        try {
            ReaderFunction readerFunction = new ReaderFunction(callback, 3);
            File file = getFile(name);
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                try {
                    // Decodes the bytes with the platform default charset.
                    InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                    try {
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        // Each of the three nested blocks closes its own resource, with
                        // closeFinally on failure before rethrowing or with close on success, so
                        // the BufferedReader, the InputStreamReader and the FileInputStream close
                        // innermost first.
                        try {
                            readerFunction.invoke(bufferedReader);
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                CloseableKt.closeFinally(bufferedReader, th);
                            }
                        }
                        bufferedReader.close();
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(inputStreamReader, th);
                        }
                    }
                    inputStreamReader.close();
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(fileInputStream, th);
                    }
                }
                fileInputStream.close();
                return;
            } catch (FileNotFoundException e) {
                LogLevel level = LogLevel.DEBUG;
                LogSink logHandler = FlowUtils.logHandler;
                // Logged only when LogConfig.logLevel compares at or below DEBUG, that is DEBUG or
                // a more verbose level.
                if (LogConfig.logLevel.compareTo(level) <= 0) {
                    logHandler.log(LogTags.prefix(level, new StringBuilder("[Purchases] - ")), "FileHelper: file not found when trying to read: " + name + ". Treating as empty.");
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Rewrites the file with whatever LineCollector, given count and kept, gathers while reading
     * it.
     */
    public void removeFirstLines(String name, int count, ErrorCallback errorCallback) {
        try {
            // Lets the compiler accept the FileNotFoundException handler; the file calls rethrow it unchecked.
            if (false) {
                throw (FileNotFoundException) null;
            }
            StringBuilder kept = new StringBuilder();
            readLines(name, new LineCollector(count, kept));
            // The delete must precede appendToFile, since append mode would otherwise add the kept
            // text after the old content. Example: for a missing file readLines leaves kept empty,
            // delete does nothing, and appendToFile creates an empty file.
            getFile(name).delete();
            appendToFile(name, kept.toString());
        } catch (FileNotFoundException e) {
            errorCallback.invoke(e);
            FlowUtils.logHandler.logError("FileHelper: file not found when trying to remove first lines from file: " + name + ". Ignoring.", e);
        } catch (Throwable th) {
            errorCallback.invoke(th);
            FlowUtils.logHandler.logError("FileHelper: error removing first lines from file: " + name + ". Ignoring.", th);
            throw th;
        }
    }

    /**
     * Kinds 1 to 3 give a ContextLoader backed by this handler. Kinds 5 and 6 give one backed by
     * the registry's Integer-to-AssetFileDescriptor or Integer-to-InputStream loader. Kinds 4 and
     * 7 give VariantLoader variants 0 and 1, and every other kind, including 9, 11, 14 and 17,
     * gets variant 2.
     */
    @Override
    public Loader createFactory(LoaderRegistry registry) {
        switch (this.kind) {
            case 1:
                return new ContextLoader(this.context, this);
            case 2:
                return new ContextLoader(this.context, this);
            case 3:
                return new ContextLoader(this.context, this);
            case 4:
                return new VariantLoader(this.context, 0);
            case 5:
                return new ContextLoader(this.context, registry.build(Integer.class, AssetFileDescriptor.class));
            case 6:
                return new ContextLoader(this.context, registry.build(Integer.class, InputStream.class));
            case 7:
                return new VariantLoader(this.context, 1);
            default:
                return new VariantLoader(this.context, 2);
        }
    }

    /**
     * The ConnectivityManager. It throws NullPointerException when context is null.
     */
    @Override
    public Object get() {
        return this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Answers the icon calls on the Flutter method channel. An Exception in a guarded branch
     * becomes an "ERROR" reply carrying its message, and unknown method names get notImplemented.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Context context = this.context;
        String method = call.method;
        // In the pending preferences file, has_pending marks a deferred change and icon_name holds
        // its target, absent when that target is null.
        switch (method) {
            case "mApplyPendingIcon":
                try {
                    // The service is stopped only when PluginSupport reports a pending icon;
                    // either way the reply is success with null.
                    if (PluginSupport.hasPendingIcon(context)) {
                        context.stopService(new Intent(context, DynamicAppIconService.class));
                    }
                    result.success(null);
                } catch (Exception e) {
                    result.error("ERROR", e.getMessage(), null);
                }
                return;
            case "mSupportsAlternateIcons":
                // Answers true unconditionally.
                result.success(Boolean.TRUE);
                return;
            case "mGetAvailableIcons":
                try {
                    result.success(PluginSupport.getIconNames(context));
                } catch (Exception e) {
                    result.error("ERROR", e.getMessage(), null);
                }
                return;
            case "mSetAlternateIconName":
                try {
                    String iconName = (String) call.argument("iconName");
                    Boolean deferValue = (Boolean) call.argument("deferUntilBackground");
                    // A missing or null deferUntilBackground counts as false.
                    boolean defer = deferValue != null && deferValue.booleanValue();
                    // Only a non-empty name is checked against the available icons; null or ""
                    // skips the check. Example: "dark" with available icons default and light
                    // fails with an error listing both names.
                    if (iconName != null && !iconName.isEmpty()) {
                        ArrayList iconNames = PluginSupport.getIconNames(context);
                        if (!iconNames.contains(iconName)) {
                            result.error("ERROR", "Icon '" + iconName + "' not found. Available icons: " + iconNames, null);
                            return;
                        }
                    }
                    // A deferred change records has_pending and the name, then starts
                    // DynamicAppIconService. A null name removes icon_name, while "" is stored as
                    // is.
                    if (defer) {
                        SharedPreferences.Editor edit = context.getSharedPreferences("dynamic_app_icon_flutter_plus.pending", Context.MODE_PRIVATE).edit().putBoolean("has_pending", true);
                        if (iconName == null) {
                            edit.remove("icon_name");
                        } else {
                            edit.putString("icon_name", iconName);
                        }
                        edit.apply();
                        context.startService(new Intent(context, DynamicAppIconService.class));
                    } else {
                        // An immediate change first discards any deferred one, clearing the whole
                        // pending file and stopping the service, so mGetAlternateIconName stops
                        // reporting the stored name.
                        if (context.getSharedPreferences("dynamic_app_icon_flutter_plus.pending", Context.MODE_PRIVATE).getBoolean("has_pending", false)) {
                            context.getSharedPreferences("dynamic_app_icon_flutter_plus.pending", Context.MODE_PRIVATE).edit().clear().apply();
                            context.stopService(new Intent(context, DynamicAppIconService.class));
                        }
                        PluginSupport.setAppIcon(context, iconName);
                    }
                    result.success(null);
                } catch (Exception e) {
                    result.error("ERROR", e.getMessage(), null);
                }
                return;
            case "mGetAlternateIconName":
                try {
                    // While a change is pending, its stored name is returned, or null if none was
                    // stored, instead of PluginSupport.getCurrentIconName.
                    if (context.getSharedPreferences("dynamic_app_icon_flutter_plus.pending", Context.MODE_PRIVATE).getBoolean("has_pending", false)) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("dynamic_app_icon_flutter_plus.pending", Context.MODE_PRIVATE);
                        result.success(!sharedPreferences.getBoolean("has_pending", false) ? null : sharedPreferences.getString("icon_name", null));
                        return;
                    }
                    result.success(PluginSupport.getCurrentIconName(context));
                } catch (Exception e) {
                    result.error("ERROR", e.getMessage(), null);
                }
                return;
            default:
                result.notImplemented();
                return;
        }
    }

    /**
     * Builds the deep-link service through HsdpDeepLinkServiceFactory from this handler's context.
     */
    @Override
    public Object createDeepLinkService() {
        return HsdpDeepLinkServiceFactory.createInternal(this.context);
    }

    /**
     * Kind 14, holding the application's application context.
     */
    public PluginHandler(Application application) {
        this.kind = 14;
        this.context = application.getApplicationContext();
    }

    /**
     * Kind 11 with context left null. buildComponentGraph then reports and returns null, while
     * getFile, the file methods and get throw NullPointerException.
     */
    public PluginHandler() {
        this.kind = 11;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the checked-exception rules pass
        // while the original throwable is thrown unchanged. Callers write throw rethrow(th) so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}
